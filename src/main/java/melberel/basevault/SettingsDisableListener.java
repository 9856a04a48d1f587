/*
 * Button handler that opens the settings password dialog by calling showPasswordDialog with false.
 */
package melberel.basevault;

import android.view.View;

final class SettingsDisableListener implements View.OnClickListener {
	final UiSettings settings;
	SettingsDisableListener(UiSettings settings) {
		this.settings = settings;
	}

	@Override
	public final void onClick(View button) {
		this.settings.showPasswordDialog(false);
	}
}
