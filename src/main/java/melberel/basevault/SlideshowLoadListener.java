/*
 * Receives a decoded slideshow bitmap and posts a DelayedShowRunnable on the viewer's handler,
 * passing along the index, the first-image flag and the recycle flag. Every position counts as
 * loadable, loading is never cancelled, and preloading uses the slideshow offsets.
 */
package melberel.basevault;

import android.graphics.Bitmap;

final class SlideshowLoadListener implements ImageLoadListener {
	final UiViewImage image;
	private final boolean firstImage;
	private final int index;
	private final long startTime;
	SlideshowLoadListener(UiViewImage image, long startTime, int index,
			boolean firstImage) {
		this.image = image;
		this.startTime = startTime;
		this.index = index;
		this.firstImage = firstImage;
	}

	@Override
	public final void onLoadFinished() {
	}

	@Override
	public final void setBitmap(int position, Bitmap bitmap, boolean recycle) {
		final long difference = System.currentTimeMillis() - this.startTime;
		// This equals startTime minus now. A start time 500 ms ahead gives a delay of 500, and one
		// already past gives 0, so the image is shown at once.
		final long delay = Math.max(0, -difference);
		this.image.handler.postDelayed(new DelayedShowRunnable(this, bitmap,
				recycle, this.index, this.firstImage), delay);
	}

	@Override
	public final boolean isLoadable(int position) {
		return true;
	}

	@Override
	public final boolean isCancelled() {
		return false;
	}

	@Override
	public final int[] getPreloadIndexes() {
		return UiViewImage.SLIDESHOW_OFFSETS;
	}
}
