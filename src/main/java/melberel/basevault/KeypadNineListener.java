/*
 * Keypad button of the classic login screen: each tap appends the digit 9 to the login field's
 * current text.
 */
package melberel.basevault;

import android.view.View;

final class KeypadNineListener implements android.view.View.OnClickListener {
    KeypadNineListener(UiClassicLogin login) {
        this.owner = login;
    }

    @Override
    public final void onClick(View v) {
        owner.loginField.setText(owner.loginField.getText() + "9");
    }

    final UiClassicLogin owner;
}
