/*
 * Dialog handler that queues transfers for one asset and then processes them. It asks the adapter
 * of the visible tab to start transfers for the id, shows a progress dialog, and runs a
 * ProcessTransferQueueTask that is kept in tab.refreshTask.
 */
package melberel.basevault;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import melberel.MediaVault.R;

public final class HideOrDeleteListener implements DialogInterface.OnClickListener {

	final UiAssetTab tab;
	int assetId;
  
	public HideOrDeleteListener(UiAssetTab uiassettab, int id) {
		tab = uiassettab;
		assetId = id;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		tab.lockScreenOrientation();

		// The tag is compared ignoring case, and any tag other than "public" goes to the private
		// adapter.
		if (tab.tabHost.getCurrentTabTag().equalsIgnoreCase("public")) {
			tab.pubAdapter.startTransfers(assetId);
		} else { 
			tab.privAdapter.startTransfers(assetId);
		}
		tab.loadingDialog = ProgressDialog.show(tab, tab.resources.getString(R.string.progressTitle), tab.resources.getString(R.string.processingMessage), true, false);

		tab.refreshTask = new ProcessTransferQueueTask(tab);
		tab.refreshTask.execute(new String[] {
			"Processing..."
		});
	}
}
