package melberel.basevault;

/**
 * One folder tile: its name, its id (a gallery bucket id or a vault folder id), the file shown as
 * its cover, how many items it holds, and whether the cover is a video.
 */
public final class FolderItem {
	public String name;
	public String path;
	public String imagePath;
	public int size;
	public boolean isVideo;

	public FolderItem(String name, String path, String imagePath, int size, boolean isVideo) {
		this.name = name;
		this.path = path;
		this.imagePath = imagePath;
		this.size = size;
		this.isVideo = isVideo;
	}
}
