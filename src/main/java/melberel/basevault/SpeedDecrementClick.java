/*
 * Lowers the slideshow speed by one on each click, then shows the new value and saves it to the
 * settings.
 */
package melberel.basevault;

import android.view.View;

final class SpeedDecrementClick
implements View.OnClickListener {
  final UiSettings uiSettings;
  SpeedDecrementClick(UiSettings uiSettings) {
    this.uiSettings = uiSettings;
  }
  public final void onClick(View v) {
    // speed is a field of UiSettings, so this handler and the increment handler change the same
    // counter.
    uiSettings.speed--;
    // Clamped to 1 to 10, so decrementing at 1 keeps it at 1.
    if ( uiSettings.speed <= 0 )
      uiSettings.speed = 1;
    else if ( uiSettings.speed > 10)
      uiSettings.speed = 10;
    // The label and the stored speed both take the clamped value; for example, 5 becomes 4 in
    // both.
    uiSettings.speedText.setText(String.valueOf(uiSettings.speed));
    uiSettings.settings.setSlideShowSpeed(uiSettings.speed);
  }
}
