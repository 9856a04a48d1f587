package melberel.basevault;

import android.view.View;

/**
 * Each press appends the digit 9 to the end of the password field, wherever the cursor is.
 */
final class KeypadNineListener implements android.view.View.OnClickListener {
    KeypadNineListener(UiClassicLogin login) {
        this.owner = login;
    }

    @Override
    public final void onClick(View v) {
        // The whole text is read, extended by one character and written back.
        owner.loginField.setText(new StringBuilder(String.valueOf(owner.loginField.getText().toString())).append("9").toString());
    }

    final UiClassicLogin owner;
}
