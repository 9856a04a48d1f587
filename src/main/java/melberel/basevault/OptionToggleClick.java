package melberel.basevault;

import android.view.View;

final class OptionToggleClick
implements View.OnClickListener {
  final UiSettings uiSettings;
  OptionToggleClick(UiSettings uiSettings) {
    this.uiSettings = uiSettings;
  }
  public final void onClick(View v) {

    // The loop flag is stored as 1 or 0.
    if (uiSettings.cbOptionO.isChecked()) {
      uiSettings.settings.setSlideShowLoop(1); // TRUE
    }
    else {
      uiSettings.settings.setSlideShowLoop(0);
    }
  }
}
