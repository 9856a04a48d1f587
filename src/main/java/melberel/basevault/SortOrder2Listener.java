package melberel.basevault;

import android.view.View;

final class SortOrder2Listener implements View.OnClickListener {
	final UiSettings settings;
	SortOrder2Listener(UiSettings settings) {
		this.settings = settings;
	}

	@Override
	public final void onClick(View rb) {
		// Sort order 2 maps to rbMode2. The other three buttons are cleared by hand so only one
		// stays checked.
		this.settings.settings.setSortOrder(2);
		this.settings.rbMode0.setChecked(false);
		this.settings.rbMode1.setChecked(false);
		this.settings.rbMode2.setChecked(true);
		this.settings.rbMode3.setChecked(false);
	}
}
