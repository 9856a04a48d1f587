/*
 * Keypad button handler that appends the digit 2 to the login field's current text.
 */
package melberel.basevault;

import android.view.View;

final class KeypadTwoListener implements android.view.View.OnClickListener {
    KeypadTwoListener(UiClassicLogin login) {
        this.owner = login;
    }

    @Override
    public final void onClick(View v) {
        owner.loginField.setText(owner.loginField.getText() + "2");
    }

    final UiClassicLogin owner;
}
