/*
 * Handles the list-view Off radio button: stores 2 when it is checked, else 1, and sets the On
 * button to the opposite so the pair stays exclusive.
 */
package melberel.basevault;

import android.view.View;
import android.widget.Toast;
import melberel.MediaVault.R;

final class ListViewOffClick
implements View.OnClickListener {
  final UiSettings uiSettings;
  ListViewOffClick(UiSettings uiSettings) {
    this.uiSettings = uiSettings;
  }
  public final void onClick(View v) {
    int prev = uiSettings.settings.getUseListView();
    int active = 2;
    if (uiSettings.rbListViewOff.isChecked()) {
      uiSettings.settings.setUseListView(2); // FALSE
      uiSettings.rbListViewOn.setChecked(false);
    }
    else {
      uiSettings.settings.setUseListView(1); // TRUE
      uiSettings.rbListViewOn.setChecked(true);
      active = 1;
    }
    // The restart toast shows only when the stored value changed, e.g. 1 before and Off checked
    // now.
    if ( active != prev ) {
      Toast.makeText(uiSettings.context, 
        uiSettings.resources.getString(
          R.string.restartNeededMessage),5000).show();
    }
  }
};
