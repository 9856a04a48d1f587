package melberel.basevault;

import android.view.View;

public final class FolderClickListener implements View.OnClickListener {

	String name;
	String path;
	
	boolean isTransfer;
	
	final UiAssetTab tab;
	
	public FolderClickListener(UiAssetTab tab, String name, String path, boolean isTransfer) {
		this.tab = tab;
		this.name = name;
		this.path = path;
		this.isTransfer = isTransfer;
	}

	@Override
	public void onClick(View view) {
		if (isTransfer) {
			// Clears this side's selection before switching folders, so no checks carry over to
			// the new folder.
			tab.clearPubSelection();
			tab.pubFolderName = name;
			tab.pubFolderId = path;
		} else {
			tab.clearPrivSelection();
			tab.privFolderName = name;
			tab.privFolderId = path;
		}
		tab.populateGridView(false, tab.tabsReady, path, name, isTransfer);
	}
}
