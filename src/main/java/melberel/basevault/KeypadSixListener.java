/*
 * Keypad button of the classic login screen: each tap appends the digit 6 to the login field's
 * text.
 */
package melberel.basevault;

import android.view.View;

final class KeypadSixListener implements View.OnClickListener {
	final UiClassicLogin login;

	KeypadSixListener(UiClassicLogin uiclassiclogin)
	{
		login = uiclassiclogin;
	}

	@Override
	public final void onClick(View v){
		login.loginField.setText(login.loginField.getText() + "6");
	}
}
