package melberel.basevault;

import android.view.View;

final class SortOrder1Listener implements View.OnClickListener {
	final UiSettings settings;
	SortOrder1Listener(UiSettings settings) {
		this.settings = settings;
	}

	@Override
	public final void onClick(View rb) {
		// Sort order 1 maps to rbSortOrder1. The other three buttons are cleared by hand so only one
		// stays checked.
		this.settings.settings.setSortOrder(1);
		this.settings.rbSortOrder0.setChecked(false);
		this.settings.rbSortOrder1.setChecked(true);
		this.settings.rbSortOrder2.setChecked(false);
		this.settings.rbSortOrder3.setChecked(false);
	}
}
