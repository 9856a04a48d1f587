package melberel.basevault;

/**
 * Builds the final rescue summary from the worker's static counters; it touches views, so it runs
 * on the UI thread.
 */
final class RescueStatusUpdater 
implements Runnable {
  final UiRescueAssetWorker worker;
  RescueStatusUpdater(UiRescueAssetWorker worker) {
    this.worker = worker;
  }

  public final void run() {
    String vaultName = null;
    // Only types 0, 1 and 2 have a name; any other leaves vaultName null, which prints as "null".
    if ( worker.vaultType == 1 )
      vaultName = worker.resources.getString(ResourceIds.vaultTypeOneName);
    else if ( worker.vaultType == 2 )
      vaultName = worker.resources.getString(ResourceIds.vaultTypeTwoName);
    else if ( worker.vaultType == 0 )
      vaultName = worker.resources.getString(ResourceIds.vaultTypeZeroName);

    worker.statusText.setText(
      worker.resources.getString(ResourceIds.rescueDoneTitle) 
      + "\n\n" + worker.resources.getString(ResourceIds.foundLabel)
      + " " + UiRescueAssetWorker.foundCount + " " 
      + worker.resources.getString(ResourceIds.itemsUnit) 
      + "\n\n" + worker.resources.getString(ResourceIds.rescuedLabel) 
      + " " + UiRescueAssetWorker.rescuedCount + " " 
      + worker.resources.getString(ResourceIds.itemsUnit) 
      + "\n\n" + worker.resources.getString(ResourceIds.movedToLabel)
      + " " + vaultName + "!");

  }
}
