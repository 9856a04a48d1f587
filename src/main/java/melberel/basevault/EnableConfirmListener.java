package melberel.basevault;

import android.content.DialogInterface;

/**
 * Continue on the hide confirmation: closes it and shows the result for the current state.
 */
final class EnableConfirmListener implements DialogInterface.OnClickListener {
	final UiSettings settings;

	EnableConfirmListener(UiSettings settings) {
		this.settings = settings;
	}

	@Override
	public final void onClick(DialogInterface dlg, int id) {
		dlg.dismiss();
		this.settings.showResultDialog(this.settings.appHidden);
	}
}
