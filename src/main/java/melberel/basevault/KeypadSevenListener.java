/*
 * Keypad button of the classic login screen: each tap appends the digit 7 to the login field's
 * text.
 */
package melberel.basevault;

import android.view.View;

final class KeypadSevenListener implements View.OnClickListener {
	final UiClassicLogin login;

	KeypadSevenListener(UiClassicLogin uiclassiclogin)
	{
		login = uiclassiclogin;
	}

	@Override
	public final void onClick(View v){
		login.loginField.setText(login.loginField.getText() + "7");
	}
}
