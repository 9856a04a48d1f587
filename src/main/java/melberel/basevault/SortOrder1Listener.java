package melberel.basevault;

import android.view.View;

final class SortOrder1Listener implements View.OnClickListener {
	final UiSettings settings;
	SortOrder1Listener(UiSettings settings) {
		this.settings = settings;
	}

	@Override
	public final void onClick(View rb) {
		// Sort order 1 maps to rbMode1. The other three buttons are cleared by hand so only one
		// stays checked.
		this.settings.settings.setSortOrder(1);
		this.settings.rbMode0.setChecked(false);
		this.settings.rbMode1.setChecked(true);
		this.settings.rbMode2.setChecked(false);
		this.settings.rbMode3.setChecked(false);
	}
}
