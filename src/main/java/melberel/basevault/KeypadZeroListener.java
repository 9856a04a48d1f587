/*
 * Keypad button handler that appends the digit 0 to the login field's current text.
 */
package melberel.basevault;

import android.view.View;

final class KeypadZeroListener implements android.view.View.OnClickListener {
    KeypadZeroListener(UiClassicLogin login) {
        this.owner = login;
    }

    @Override
    public final void onClick(View v) {
        owner.loginField.setText(owner.loginField.getText() + "0");
    }

    final UiClassicLogin owner;
}
