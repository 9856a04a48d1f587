package melberel.basevault;

import melberel.MediaVault.R;

/**
 * Layouts, each the R field that aapt makes from src/main/res.
 */
public final class LayoutIds {
	public static final int assetGridItem = R.layout.asset_grid_item;
	public static final int assetListItem = R.layout.asset_list_item;
	public static final int assetTab = R.layout.asset_tab;
	public static final int folderGridItem = R.layout.folder_grid_item;
	public static final int folderListItem = R.layout.folder_list_row;
	public static final int folder_list_item = R.layout.folder_list_item;
	public static final int olderViewImage = R.layout.older_view_image;
	public static final int tabIndicator = R.layout.tab_indicator;
	public static final int versionTooOld = R.layout.version_too_old;
	public static final int viewGif = R.layout.view_gif;
	public static final int viewImage = R.layout.view_image;
}
