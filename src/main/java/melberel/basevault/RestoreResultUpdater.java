/*
 * Shows the final restore result and then reveals the restore button. The message is one of three
 * texts, chosen from the counts that RestoreTask kept.
 */
package melberel.basevault;

import android.view.View;
import melberel.MediaVault.R;

final class RestoreResultUpdater
implements Runnable {
  final UiRestoreAll restoreAll;
  RestoreResultUpdater(UiRestoreAll restoreAll) {
    this.restoreAll = restoreAll;
  }
  public final void run() {
    // When both counts are zero, currentPath is shown; RestoreTask puts its message there for a
    // missing database, an empty vault or a scanner that is not ready.
    if ( ( restoreAll.processedCount == 0 ) &&
        (restoreAll.totalCount == 0 )) {
      restoreAll.fileSizeText.setText(restoreAll.currentPath);

    }
    else 
      if ( restoreAll.processedCount != 0 ) {
        // At least one file was restored, so the text also names the target vault; a vaultType
        // outside 0 to 2 leaves the name null.
        String vaultName = null;
        if ( restoreAll.vaultType == 1 )
          vaultName = restoreAll.resources.getString(R.string.vaultTypeOneName);
        else if ( restoreAll.vaultType == 2 )
          vaultName = restoreAll.resources.getString(R.string.vaultTypeTwoName);
        else if ( restoreAll.vaultType == 0 )
          vaultName = restoreAll.resources.getString(R.string.vaultTypeZeroName);
        // For example, processedCount 3 and totalCount 1 give "3 <restored> : 1 <failed>. <moved
        // to> <vault>".
        restoreAll.fileSizeText.setText(restoreAll.processedCount + 
            " " + restoreAll.resources.getString(R.string.restoredLabel) + 
            " : " + 
            restoreAll.totalCount + " " + 
            restoreAll.resources.getString(R.string.failedLabel) + ". " + 
            restoreAll.resources.getString(R.string.movedToLabel) + 
            " " + vaultName
        );
      }
      else {
        // Reached only when nothing was restored but some files failed, for example 0 and 2, so no
        // vault is named.
        restoreAll.fileSizeText.setText(restoreAll.processedCount + 
            " " + restoreAll.resources.getString(R.string.restoredLabel) +
            " : " + 
            restoreAll.totalCount + " " + 
            restoreAll.resources.getString(R.string.failedLabel) + "."
        );
      }
    restoreAll.restoreButton.setVisibility(View.VISIBLE);
  }
}
