/*
 * Shows the next slideshow frame and chains the following step. Unless viewMode is 1, it rotates
 * through singleViews, puts the bitmap in the next view and slides it in while the current view
 * slides out. It then records the shown index in currentPosition and posts an AdvanceRunnable,
 * which schedules the next image or stops the show.
 */
package melberel.basevault;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;

final class DelayedShowRunnable implements Runnable {
	private final boolean recycle;
	private final Bitmap bitmap;
	private final int index;
	final SlideshowLoadListener owner;
	private final boolean firstImage;
	DelayedShowRunnable(SlideshowLoadListener owner, Bitmap bitmap,
			boolean recycle, int index, boolean firstImage) {
		this.owner = owner;
		this.bitmap = bitmap;
		this.recycle = recycle;
		this.index = index;
		this.firstImage = firstImage;
	}

	@Override
	public final void run() {
		if (this.owner.image.viewMode != 1) {
			final ImageViewTouchBase current = this.owner.image.singleViews[this.owner.image.touchIndex];
			this.owner.image.touchIndex += 1;
			// The index wraps around the ring of views; with two views, 1 becomes 2 and is reset
			// to 0.
			if (this.owner.image.touchIndex == this.owner.image.singleViews.length)
				this.owner.image.touchIndex = 0;
			final ImageViewTouchBase next = this.owner.image.singleViews[this.owner.image.touchIndex];
			next.setVisibility(View.VISIBLE);
			next.applyBitmap(this.bitmap, this.recycle, this.recycle);
			next.bringToFront();
			// One index picks both the slide-in and the slide-out animation so the pair match; -1
			// in lastPosition means a random pair.
			int pos = this.owner.image.lastPosition;
			if (pos == -1)
				pos = this.owner.image.random
						.nextInt(this.owner.image.slideInAnims.length);
			final Animation slideIn = this.owner.image.slideInAnims[pos];
			next.setAnimation(slideIn);
			next.setVisibility(View.VISIBLE);
			slideIn.startNow();
			final Animation slideOut = this.owner.image.slideOutAnims[pos];
			current.setVisibility(View.INVISIBLE);
			current.setAnimation(slideOut);
			slideOut.startNow();
			// This must be set before AdvanceRunnable runs, because it compares currentPosition
			// with startPosition and advances from it.
			this.owner.image.currentPosition = this.index;
			this.owner.image.handler.post(new AdvanceRunnable(this,
					this.firstImage));
		}
	}
}
