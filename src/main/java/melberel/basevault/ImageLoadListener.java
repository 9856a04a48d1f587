/*
 * Callbacks the background image loader uses to choose offsets, check whether a slot can load, and
 * deliver bitmaps.
 */
package melberel.basevault;

import android.graphics.Bitmap;

interface ImageLoadListener {
	public int[] getPreloadIndexes();

	public boolean isCancelled();

	public boolean isLoadable(int position);

	public void onLoadFinished();

	public void setBitmap(int index, Bitmap bitmap, boolean fade);
}
