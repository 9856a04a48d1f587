package melberel.basevault;

import android.view.View;

/**
 * Each press appends the digit 0 to the end of the password field.
 */
final class KeypadZeroListener implements android.view.View.OnClickListener {
    KeypadZeroListener(UiClassicLogin login) {
        this.owner = login;
    }

    @Override
    public final void onClick(View v) {
        // The whole text is read, extended by one character and written back.
        owner.loginField.setText(new StringBuilder(String.valueOf(owner.loginField.getText().toString())).append("0").toString());
    }

    final UiClassicLogin owner;
}
