/*
 * Dialog handler that moves the selected private items into a folder. Unlike the task-based
 * handlers here, it does the move on the calling UI thread. It shows a progress dialog, calls
 * privAdapter.moveSelectedToFolder, shows a toast with the returned row count, and then messages
 * the tab.
 */
package melberel.basevault;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Toast;
import melberel.MediaVault.R;

public final class MoveToFolderListener implements DialogInterface.OnClickListener {

	final UiAssetTab tab;
	String folderPath;

	public MoveToFolderListener(UiAssetTab uiassettab, String folderName) {
		tab = uiassettab;
		folderPath = folderName;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		tab.lockScreenOrientation();
		tab.loadingDialog = ProgressDialog.show(tab, tab.resources.getString(R.string.progressTitle), null, true, false);

		long rowsCount = tab.privAdapter.moveSelectedToFolder(folderPath);
		// For example, 3 rows moved to "Trips" give "3 pictures are moved to folder Trips".
		Toast.makeText(tab, (new StringBuilder(String.valueOf(String.valueOf(rowsCount)))).append(" pictures are moved to folder ").append(folderPath).toString(), Toast.LENGTH_LONG).show();
		// Message 101 closes the progress dialog and reloads, whatever the count.
		tab.uiHandler.sendEmptyMessage(101);
		return;
	}
}
