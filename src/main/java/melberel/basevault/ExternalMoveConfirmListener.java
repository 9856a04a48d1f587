/*
 * Confirm-button handler that starts a background move of an external folder's files. It locks the
 * tab's orientation, shows a progress dialog and runs MoveExternalToInternalTask with the folder
 * as its only argument.
 */
package melberel.basevault;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import melberel.MediaVault.R;

public final class ExternalMoveConfirmListener implements DialogInterface.OnClickListener {

	final UiAssetTab tab;
	String folderPath;

	public ExternalMoveConfirmListener(UiAssetTab uiassettab, String externalFolder) {
		tab = uiassettab;
		folderPath = externalFolder;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		tab.lockScreenOrientation();
		// The last two arguments make the dialog indeterminate and not cancelable, so the user
		// cannot dismiss it while the task runs.
		tab.loadingDialog = ProgressDialog.show(tab, tab.resources.getString(R.string.progressTitle), null, true, false);
		MoveExternalToInternalTask task = new MoveExternalToInternalTask(tab);
		// The task reads only args[0], so the array holds just the folder path.
		String[] path = new String[1];
		path[0] = folderPath;
		task.execute(path);
	}
}
