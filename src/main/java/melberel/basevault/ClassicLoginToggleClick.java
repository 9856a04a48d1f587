/*
 * Stores the classic-login checkbox in settings on each tap, writing 1 when it is checked and 2
 * when it is cleared.
 */
package melberel.basevault;

import android.view.View;

final class ClassicLoginToggleClick implements View.OnClickListener {
	final UiSettings settings;
	ClassicLoginToggleClick(UiSettings settings) {
		this.settings = settings;
	}

	@Override
	public final void onClick(View checkBox) {
		if (this.settings.cbClassicLogin.isChecked())
			this.settings.settings.setUsingClassicLogin(1);
		else
			this.settings.settings.setUsingClassicLogin(2);
	}
}
