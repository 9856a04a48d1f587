package melberel.basevault;

import android.view.View;

/**
 * A tap on the logo opens the options menu (tools, help, exit).
 */
final class LoginLogoClickListener implements View.OnClickListener {
	final UiLogin owner;

	LoginLogoClickListener(UiLogin owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.openOptionsMenu();
	}
}
