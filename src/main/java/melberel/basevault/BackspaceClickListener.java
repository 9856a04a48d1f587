/*
 * Click handler that forwards every click to the login screen's backspace method, whichever view
 * was clicked.
 */
package melberel.basevault;

import android.view.View;

final class BackspaceClickListener implements android.view.View.OnClickListener {
    BackspaceClickListener(UiClassicLogin login) {
        this.owner = login;
    }

    @Override
    public final void onClick(View v) {
        owner.backspace();
    }

    final UiClassicLogin owner;
}
