/*
 * Click handler that makes the login field focusable, including in touch mode, when the clicked
 * view is tapped.
 */
package melberel.basevault;

import android.view.View;

final class FocusOnTouchListener implements android.view.View.OnClickListener {
    FocusOnTouchListener(UiClassicLogin login) {
        this.owner = login;
    }

    @Override
    public final void onClick(View v) {
        owner.loginField.setFocusableInTouchMode(true);
        owner.loginField.setFocusable(true);
    }

    final UiClassicLogin owner;
}
