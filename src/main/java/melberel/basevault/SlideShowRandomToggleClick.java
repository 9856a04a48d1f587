/*
 * Copies the random-slideshow checkbox into the settings on each click, storing 1 when it is
 * checked and 0 when it is not.
 */
package melberel.basevault;

import android.view.View;

final class SlideShowRandomToggleClick implements View.OnClickListener {
	final UiSettings settings;
	SlideShowRandomToggleClick(UiSettings settings) {
		this.settings = settings;
	}

	@Override
	public final void onClick(View checkBox) {
		if (settings.cbSlideShowRandom.isChecked())
			settings.settings.setSlideShowRandom(1);
		else
			settings.settings.setSlideShowRandom(0);
	}
}
