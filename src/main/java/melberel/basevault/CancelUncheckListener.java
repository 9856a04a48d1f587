/*
 * Cancel-button handler that unticks checkHidden when dialogShown is set, then dismisses the
 * dialog.
 */
package melberel.basevault;

import android.content.DialogInterface;

final class CancelUncheckListener implements DialogInterface.OnClickListener {
	final UiSettings settings;
	CancelUncheckListener(UiSettings settings) {
		this.settings = settings;
	}

	@Override
	public final void onClick(DialogInterface dlg, int id) {
		if (this.settings.dialogShown)
			this.settings.checkHidden.setChecked(false);
		dlg.cancel();
	}
}
