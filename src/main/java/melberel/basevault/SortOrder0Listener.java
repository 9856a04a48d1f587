package melberel.basevault;

import android.view.View;

final class SortOrder0Listener implements View.OnClickListener {
	final UiSettings settings;
	SortOrder0Listener(UiSettings settings) {
		this.settings = settings;
	}

	@Override
	public final void onClick(View rb) {
		// Sort order 0 maps to rbMode0. The other three buttons are cleared by hand so only one
		// stays checked.
		this.settings.settings.setSortOrder(0);
		this.settings.rbMode1.setChecked(false);
		this.settings.rbMode0.setChecked(true);
		this.settings.rbMode2.setChecked(false);
		this.settings.rbMode3.setChecked(false);
	}
}
