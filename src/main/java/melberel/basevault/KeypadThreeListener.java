/*
 * Keypad button handler that appends the digit 3 to the login field's current text.
 */
package melberel.basevault;

import android.view.View;

final class KeypadThreeListener implements android.view.View.OnClickListener {
    KeypadThreeListener(UiClassicLogin login) {
        this.owner = login;
    }

    @Override
    public final void onClick(View v) {
        owner.loginField.setText(owner.loginField.getText() + "3");
    }

    final UiClassicLogin owner;
}
