/*
 * Writes the final rescue summary into the worker's status text: a done title, the found and
 * rescued counts from UiRescueAssetWorker's static fields, and the name of the vault the items
 * went to.
 */
package melberel.basevault;

import melberel.MediaVault.R;

final class RescueStatusUpdater 
implements Runnable {
  final UiRescueAssetWorker worker;
  RescueStatusUpdater(UiRescueAssetWorker worker) {
    this.worker = worker;
  }

  public final void run() {
    // Only vault types 0, 1 and 2 map to a name; for any other value vaultName stays null, and
    // string concatenation then prints "null".
    String vaultName = null;
    if ( worker.vaultType == 1 )
      vaultName = worker.resources.getString(R.string.vaultTypeOneName);
    else if ( worker.vaultType == 2 )
      vaultName = worker.resources.getString(R.string.vaultTypeTwoName);
    else if ( worker.vaultType == 0 )
      vaultName = worker.resources.getString(R.string.vaultTypeZeroName);

    worker.statusText.setText(
      worker.resources.getString(R.string.rescueDoneTitle) 
      + "\n\n" + worker.resources.getString(R.string.foundLabel)
      + " " + UiRescueAssetWorker.foundCount + " " 
      + worker.resources.getString(R.string.itemsUnit) 
      + "\n\n" + worker.resources.getString(R.string.rescuedLabel) 
      + " " + UiRescueAssetWorker.rescuedCount + " " 
      + worker.resources.getString(R.string.itemsUnit) 
      + "\n\n" + worker.resources.getString(R.string.movedToLabel)
      + " " + vaultName + "!");

  }
}
