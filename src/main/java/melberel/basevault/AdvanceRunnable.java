package melberel.basevault;

final class AdvanceRunnable implements Runnable {
	private final boolean isFirst;
	final DelayedShowRunnable owner;
	AdvanceRunnable(DelayedShowRunnable owner, boolean first) {
		this.owner = owner;
		this.isFirst = first;
	}

	@Override
	public final void run() {
		// Back at startPosition after the first image, the slideshow stops unless it loops, and
		// reshuffles when slideshowRandom is set.
		if (this.owner.owner.image.currentPosition == this.owner.owner.image.startPosition)
			if (!this.isFirst) {
				if (!this.owner.owner.image.slideshowLoop) {
					UiViewImage.callNormalMode(this.owner.owner.image);
					return;
				}
				if (this.owner.owner.image.slideshowRandom)
					this.owner.owner.image.shuffleImages();
			}
		// The next index wraps to 0 after the last image. For example, position 4 of 5 gives 0.
		UiViewImage.callScheduleImage(this.owner.owner.image, 
				(this.owner.owner.image.currentPosition + 1)
						% this.owner.owner.image.imageFiles.length,
				this.owner.owner.image.slideDelay);
	}
}
