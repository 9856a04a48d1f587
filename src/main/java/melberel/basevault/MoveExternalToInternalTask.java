/*
 * Background task that copies every .pss file lying directly in a given folder into the data
 * folder under the settings' external root, and records each new path in the database. It first
 * counts the .pss files, then walks all entries and publishes a text status for each one.
 * onProgressUpdate turns each published array into a tab handler message: 112 for NOTHING_TO_DO,
 * 111 with the counts and folder for DONE, and 110 with the status text otherwise.
 */
package melberel.basevault;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import java.io.File;

final class MoveExternalToInternalTask extends AsyncTask {
	final UiAssetTab tab;

	MoveExternalToInternalTask(UiAssetTab uiassettab) {
		super();
		tab = uiassettab;
	}

	private Long moveExternalToInternal(String... args)
	{		
		String externalFolder = args[0];
		File externalLocation = new File(externalFolder);
		// dest ends with a slash, so appending a file name gives a path inside the folder.
		String dest = tab.settings.getExternalRoot() + "/MelbeRel/Vault/.Data/";
		int failCount = 0;
		int successCount = 0;

		try {

			// A missing or unlistable source folder sends NOTHING_TO_DO and never sends DONE.
			if (!externalLocation.exists()) {
				publishProgress(new String[] {"NOTHING_TO_DO"});
				return 0L; // nothing to move
			}

			if (externalFolder.equalsIgnoreCase(dest) && tab.logger != null) {
				tab.logger.log("[MoveExternalToInternal] Trying to move Private data directory (" + externalFolder + ") to internal (" + dest + ") failed. Src and dest are the same");
			}

			if (tab.logger != null)
				tab.logger.log("[MoveExternalToInternal] Trying to move Private data directory (" + externalFolder + ") to internal (" + dest + ")");

			// A failed ensureDirectory is only logged; the per-file copies are still attempted,
			// and each copy that then fails is counted as failed.
			File destFolder = new File(dest);
			if (!destFolder.exists())
				if (!tab.settings.ensureDirectory(destFolder) && tab.logger != null) 
					tab.logger.log("[MoveExternalToInternal] Create private directory(" + dest + ") on internal storage failed");


			int fileCount = 0;
			publishProgress(new String[] {"Processing......"});

			File[] fl = externalLocation.listFiles();
			// A file, or a folder that cannot be read, has nothing to move either.
			if (fl == null) {
				publishProgress(new String[] {"NOTHING_TO_DO"});
				return 0L;
			}
			// The first pass only counts plain files whose name ends in .pss; subfolders and other
			// files are left out.
			for (int i=0; i<fl.length; i++) {
				if (!fl[i].isDirectory()) {
					String fName = fl[i].getName();
					if (fName.endsWith(".pss")) {
						fileCount++;
					}
				}
			}

			if (tab.logger != null)
				tab.logger.log("[MoveExternalToInternal] Total" + fileCount + " to move");

			for (int i=0; i<fl.length; i++) {
				// Published before entry i is handled, so the counts cover earlier entries only. i
				// runs over every entry, not just .pss files. For a folder holding a.pss,
				// notes.txt and b.pss, the statuses read "0 of 2", "1 of 2" and "2 of 2".
				publishProgress(new String[] {"Processing " + i + " of " +  fileCount + ": " + successCount + " succeeded, " + failCount + " failed."});
				try {
					if (!fl[i].isDirectory()) {
						String fName = fl[i].getName();
						if (fName.endsWith(".pss")) {
							String newPath = (dest + fName);
							File dfile = new File(newPath);
							if (tab.logger != null)
								tab.logger.log("MoveExternalToInternal: Trying to move (" + fl[i].getAbsolutePath() + ") to (" + newPath + ")");

							// A file that already exists at the destination is never overwritten;
							// it counts as a failure.
							if (!dfile.exists()) {
								if (tab.settings.copyFile(fl[i], dfile)) {
									// The copy counts as a success whatever the database update
									// returns; only a result of 2 is logged as "Database updated".
									int result = tab.database.updateOrigPathByNewPath(fName, newPath);
									if (result == 2){
										if (tab.logger != null)
											tab.logger.log("MoveExternalToInternal: Moved (" + fl[i].getAbsolutePath() + ") to (" + newPath + "). Database updated");
									} else {
										if (tab.logger != null)
											tab.logger.log("MoveExternalToInternal: Moved (" + fl[i].getAbsolutePath() + ") to (" + newPath + "). Database not updated. UpdateResult=" + result);
									}
									successCount++;
								}
								else {
									if (tab.logger != null)
										tab.logger.log("MoveExternalToInternal: Move (" + fl[i].getAbsolutePath() + ") to (" + newPath + ") failed");	
									failCount++;
								}
							}
							else {
								if (tab.logger != null)
									tab.logger.log("MoveExternalToInternal: Move (" + fl[i].getAbsolutePath() + ") to (" + newPath + ") failed, new file exists");
								failCount++;
							}
						}					
					}
				}
				catch (Throwable ex1)
				{
					// An exception on one entry is logged and counted as a failure, and the loop
					// goes on with the next entry.
					if (tab.logger != null)
						tab.logger.log("MoveExternalToInternal for file (" + fl[i].getAbsolutePath() + "): failed! ex:" + ex1.getMessage());
					failCount++;
				}
			}
			// onProgressUpdate reads these by position: .pss count, successes, failures, then the
			// folder. For example, 3 files with 2 copied and 1 already present give "DONE", "3",
			// "2", "1", folder.
			publishProgress(new String[] {"DONE", String.valueOf(fileCount), String.valueOf(successCount), String.valueOf(failCount), externalFolder});	
		}
		catch (Throwable ex)
		{
			// An exception outside the per-file loop publishes neither DONE nor NOTHING_TO_DO, so
			// the handler gets no final message.
			if (tab.logger != null)
				tab.logger.log("MoveExternalToInternal failed! ex:" + ex.getMessage());
		}
		return 0L;
	}

	@Override
	protected final Object doInBackground(Object... args) {
		// execute is called with a String[], which arrives here as the varargs array itself, so
		// the cast holds.
		return moveExternalToInternal((String[]) args);
	}

	@Override
	protected final void onPostExecute(Object obj) {

	}

	@Override
	protected final void onProgressUpdate(Object... progress){
		// Each publishProgress call passes a String[] that arrives here as the array itself.
		String[] progressInfo = (String[]) progress;
		Message msg;

		if (progressInfo[0].equals("NOTHING_TO_DO")) {
			tab.uiHandler.sendEmptyMessage(112);
		} else if (progressInfo[0].equals("DONE")) {
			msg = Message.obtain(tab.uiHandler);
			msg.what = 111;
			Bundle moveDone = new Bundle();
			moveDone.putString("FileCount", progressInfo[1]);
			moveDone.putString("SuccessCount", progressInfo[2]);
			moveDone.putString("FailCount", progressInfo[3]);
			moveDone.putString("FolderPath", progressInfo[4]);
			msg.setData(moveDone);
			tab.uiHandler.sendMessage(msg);
		} else {
			msg = Message.obtain(tab.uiHandler);
			msg.what = 110;
			Bundle progressUpdate = new Bundle();
			progressUpdate.putString("progress", progressInfo[0]);
			msg.setData(progressUpdate);
			tab.uiHandler.sendMessage(msg);
		}
	}
}
