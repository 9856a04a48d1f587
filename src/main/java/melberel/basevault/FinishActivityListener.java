/*
 * Dialog button handler that only closes the tab activity by calling finish, whichever button
 * index it receives.
 */
package melberel.basevault;

import android.content.DialogInterface;

public final class FinishActivityListener implements DialogInterface.OnClickListener {

	final UiAssetTab tab;

	public FinishActivityListener(UiAssetTab uiassettab) {
		tab = uiassettab;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		tab.finish();
	}
}
