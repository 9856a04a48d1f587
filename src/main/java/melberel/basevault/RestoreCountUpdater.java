/*
 * Refreshes the restore progress line with processedCount (restored files) and totalCount
 * (failures, as RestoreTask counts them). RestoreTask posts it after each file, and it must run on
 * the UI thread because it sets view text.
 */
package melberel.basevault;

import melberel.MediaVault.R;

final class RestoreCountUpdater
implements Runnable {
  final UiRestoreAll restoreAll;
  RestoreCountUpdater(UiRestoreAll restoreAll) {
    this.restoreAll = restoreAll;
  }
  public final void run() {
    restoreAll.fileSizeText.setText(
        restoreAll.resources.getString(R.string.restoringTitle) + " " + 
        restoreAll.processedCount + " " + 
        restoreAll.resources.getString(R.string.restoredLabel) + " : " + 
        restoreAll.totalCount + " " + 
        restoreAll.resources.getString(R.string.failedLabel) + "."
    );	
  }
}
