/*
 * Switches the restore screen from its idle layout to the progress layout. It hides the file count
 * and the done and cancel buttons, shows the progress and size text views, and sets the size text
 * to the restoring title.
 */
package melberel.basevault;

import android.view.View;
import melberel.MediaVault.R;

final class RestoreShowProgress
implements Runnable {
  final UiRestoreAll restoreAll;
  RestoreShowProgress(UiRestoreAll restoreAll) {
    this.restoreAll = restoreAll;
  }
  public final void run() {
    restoreAll.fileCountText.setVisibility(View.GONE);
    restoreAll.doneButton.setVisibility(View.GONE);
    restoreAll.cancelButton.setVisibility(View.GONE); 
    restoreAll.progressText.setVisibility(View.VISIBLE);
    restoreAll.fileSizeText.setVisibility(View.VISIBLE);
    restoreAll.fileSizeText.setText(
        restoreAll.resources.getString(R.string.restoringTitle)
    );
  }
}
