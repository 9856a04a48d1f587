/*
 * Background task that passes a series of folders to the worker's cleanupFolder: first the
 * external root, then each entry of StorageUtils.storagePaths, and finally each directory from
 * listMountDirs. One progress update at the end posts the worker's finishRunnable onto the counter
 * view, so the UI hears about completion only after every folder has been handed over.
 */
package melberel.basevault;

import android.os.AsyncTask;

import java.io.File;

final class CleanupTask 
extends AsyncTask {
  final UiRescueAssetWorker worker;
  CleanupTask(UiRescueAssetWorker worker) {
    this.worker = worker;
  }
  
  @Override
  protected final Object doInBackground(Object... params) {
    // First do the top-level folder
    String basePath = worker.storage.getExternalRoot();
    File cleanupPath = new File(basePath);
    worker.cleanupFolder(cleanupPath); 
    
    int count = StorageUtils.storagePaths.length;
    for (int i = 0; i < count; i++) {

      // A null entry is skipped, as is an entry equal to the root, which was already cleaned at
      // the start.
      if ( StorageUtils.storagePaths[i] == null
          || StorageUtils.storagePaths[i].compareTo(basePath) == 0) {
        continue;
      }

      cleanupPath = new File(StorageUtils.storagePaths[i]);
      worker.cleanupFolder(cleanupPath); 

      // From index 28 on, the path is also cleaned below the root path
      if ( i >= 28 ) {
        cleanupPath = new File(worker.storage.getExternalRoot()
            + StorageUtils.storagePaths[i]);
        worker.cleanupFolder(cleanupPath); 
      }
    }

    final String[] paths = StorageUtils.listMountDirs();
    count = paths.length;
    for (int i = 0; i < count; i++) {
      cleanupPath = new File(paths[i]);
      worker.cleanupFolder(cleanupPath); 
    }
    publishProgress(new String[] {"Done"});
    return Long.getLong("0");
  }

  @Override
  protected final void onPostExecute(Object result) {
  }

  @Override
  protected final void onProgressUpdate(Object... values) {
    // Runs on the UI thread; the value passed in is ignored and serves only as the completion
    // signal.
    worker.counterView.post(worker.finishRunnable);
  }
}
