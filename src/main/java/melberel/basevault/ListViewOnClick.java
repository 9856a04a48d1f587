/*
 * Handles the list-view On radio button: stores 1 when it is checked, else 2, and sets the Off
 * button to the opposite so the pair stays exclusive.
 */
package melberel.basevault;

import android.view.View;
import android.widget.Toast;
import melberel.MediaVault.R;

final class ListViewOnClick
implements View.OnClickListener {
  final UiSettings uiSettings;
  ListViewOnClick(UiSettings uiSettings) {
    this.uiSettings = uiSettings;
  }
  public final void onClick(View v) {
    int prev = uiSettings.settings.getUseListView();
    int active = 1;
    if (uiSettings.rbListViewOn.isChecked()) {
      uiSettings.settings.setUseListView(1); // TRUE
      uiSettings.rbListViewOff.setChecked(false);
    }
    else {
      uiSettings.settings.setUseListView(2); // FALSE
      uiSettings.rbListViewOff.setChecked(true);
      active = 2;
    }
    // The restart toast shows only when the stored value changed, e.g. 2 before and On checked
    // now.
    if ( prev != active ) {
      Toast.makeText(uiSettings.context, 
        uiSettings.resources.getString(
          R.string.restartNeededMessage),5000).show();
    }

  }
};
