package melberel.basevault;

import android.view.View;

/**
 * Each press appends the digit 1 to the end of the password field.
 */
final class KeypadOneListener implements android.view.View.OnClickListener {
    KeypadOneListener(UiClassicLogin login) {
        this.owner = login;
    }

    @Override
    public final void onClick(View v) {
        // The whole text is read, extended by one character and written back.
        owner.loginField.setText(new StringBuilder(String.valueOf(owner.loginField.getText().toString())).append("1").toString());
    }

    final UiClassicLogin owner;
}
