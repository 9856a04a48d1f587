/*
 * Rewrites the worker's status text with the scan's running totals: folders scanned, items found
 * and items rescued, each built from a localized label and a count. The counts are read from
 * static fields of UiRescueAssetWorker at run time, and because it sets view text, it has to run
 * on the UI thread.
 */
package melberel.basevault;

import melberel.MediaVault.R;

final class RescueProgressUpdater 
implements Runnable {
  final UiRescueAssetWorker worker;
  RescueProgressUpdater(UiRescueAssetWorker worker) {
    this.worker = worker;
  }

  public final void run() {
    worker.statusText.setText(
        worker.resources.getString(R.string.scanningTitle) 
      + "...\n\n" + worker.resources.getString(R.string.scannedLabel) 
      + " " + UiRescueAssetWorker.scannedCount + " " 
      + worker.resources.getString(R.string.foldersUnit) 
      + "\n\n" + worker.resources.getString(R.string.foundLabel)
      + " " + UiRescueAssetWorker.foundCount + " " 
      + worker.resources.getString(R.string.itemsUnit) 
      + "\n\n" + worker.resources.getString(R.string.rescuedLabel) 
      + " " + UiRescueAssetWorker.rescuedCount + " " 
      + worker.resources.getString(R.string.itemsUnit));
  }
}
