/*
 * Callback bound to the tab. a() and c() return without acting. Unless the tab is finishing, b()
 * shows an alert with the license title plus a colon, the license message and one button whose
 * MarketRedirectListener opens the store page and closes the tab.
 */
package melberel.basevault;

import android.app.AlertDialog;
import melberel.MediaVault.R;

final class LicenseCallback implements com.android.vending.licensing.l {
	final UiAssetTab tab;

	private LicenseCallback(UiAssetTab uiassettab) {
		super();
		tab = uiassettab;
	}

	/**
	 * The byte argument is ignored; this package-visible constructor only delegates to the private
	 * one.
	 */
	LicenseCallback(UiAssetTab uiassettab, byte byte0) {
		this(uiassettab);
	}

	@Override
	public final void a() {
		if (tab.isFinishing())
			return;
	}

	@Override
	public final void b() {
		if (tab.isFinishing())
			return;
	
		AlertDialog.Builder alert = new AlertDialog.Builder(tab.context);
		alert.setTitle((new StringBuilder(String.valueOf(tab.resources.getString(R.string.licenseTitle)))).append(":").toString());
		alert.setMessage(tab.resources.getString(R.string.licenseMessage));
		alert.setPositiveButton(tab.resources.getString(R.string.licenseButton), new MarketRedirectListener(tab));
		alert.show();
	}

	@Override
	public final void c() {
		if (tab.isFinishing())
			return;
	}
}
