/*
 * Writes the disable-folder checkbox state into settings on every tap, so the stored flag follows
 * the box.
 */
package melberel.basevault;

import android.view.View;

final class DisableFolderToggleClick
implements View.OnClickListener {
  final UiSettings uiSettings;
  DisableFolderToggleClick(UiSettings uiSettings) {
    this.uiSettings = uiSettings;
  }
  public final void onClick(View v) {

    if (uiSettings.cbDisableFolder.isChecked()) {
      uiSettings.settings.setDisableFolder(1); // TRUE
    }
    else {
      uiSettings.settings.setDisableFolder(2); // FALSE
    }
  }
};
