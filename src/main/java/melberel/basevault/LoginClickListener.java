/*
 * Click handler that submits the login form, whichever view is clicked.
 */
package melberel.basevault;

import android.view.View;

final class LoginClickListener implements android.view.View.OnClickListener {
    LoginClickListener(UiLogin login) {
        this.owner = login;
    }

    @Override
    public final void onClick(View v) {
        owner.submit();
    }

    final UiLogin owner;
}
