/*
 * Finish-button handler for settings. When startAssetTab is set and getDoNotShowHelp returns 0, it
 * first launches UiAssetTabHelp with the vault type; in every case it then closes settings.
 */
package melberel.basevault;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class SettingsFinishListener implements View.OnClickListener {
	final UiSettings settings;
	SettingsFinishListener(UiSettings settings) {
		this.settings = settings;
	}

	@Override
	public final void onClick(View button) {
		if (settings.startAssetTab)
			if (settings.settings.getDoNotShowHelp() == 0) {
				final Intent helpIntent = new Intent(settings.context,
						UiAssetTabHelp.class);
				final Bundle helpBundle = new Bundle();
				helpBundle.putInt("VaultType", settings.vaultType);
				helpIntent.putExtras(helpBundle);
				settings.startActivity(helpIntent);
			}
		settings.finish();
	}
}
