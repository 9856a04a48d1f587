/*
 * Continue-button handler for the help screen. In normal help it only closes the screen. Otherwise
 * it first opens UiAssetTab, passing the vault type, and also passes MODE 2 when the vault's
 * startup mode is 2.
 */
package melberel.basevault;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class HelpContinueListener implements View.OnClickListener {
	final UiAssetTabHelp help;

	HelpContinueListener(UiAssetTabHelp uiassettabhelp)
	{
		help = uiassettabhelp;
	}

	@Override
	public final void onClick(View v){

		if (!help.isNormalHelp) {

			int startupMode = help.vault.getStartupMode();

			Intent assetsActivity = new Intent(help.activity, UiAssetTab.class);
			Bundle b = new Bundle();

			if (startupMode == 2)
				b.putInt("MODE", 2);

			b.putInt("VaultType", help.vaultType);
			assetsActivity.putExtras(b);
			help.startActivity(assetsActivity);
		}

		// Reached in both cases, so the help activity closes whether or not the asset tab was
		// started.
		help.finish();
	}
}
