/*
 * Carries one decoded bitmap from the loader thread to the handler's thread. The listener receives
 * it only if loading is idle and pendingIndex still equals the index it was decoded for; otherwise
 * the bitmap is recycled.
 */
package melberel.basevault;

import android.graphics.Bitmap;

final class BitmapDeliverRunnable implements Runnable {
	private final Bitmap bitmap;
	private final int index;
	final LoaderRunnable loader;
	private final int position;
	private final boolean recycleFlag;

	/**
	 * Note the order: position takes the image index and index takes the display offset.
	 */
	BitmapDeliverRunnable(LoaderRunnable loader, int bitmapIndex,
			int displayOffset, Bitmap bmap) {
		this.loader = loader;
		this.position = bitmapIndex;
		this.index = displayOffset;
		this.bitmap = bmap;
		this.recycleFlag = false;
	}

	@Override
	public final void run() {
		if (!this.loader.loader.isLoading()
				&& (this.position == this.loader.loader.pendingIndex)) {
			this.loader.loader.listener.setBitmap(this.index, this.bitmap,
					this.recycleFlag);
		}
		else if (this.bitmap != null) {
			this.bitmap.recycle();
		}
	}
}
