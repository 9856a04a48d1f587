package melberel.basevault;

final class ImageRefreshRunnable2 implements Runnable {
	final UiViewImage image;
	ImageRefreshRunnable2(UiViewImage image) {
		this.image = image;
	}

	@Override
	public final void run() {
		// Flushes the loader first, then shows currentPosition again.
		this.image.flushLoader();
		this.image.showImage(this.image.currentPosition);
	}
}
