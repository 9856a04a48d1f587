/*
 * Turns hidden mode on or off from its checkbox, updating both the stored setting (1 on, 2 off)
 * and the app's hidden state.
 */
package melberel.basevault;

import android.view.View;

final class HiddenModeToggleClick
implements View.OnClickListener {
  final UiSettings uiSettings;
  HiddenModeToggleClick(UiSettings uiSettings) {
    this.uiSettings = uiSettings;
  }
  public final void onClick(View v) {
    if ( uiSettings.checkHidden.isChecked() ) {
      // Hiding needs a launch code for this vault type; without one the password dialog opens and
      // nothing is stored here.
      if ( uiSettings.vaultDatabase.getLaunchCode(uiSettings.vaultType) == null ) {
        uiSettings.showPasswordDialog(true);
      }
      else {
        uiSettings.settings.setUsingHiddenMode(1);
        uiSettings.setAppHidden(true);
      }
    }
    else 
    {
      uiSettings.settings.setUsingHiddenMode(2);
      uiSettings.setAppHidden(false);
    }

  }
};
