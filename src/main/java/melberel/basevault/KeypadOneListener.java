/*
 * Keypad button handler that appends the digit 1 to the login field's current text.
 */
package melberel.basevault;

import android.view.View;

final class KeypadOneListener implements android.view.View.OnClickListener {
    KeypadOneListener(UiClassicLogin login) {
        this.owner = login;
    }

    @Override
    public final void onClick(View v) {
        owner.loginField.setText(owner.loginField.getText() + "1");
    }

    final UiClassicLogin owner;
}
