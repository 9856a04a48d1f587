/*
 * Dialog button handler that cancels its dialog and changes no settings.
 */
package melberel.basevault;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
	final UiSettings settings;
	DialogCancelListener(UiSettings settings) {
		this.settings = settings;
	}

	@Override
	public final void onClick(DialogInterface dlg, int id) {
		dlg.cancel();
	}
}
