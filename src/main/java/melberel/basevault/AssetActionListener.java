/*
 * Dialog button handler that deletes one asset through tab.deleteFile, using the name, public flag
 * and id captured at construction, then sends message 100 to the tab's handler.
 */
package melberel.basevault;

import android.content.DialogInterface;

public final class AssetActionListener implements DialogInterface.OnClickListener {

	final UiAssetTab tab;
	String assetName;
  	boolean isPublic;
  	int assetId;

	public AssetActionListener(UiAssetTab uiassettab, String path, boolean flag, int id) {
		tab = uiassettab;
		assetName = path;
		isPublic = flag;
		assetId = id;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		tab.deleteFile(assetName, isPublic, assetId);
		// Message 100 is sent whatever deleteFile returns.
		tab.uiHandler.sendEmptyMessage(100);
	}
}
