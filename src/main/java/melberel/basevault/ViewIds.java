package melberel.basevault;

import melberel.MediaVault.R;

/**
 * View ids, each the R field that aapt makes from src/main/res.
 */
public final class ViewIds {
	public static final int assetCheck = R.id.assetCheck;
	public static final int assetDuration = R.id.assetDuration;
	public static final int assetInfoFrame = R.id.assetInfoFrame;
	public static final int assetName = R.id.assetName;
	public static final int assetStoredIcon = R.id.assetStoredIcon;
	public static final int assetThumb = R.id.assetThumb;
	public static final int assetThumbFrame = R.id.assetThumbFrame;
	public static final int continueButton = R.id.continueButton;
	public static final int currentImage = R.id.currentImage;
	public static final int firstGap = R.id.firstGap;
	public static final int firstSlideImage = R.id.firstSlideImage;
	public static final int folderCount = R.id.folderCount;
	public static final int folderIcon = R.id.folderIcon;
	public static final int folderName = R.id.folderName;
	public static final int folder_icon = R.id.folder_icon;
	public static final int folder_name = R.id.folder_name;
	public static final int gifWebView = R.id.gifWebView;
	public static final int helpCheckBox = R.id.helpCheckBox;
	public static final int helpText = R.id.helpText;
	public static final int imageScroller = R.id.imageScroller;
	public static final int nextImage = R.id.nextImage;
	public static final int normalPanel = R.id.normalPanel;
	public static final int olderCurrentImage = R.id.olderCurrentImage;
	public static final int olderFirstSlideImage = R.id.olderFirstSlideImage;
	public static final int olderSecondSlideImage = R.id.olderSecondSlideImage;
	public static final int olderZoomControls = R.id.olderZoomControls;
	public static final int previousImage = R.id.previousImage;
	public static final int privateEmpty = R.id.privateEmpty;
	public static final int privateGrid = R.id.privateGrid;
	public static final int privateHeader = R.id.privateHeader;
	public static final int privatePanel = R.id.privatePanel;
	public static final int publicEmpty = R.id.publicEmpty;
	public static final int publicGrid = R.id.publicGrid;
	public static final int publicHeader = R.id.publicHeader;
	public static final int publicPanel = R.id.publicPanel;
	public static final int secondGap = R.id.secondGap;
	public static final int secondSlideImage = R.id.secondSlideImage;
	public static final int slideshowPanel = R.id.slideshowPanel;
	public static final int tabTitle = R.id.tabTitle;
	public static final int versionTooOldButton = R.id.versionTooOldButton;
}
