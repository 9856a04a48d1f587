/*
 * Background task that clears the tab's temp directories, ignoring any error, and then publishes
 * one progress update. On the UI thread that update starts a new ProcessTransferQueueTask stored
 * in tab.refreshTask, so the transfer queue is processed after the cleanup.
 */
package melberel.basevault;

import android.os.AsyncTask;

final class LoadAssetsTask extends AsyncTask {
	final UiAssetTab tab;

	LoadAssetsTask(UiAssetTab uiassettab) {
		super();
		tab = uiassettab;
	}

	private Long loadAssets()
	{		
		try {
			tab.cleanTempDirectories();
		}
		catch (Throwable ex1)
		{
			
		}
		
		publishProgress(new String[] {"Done"});
		return Long.getLong("0");
	}

	@Override
	protected final Object doInBackground(Object... args) {
		return loadAssets();
	}

	@Override
	protected final void onPostExecute(Object obj) {

	}

	@Override
	protected final void onProgressUpdate(Object... ignore){
		// onProgressUpdate runs on the UI thread, which is where AsyncTask.execute is meant to be
		// called.
		tab.refreshTask = new ProcessTransferQueueTask(tab);
		tab.refreshTask.execute(new String[] {
			"Processing..."
		});
	}
}
