/*
 * Dialog button handler that dismisses the dialog, then shows the result dialog for the current
 * appHidden value.
 */
package melberel.basevault;

import android.content.DialogInterface;

final class DialogCancelRunListener implements DialogInterface.OnClickListener {
	final UiSettings settings;
	DialogCancelRunListener(UiSettings settings) {
		this.settings = settings;
	}

	@Override
	public final void onClick(DialogInterface dlg, int id) {
		dlg.cancel();
		this.settings.showResultDialog(this.settings.appHidden);
	}
}
