/*
 * Applies a confirmed rename through the tab's database and, on success, updates both the shown
 * name and the row's item.
 */
package melberel.basevault;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;
import melberel.MediaVault.R;

final class RenameOkListener implements DialogInterface.OnClickListener {

	final RenameClickListener owner;
	private final EditText input;

	RenameOkListener(RenameClickListener owner, EditText input) {
		this.owner = owner;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Stays false when there is no database, which leads to the failure toast.
		boolean success = false;
		if (owner.tab.database != null) {
			owner.pendingName = input.getText().toString();
			success = owner.tab.database.renameAsset(owner.currentName, owner.assetId, owner.pendingName);
		}
		if (success) {
			// The view change is posted to uiHandler; assetName is updated so later rebinds show
			// the new name.
			owner.tab.uiHandler.post(owner.updateRunnable);
			owner.item.assetName = owner.pendingName;
		} else {
			Toast.makeText(owner.tab.context, owner.tab.resources.getString(R.string.renameFailed), Toast.LENGTH_LONG).show();
		}
	}
}
