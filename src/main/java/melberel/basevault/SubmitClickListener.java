/*
 * Click handler that submits the entered password through the login screen's enterPassword.
 */
package melberel.basevault;

import android.view.View;

final class SubmitClickListener implements android.view.View.OnClickListener {
    SubmitClickListener(UiClassicLogin login) {
        this.owner = login;
    }

    @Override
    public final void onClick(View v) {
        owner.enterPassword();
    }

    final UiClassicLogin owner;
}
