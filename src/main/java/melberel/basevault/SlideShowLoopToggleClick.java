/*
 * Copies the loop checkbox state into the settings on each click.
 */
package melberel.basevault;

import android.view.View;

final class SlideShowLoopToggleClick
implements View.OnClickListener {
  final UiSettings uiSettings;
  SlideShowLoopToggleClick(UiSettings uiSettings) {
    this.uiSettings = uiSettings;
  }
  /**
   * The checkbox has already toggled when onClick runs, so the stored flag matches what the box
   * shows.
   */
  public final void onClick(View v) {

    // The loop flag is stored as 1 or 0.
    if (uiSettings.cbSlideShowLoop.isChecked()) {
      uiSettings.settings.setSlideShowLoop(1); // TRUE
    }
    else {
      uiSettings.settings.setSlideShowLoop(0);
    }
  }
}
