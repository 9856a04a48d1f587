/*
 * Background task that works through the queued transfer rows from the database. Rows of type 1 go
 * to tab.moveAssetToVault and rows of type 2 go to tab.deleteFile; each handled row is then
 * removed from the queue by file name. Per-row status text reaches the tab as message 108. Public
 * items that come back pending are reported as message 109 at once, and private ones in a single
 * 109 after the loop. Every run ends by publishing "Done", which becomes message 100.
 */
package melberel.basevault;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import melberel.MediaVault.R;

final class ProcessTransferQueueTask extends AsyncTask {
	final UiAssetTab tab;

	/**
	 * Row count of the queue, used as the total in the status text.
	 */
	long pendingCount;
	/**
	 * Rows started so far; it is raised before each row's work, so the first status reads 1/N.
	 */
	long processedCount;
	/**
	 * Set when a private transfer comes back pending, so that one message can be sent after the
	 * loop.
	 */
	boolean hasPendingPrivate;
	/**
	 * Keeps the first pending private file name: it starts empty and is only replaced while
	 * shorter than 2 characters.
	 */
	String pendingPath;

	ProcessTransferQueueTask(UiAssetTab uiassettab) {
		super();
	
		tab = uiassettab;

		pendingCount = 0;
		processedCount = 0;
		hasPendingPrivate = false;
		pendingPath = "";
	}

	private Long processTransfers()
	{		
		try {
			Cursor scur = tab.database.queryTransfers();

			if (scur == null) {
				publishProgress(new String[] {"Done"});
				return 0L;
			}

			int fileNameIndex;
	        int folderIndex;
	        int publicIndex;
	        int assetIdIndex;
	        int transferTypeIndex;
	        int nameIndex;
	        int typeIndex;

			// The activity manages this cursor; it is not closed here.
			tab.startManagingCursor(scur);

			pendingCount = scur.getCount();
		
			if (pendingCount == 0) {
				publishProgress(new String[] {"Done"});
				return 0L;
			}
			// If the count is positive but moveToFirst fails, no row is processed and the run
			// still ends with "Done".
			if (scur.moveToFirst()) {
				fileNameIndex = scur.getColumnIndexOrThrow("filename");
				folderIndex = scur.getColumnIndexOrThrow("foldername");
				publicIndex = scur.getColumnIndexOrThrow("public");
				assetIdIndex = scur.getColumnIndexOrThrow("assetid");
				transferTypeIndex = scur.getColumnIndexOrThrow("transfertype");
				nameIndex = scur.getColumnIndexOrThrow("name"); 
				typeIndex = scur.getColumnIndexOrThrow("type"); 
				int durationIndex = scur.getColumnIndexOrThrow("duration"); 
				do {
					try
					{
						processedCount++;

						// For example, the 3rd of 10 rows gives the prefix, then " 3/10 ", then
						// the suffix.
						String pubStatus = tab.resources.getString(R.string.transferProgressPrefix) + " " + String.valueOf(processedCount) + "/" + String.valueOf(pendingCount) + " " +
									tab.resources.getString(R.string.transferProgressSuffix);
						publishProgress(new String[] {pubStatus});

						String imgName = scur.getString(fileNameIndex);
						String folder = scur.getString(folderIndex);
             
						boolean pub = (scur.getInt(publicIndex) == 1);
						int assetId = scur.getInt(assetIdIndex);
						int transferType = scur.getInt(transferTypeIndex);
						String assetName = scur.getString(nameIndex);
						int imgType = scur.getInt(typeIndex);
						String imgDuration = scur.getString(durationIndex);

						if (transferType == 1)
						{
							StringBuilder sb = new StringBuilder();
							// The text in sb is sent on only for public results that come back
							// pending.
							TransferStatus transferStatus = tab.moveAssetToVault(imgName, folder, pub, assetId, assetName, imgDuration, imgType, sb);
							if (transferStatus != TransferStatus.TRANSFER_SUCCESS)
							{
								// Results other than success and pending are only logged.
								if (transferStatus == TransferStatus.TRANSFER_PENDING)
								{
									if (pub)
									{
										Message msg = Message.obtain(tab.uiHandler);
										msg.what = 109;
										Bundle newAddedPublic = new Bundle();
										newAddedPublic.putBoolean("IsPublic", true);
										newAddedPublic.putString("MediaInfo", sb.toString());
										msg.setData(newAddedPublic);
										tab.uiHandler.sendMessage(msg);
									}
									else
									{
										hasPendingPrivate = true;
										if (pendingPath.length() < 2)
											pendingPath = imgName;
									}
								}
								else
								{
									if (tab.logger != null)
										tab.logger.log("Trying to " + (pub ? "Hide" : "Unhide") + " " + imgName + " failed");	
								}
							}
						}
						else if (transferType == 2)
						{
							if (tab.deleteFile(imgName, pub, assetId))
							{
								if (tab.logger != null)
									tab.logger.log("Delete " + imgName + " succeeded");	
							}
							else
							{
								if (tab.logger != null)
									tab.logger.log("Trying to delete " + imgName + (pub ? " Public" : " Private") + " failed");	
							}
						}

						// Runs for every row that gets this far, whatever its result, so failed
						// and pending transfers also leave the queue; a row that throws earlier
						// keeps its record.
						if (!tab.database.deleteTransfer(imgName))
						{
							if (tab.logger != null)
								tab.logger.log("Trying to delete transfer record " + imgName + " " + String.valueOf(pub) + " failed");
						}
					}
					catch (Throwable ex1)
					{
						if (tab.logger != null)
							tab.logger.log("Process Transfers throws exception. Ex:" + ex1.getLocalizedMessage());
					}
				}
				while (scur.moveToNext());
			
				// One message covers all pending private items and carries only the first file
				// name.
				if (hasPendingPrivate)
				{
					Message msg = Message.obtain(tab.uiHandler);
					msg.what = 109;
					Bundle newAddedPrivate = new Bundle();
					newAddedPrivate.putBoolean("IsPublic", false);
					newAddedPrivate.putString("MediaInfo", pendingPath);
					msg.setData(newAddedPrivate);
					tab.uiHandler.sendMessage(msg);
				}
			} 
		} 
		catch (Throwable ex) 
		{
			
		}
		// Together with the two early returns, this makes each run publish "Done" exactly once,
		// including after a swallowed exception.
		publishProgress(new String[] {"Done"});
		return 0L;
	}

	@Override
	protected final Object doInBackground(Object... args) {
		return processTransfers();
	}

	@Override
	protected final void onPostExecute(Object obj) {

	}

	@Override
	protected final void onProgressUpdate(Object... progress){
		String[] progressInfo = (String[]) progress;
		Message msg;

		// "Done" becomes message 100; any other text is a status line sent as message 108.
		if (progressInfo[0].equals("Done"))
			tab.uiHandler.sendEmptyMessage(100);
		else
		{
			msg = Message.obtain(tab.uiHandler);
			msg.what = 108;
			Bundle transferRequestProgress = new Bundle();
			transferRequestProgress.putString("status", progressInfo[0]);
			msg.setData(transferRequestProgress);
			tab.uiHandler.sendMessage(msg);
		}
	}
}
