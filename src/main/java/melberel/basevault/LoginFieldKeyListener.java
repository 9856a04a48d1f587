package melberel.basevault;

import android.view.KeyEvent;
import android.view.View;

final class LoginFieldKeyListener implements android.view.View.OnKeyListener {
    LoginFieldKeyListener(UiLogin login) {
        this.owner = login;
    }

    /**
     * Only the release of Enter submits and is consumed. Enter down returns
     * false and passes through.
     */
    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
            owner.submit();
        } else {
            return false;
        }

        return true;
    }

    final UiLogin owner;
}
