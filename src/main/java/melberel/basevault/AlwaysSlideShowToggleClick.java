/*
 * Saves the always-show-slideshow checkbox to settings on each tap: 1 when checked, 0 when
 * cleared.
 */
package melberel.basevault;

import android.view.View;

final class AlwaysSlideShowToggleClick
implements View.OnClickListener {
  final UiSettings uiSettings;
  AlwaysSlideShowToggleClick(UiSettings uiSettings) {
    this.uiSettings = uiSettings;
  }
  public final void onClick(View v) {
    // With 1 stored, the picture viewer offers a slideshow even for a single picture.
    if (uiSettings.cbAlwaysSlideShow.isChecked()) {
      uiSettings.settings.setAlwaysShowSlideShow(1);

    }
    else {
      uiSettings.settings.setAlwaysShowSlideShow(0);
    }
  }
};
