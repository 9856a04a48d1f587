package melberel.basevault;

import android.view.View;

final class SpeedDecrementClick
implements View.OnClickListener {
  final UiSettings uiSettings;
  SpeedDecrementClick(UiSettings uiSettings) {
    this.uiSettings = uiSettings;
  }
  public final void onClick(View v) {
    uiSettings.count--;
    // Clamped to 1 to 10, so decrementing at 1 keeps it at 1.
    if ( uiSettings.count <= 0 )
      uiSettings.count = 1;
    else if ( uiSettings.count > 10)
      uiSettings.count = 10;
    uiSettings.countText.setText(String.valueOf(uiSettings.count));
    uiSettings.settings.setSlideShowSpeed(uiSettings.count);
  }
}
