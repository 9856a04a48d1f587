package melberel.basevault;

import android.view.View;

final class SortOrder0Listener implements View.OnClickListener {
	final UiSettings settings;
	SortOrder0Listener(UiSettings settings) {
		this.settings = settings;
	}

	@Override
	public final void onClick(View rb) {
		// Sort order 0 maps to rbSortOrder0. The other three buttons are cleared by hand so only one
		// stays checked.
		this.settings.settings.setSortOrder(0);
		this.settings.rbSortOrder1.setChecked(false);
		this.settings.rbSortOrder0.setChecked(true);
		this.settings.rbSortOrder2.setChecked(false);
		this.settings.rbSortOrder3.setChecked(false);
	}
}
