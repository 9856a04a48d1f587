package melberel.basevault;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class MarketRedirectListener implements DialogInterface.OnClickListener {

	final UiAssetTab tab;

	public MarketRedirectListener(UiAssetTab uiassettab) {
		tab = uiassettab;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		VaultStorage s = new VaultStorage(tab.context, tab.vaultType);
		String packageName = s.getVaultPackage();
		// Opens the market page of this vault type's package, then finishes the tab.
		tab.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		tab.finish();
	}
}
