/*
 * Negative button of the rename dialog: it cancels the dialog and leaves the name and the database
 * untouched.
 */
package melberel.basevault;

import android.content.DialogInterface;

final class RenameCancelListener implements DialogInterface.OnClickListener {

	final RenameClickListener owner;

	RenameCancelListener(RenameClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
