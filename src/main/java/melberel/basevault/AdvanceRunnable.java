package melberel.basevault;

final class AdvanceRunnable implements Runnable {
	private final boolean isLast;
	final DelayedShowRunnable owner;
	AdvanceRunnable(DelayedShowRunnable owner, boolean last) {
		this.owner = owner;
		this.isLast = last;
	}

	@Override
	public final void run() {
		// At startPosition on a pass that is not the last, the slideshow stops if untimed, or
		// reshuffles when autoSlide is set.
		if (this.owner.owner.image.currentPosition == this.owner.owner.image.startPosition)
			if (!this.isLast) {
				if (!this.owner.owner.image.slideshowTimed) {
					UiViewImage.callNormalMode(this.owner.owner.image);
					return;
				}
				if (this.owner.owner.image.autoSlide)
					this.owner.owner.image.shuffleImages();
			}
		// The next index wraps to 0 after the last image. For example, position 4 of 5 gives 0.
		UiViewImage.callScheduleImage(this.owner.owner.image, 
				(this.owner.owner.image.currentPosition + 1)
						% this.owner.owner.image.imageFiles.length,
				this.owner.owner.image.slideDelay);
	}
}
