/*
 * Key handler for the password field that submits on Enter.
 */
package melberel.basevault;

import android.view.KeyEvent;
import android.view.View;

final class EnterKeyListener implements android.view.View.OnKeyListener {
    EnterKeyListener(UiClassicLogin login) {
        this.owner = login;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Both press and release of Enter are consumed, but only the release calls enterPassword,
        // so one press submits once; other keys pass through.
        if(keyCode == KeyEvent.KEYCODE_ENTER) {
            if(event.getAction() == KeyEvent.ACTION_UP) {
                owner.enterPassword();
            }
        } else {
            return false;
        }

        return true;
    }

    final UiClassicLogin owner;
}
