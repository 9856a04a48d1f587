/*
 * On click, stores startup mode 2, checks the On button and unchecks Off, so only one of the pair
 * stays checked.
 */
package melberel.basevault;

import android.view.View;

final class StartupModeOnListener implements View.OnClickListener {
	final UiSettings settings;
	StartupModeOnListener(UiSettings settings) {
		this.settings = settings;
	}

	@Override
	public final void onClick(View rb) {
		this.settings.settings.setStartupMode(2);
		this.settings.rbStartupModeOff.setChecked(false);
		this.settings.rbStartupModeOn.setChecked(true);
	}
}
