package melberel.basevault;

import android.view.View;

final class SortOrder3Listener implements View.OnClickListener {
	final UiSettings settings;
	SortOrder3Listener(UiSettings settings) {
		this.settings = settings;
	}

	@Override
	public final void onClick(View rb) {
		// Sort order 3 maps to rbSortOrder3. The other three buttons are cleared by hand so only one
		// stays checked.
		this.settings.settings.setSortOrder(3);
		this.settings.rbSortOrder0.setChecked(false);
		this.settings.rbSortOrder1.setChecked(false);
		this.settings.rbSortOrder2.setChecked(false);
		this.settings.rbSortOrder3.setChecked(true);
	}
}
