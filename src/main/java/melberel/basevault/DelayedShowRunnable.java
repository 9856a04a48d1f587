package melberel.basevault;

import android.graphics.Bitmap;
import android.view.animation.Animation;

final class DelayedShowRunnable implements Runnable {
	private final boolean animate;
	private final Bitmap bitmap;
	private final int index;
	final SlideshowLoadListener owner;
	private final boolean transition;
	DelayedShowRunnable(SlideshowLoadListener owner, Bitmap bitmap,
			boolean recycle, int index, boolean animate) {
		this.owner = owner;
		this.bitmap = bitmap;
		// The recycle argument is stored as animate, and the animate argument is stored as
		// transition. Later code relies on this swap.
		this.animate = recycle;
		this.index = index;
		this.transition = animate;
	}

	@Override
	public final void run() {
		// Nothing happens when viewMode is 1.
		if (this.owner.image.viewMode != 1) {
			final ImageViewTouchBase current = this.owner.image.singleViews[this.owner.image.touchIndex];
			// Steps touchIndex cyclically over singleViews. For example, with 2 views it
			// alternates between 0 and 1.
			this.owner.image.touchIndex += 1;
			if (this.owner.image.touchIndex == this.owner.image.singleViews.length)
				this.owner.image.touchIndex = 0;
			final ImageViewTouchBase next = this.owner.image.singleViews[this.owner.image.touchIndex];
			next.setVisibility(0);
			next.applyBitmap(this.bitmap, this.animate, this.animate);
			next.bringToFront();
			int pos = this.owner.image.lastPosition;
			// A lastPosition of -1 picks a random animation index. The in and out animations
			// always share that index.
			if (pos == -1)
				pos = this.owner.image.random
						.nextInt(this.owner.image.slideInAnims.length);
			final Animation sIin = this.owner.image.slideInAnims[pos];
			next.setAnimation(sIin);
			next.setVisibility(0);
			sIin.startNow();
			final Animation sOout = this.owner.image.slideOutAnims[pos];
			current.setVisibility(4);
			current.setAnimation(sOout);
			sOout.startNow();
			// currentPosition updates only after the views swap, and then the next advance is
			// queued.
			this.owner.image.currentPosition = this.index;
			this.owner.image.handler.post(new AdvanceRunnable(this,
					this.transition));
		}
	}
}
