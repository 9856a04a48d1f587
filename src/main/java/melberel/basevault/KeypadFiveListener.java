/*
 * Keypad button of the classic login screen: each tap appends the digit 5 to the login field's
 * text.
 */
package melberel.basevault;

import android.view.View;

final class KeypadFiveListener implements View.OnClickListener {
	final UiClassicLogin login;

	KeypadFiveListener(UiClassicLogin uiclassiclogin)
	{
		login = uiclassiclogin;
	}

	@Override
	public final void onClick(View v){
		login.loginField.setText(login.loginField.getText() + "5");
	}
}
