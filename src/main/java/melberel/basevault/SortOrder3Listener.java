package melberel.basevault;

import android.view.View;

final class SortOrder3Listener implements View.OnClickListener {
	final UiSettings settings;
	SortOrder3Listener(UiSettings settings) {
		this.settings = settings;
	}

	@Override
	public final void onClick(View rb) {
		// Sort order 3 maps to rbMode3. The other three buttons are cleared by hand so only one
		// stays checked.
		this.settings.settings.setSortOrder(3);
		this.settings.rbMode0.setChecked(false);
		this.settings.rbMode1.setChecked(false);
		this.settings.rbMode2.setChecked(false);
		this.settings.rbMode3.setChecked(true);
	}
}
