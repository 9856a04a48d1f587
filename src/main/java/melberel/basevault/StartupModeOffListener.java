/*
 * On click, stores startup mode 1, checks the Off button and unchecks On, so only one of the pair
 * stays checked.
 */
package melberel.basevault;

import android.view.View;

final class StartupModeOffListener implements View.OnClickListener {
	final UiSettings settings;
	StartupModeOffListener(UiSettings settings) {
		this.settings = settings;
	}

	@Override
	public final void onClick(View rb) {
		this.settings.settings.setStartupMode(1);
		this.settings.rbStartupModeOn.setChecked(false);
		this.settings.rbStartupModeOff.setChecked(true);
	}
}
