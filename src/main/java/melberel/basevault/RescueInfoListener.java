/*
 * Dialog handler that leaves the asset tab for the rescue info screen. It starts UiRescueAssetInfo
 * with the tab's vault type as the VaultType extra, then finishes the tab.
 */
package melberel.basevault;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

public final class RescueInfoListener implements DialogInterface.OnClickListener {

	final UiAssetTab tab;

	public RescueInfoListener(UiAssetTab uiassettab) {
		tab = uiassettab;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		Bundle b = new Bundle();
		b.putInt("VaultType", tab.vaultType);

		Intent rescueActivity = new Intent(tab.context, UiRescueAssetInfo.class);
		rescueActivity.putExtras(b);
		tab.startActivity(rescueActivity);
		tab.finish();	
	}
}
