package melberel.basevault;

import android.view.View;

final class SortOrder2Listener implements View.OnClickListener {
	final UiSettings settings;
	SortOrder2Listener(UiSettings settings) {
		this.settings = settings;
	}

	@Override
	public final void onClick(View rb) {
		// Sort order 2 maps to rbSortOrder2. The other three buttons are cleared by hand so only one
		// stays checked.
		this.settings.settings.setSortOrder(2);
		this.settings.rbSortOrder0.setChecked(false);
		this.settings.rbSortOrder1.setChecked(false);
		this.settings.rbSortOrder2.setChecked(true);
		this.settings.rbSortOrder3.setChecked(false);
	}
}
