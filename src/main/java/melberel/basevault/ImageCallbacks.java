/*
 * Connects the background loader to UiViewImage's touch views. Preload offsets come from
 * SLIDE_OFFSETS, and each display offset maps to touchViews[offset + 1]. Loaded bitmaps go into
 * those views, and when a pass finishes the centre view takes focus.
 */
package melberel.basevault;

import android.graphics.Bitmap;

final class ImageCallbacks implements ImageLoadListener {
	final UiViewImage image;
	ImageCallbacks(UiViewImage image) {
		this.image = image;
	}

	@Override
	public final void onLoadFinished() {
		this.image.touchViews[1].setFocusableInTouchMode(true);
		this.image.touchViews[1].requestFocus();
	}

	@Override
	public final void setBitmap(int position, Bitmap bitmap, boolean recycle) {
		// Adding 1 maps display offset 0 to the centre view, touchViews[1].
		this.image.touchViews[position + 1].applyBitmap(bitmap, recycle, recycle);
	}

	@Override
	public final boolean isLoadable(int position) {
		final ImageViewTouchBase imageView = this.image.touchViews[position + 1];
		// Only offset 0 can load, and only when its view shows no bitmap or is flagged
		// reloadNeeded.
		return ((imageView.bitmapDisplayed == null) || imageView.reloadNeeded)
				&& (position == 0);
	}

	@Override
	public final boolean isCancelled() {
		// Loads are never cancelled through this listener.
		return false;
	}

	@Override
	public final int[] getPreloadIndexes() {
		return UiViewImage.SLIDE_OFFSETS;
	}
}
