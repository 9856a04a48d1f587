/*
 * Click listener that closes the restore screen by finishing the UiRestoreAll activity.
 */
package melberel.basevault;

import android.view.View;

final class RestoreCloseClick
implements View.OnClickListener {
  final UiRestoreAll restoreAll;
  RestoreCloseClick(UiRestoreAll restoreAll) {
    this.restoreAll = restoreAll;
  }
  public final void onClick(View v) {
    restoreAll.finish();
  }
}
