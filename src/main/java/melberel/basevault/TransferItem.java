/*
 * Holds one asset row's data for TransferAdapter, with checked as its selection flag.
 */
package melberel.basevault;

public final class TransferItem {
	
	public String path;
	public String displayName;
	public String folderName;
	public String title;
	public int id;
	public String assetName;
	public boolean isVideo;
	public boolean isLocked;
	public String duration;
	public boolean checked;
	
	final UiAssetTab tab;
	
	public TransferItem(UiAssetTab tab, int id, String path, String folderName, String title, String assetName, boolean isVideo, boolean isLocked, String duration) {
		this.tab = tab;
		this.path = path;
		// Left null here; the adapter fills it with a thumbnail name on the first bind.
		displayName = null;
		this.folderName = folderName;
		this.title = title;
		this.id = id;
		this.assetName = assetName;
		this.isVideo = isVideo;
		this.isLocked = isLocked;
		this.duration = duration;
		checked = false;
	}
}
