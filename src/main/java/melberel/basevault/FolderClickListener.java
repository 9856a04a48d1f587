/*
 * Opens a folder tile on tap: it clears that side's selection, records the folder name and path as
 * the tab's current folder, then repopulates the grid for that path.
 */
package melberel.basevault;

import android.view.View;

public final class FolderClickListener implements View.OnClickListener {

	String name;
	String path;
	
	boolean isPublic;
	
	final UiAssetTab tab;
	
	public FolderClickListener(UiAssetTab tab, String name, String path, boolean isPublic) {
		this.tab = tab;
		this.name = name;
		this.path = path;
		this.isPublic = isPublic;
	}

	@Override
	public void onClick(View view) {
		if (isPublic) {
			tab.clearPubSelection();
			tab.pubFolderName = name;
			tab.pubFolderId = path;
		} else {
			tab.clearPrivSelection();
			tab.privFolderName = name;
			tab.privFolderId = path;
		}
		// The tab fields are set first, so they already hold this folder while populateGridView
		// runs.
		tab.populateGridView(false, tab.tabsReady, path, name, isPublic);
	}
}
