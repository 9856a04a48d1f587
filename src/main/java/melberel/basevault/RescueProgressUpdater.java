package melberel.basevault;

/**
 * Posted repeatedly during the scan, so each run shows the current folder, found and rescued
 * counts.
 */
final class RescueProgressUpdater 
implements Runnable {
  final UiRescueAssetWorker worker;
  RescueProgressUpdater(UiRescueAssetWorker worker) {
    this.worker = worker;
  }

  public final void run() {
    worker.statusText.setText(
        worker.resources.getString(ResourceIds.scanningTitle) 
      + "...\n\n" + worker.resources.getString(ResourceIds.scannedLabel) 
      + " " + UiRescueAssetWorker.scannedCount + " " 
      + worker.resources.getString(ResourceIds.foldersUnit) 
      + "\n\n" + worker.resources.getString(ResourceIds.foundLabel)
      + " " + UiRescueAssetWorker.foundCount + " " 
      + worker.resources.getString(ResourceIds.itemsUnit) 
      + "\n\n" + worker.resources.getString(ResourceIds.rescuedLabel) 
      + " " + UiRescueAssetWorker.rescuedCount + " " 
      + worker.resources.getString(ResourceIds.itemsUnit));
  }
}
