/*
 * Click listener that likewise finishes the UiRestoreAll activity and ends the restore screen.
 */
package melberel.basevault;

import android.view.View;

final class RestoreDoneClick
implements View.OnClickListener {
  final UiRestoreAll restoreAll;
  RestoreDoneClick(UiRestoreAll restoreAll) {
    this.restoreAll = restoreAll;
  }
  public final void onClick(View v) {
    restoreAll.finish();
  }
}
