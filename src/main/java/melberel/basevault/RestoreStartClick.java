package melberel.basevault;

import android.view.View;

final class RestoreStartClick
implements View.OnClickListener {
  final UiRestoreAll restoreAll;
  RestoreStartClick(UiRestoreAll restoreAll) {
    this.restoreAll = restoreAll;
  }
  public final void onClick(View v) {
    // Show the progress views and start restoring
    restoreAll.handler.post(restoreAll.showProgressRunnable);
    // restoreRunnable runs on its own thread, off the UI thread.
    Thread thread = new Thread(restoreAll.restoreRunnable);
    thread.start(); 
  }
}
