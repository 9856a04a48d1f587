package melberel.basevault;

import android.view.View;

/**
 * A tap on the logo opens the options menu (tools, help, exit).
 */
final class LogoClickListener implements View.OnClickListener {
	final UiClassicLogin owner;

	LogoClickListener(UiClassicLogin owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.openOptionsMenu();
	}
}
