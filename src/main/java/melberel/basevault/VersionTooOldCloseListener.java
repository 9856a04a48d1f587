/*
 * Close-button handler that finishes the UiVersionTooOld activity.
 */
package melberel.basevault;

import android.view.View;

final class VersionTooOldCloseListener implements View.OnClickListener {
	final UiVersionTooOld activity;
	VersionTooOldCloseListener(UiVersionTooOld activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View button) {
		this.activity.finish();
	}
}
