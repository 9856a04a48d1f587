/*
 * OK handler for the launch-code dialog. A numeric PIN is saved to vaultDatabase for vaultType and
 * shown in launchCodeText. Any other input shows a toast and, when dialogShown is set, unticks
 * checkHidden.
 */
package melberel.basevault;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;
import melberel.MediaVault.R;

final class PasswordDialogListener implements DialogInterface.OnClickListener {
	private final EditText text;
	final UiSettings settings;
	PasswordDialogListener(UiSettings settings, EditText p) {
		this.settings = settings;
		this.text = p;
	}

	@Override
	public final void onClick(DialogInterface dlg, int id) {
		final String newPass = this.text.getText().toString();
		final boolean validPin = UiSettings.isNumericPin(newPass);
		if (validPin) {
			this.settings.vaultDatabase.setLaunchCode(this.settings.vaultType, newPass);
			this.settings.launchCodeText.setText(newPass);
			// Hidden mode is switched on, and its checkbox ticked, only when dialogShown is set.
			if (this.settings.dialogShown) {
				this.settings.settings.setUsingHiddenMode(1);
				this.settings.setAppHidden(true);
				this.settings.checkHidden.setChecked(true);
			}
		}
		else {
			// Invalid input leaves the stored launch code unchanged.
			Toast.makeText(this.settings.context, this.settings.context.getString(R.string.invalidPinMessage),
					1000).show();
			if (this.settings.dialogShown)
				this.settings.checkHidden.setChecked(false);
		}
	}
}
