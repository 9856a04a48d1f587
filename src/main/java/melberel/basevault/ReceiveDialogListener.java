/*
 * Dialog button handler for the vault receive screen. Without passwordRequested it closes the
 * screen. Otherwise it locks orientation and opens a login screen in password-entry mode for the
 * vault type, expecting a result under request code 667.
 */
package melberel.basevault;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

public final class ReceiveDialogListener implements DialogInterface.OnClickListener {
	boolean passwordRequested;
	final UiVaultReceive receive;
	public ReceiveDialogListener(UiVaultReceive receive, boolean requestPassword) {
		this.receive = receive;
		this.passwordRequested = requestPassword;
	}

	@Override
	public final void onClick(DialogInterface dlg, int id) {
		if (!this.passwordRequested)
			this.receive.finish();
		else {
			final Bundle extras = new Bundle();
			extras.putBoolean("IsEnteringPassword", true);
			extras.putInt("VaultType", this.receive.vaultType);
			Intent passIntent = null;
			// Only a value of exactly 1 selects UiClassicLogin; any other value opens UiLogin.
			if (this.receive.vault.getUsingClassicLogin() == 1)
				passIntent = new Intent(this.receive.context, UiClassicLogin.class);
			else
				passIntent = new Intent(this.receive.context, UiLogin.class);
			this.receive.lockOrientation();
			passIntent.putExtras(extras);
			this.receive.startActivityForResult(passIntent, 667);
		}
	}
}
