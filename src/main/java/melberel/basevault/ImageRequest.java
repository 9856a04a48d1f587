package melberel.basevault;

import android.widget.ImageView;

/**
 * One queued thumbnail request of ThumbnailLoader: the file, its thumbnail name, the view to fill,
 * whether it is a video, and isPublic, which picks the public (true) or private thumbnail folder.
 */
final class ImageRequest {
	final ThumbnailLoader owner;
	final String path;
	String thumbPath;
	final ImageView view;
	final boolean isVideo;
	final boolean isPublic;

	ImageRequest(ThumbnailLoader owner, String path, String thumbPath, ImageView view, boolean isVideo, boolean isPublic) {
		this.owner = owner;
		this.path = path;
		this.thumbPath = thumbPath;
		this.view = view;
		this.isVideo = isVideo;
		this.isPublic = isPublic;
	}
}
