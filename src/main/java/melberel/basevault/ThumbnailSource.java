/*
 * Abstract hook that returns a thumbnail bitmap for the path it is given.
 */
package melberel.basevault;

import android.graphics.Bitmap;

public abstract class ThumbnailSource
{
	public abstract Bitmap loadThumbnail(String oldPath);
}
