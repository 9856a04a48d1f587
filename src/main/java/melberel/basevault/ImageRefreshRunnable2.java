package melberel.basevault;

final class ImageRefreshRunnable2 implements Runnable {
	final UiViewImage image;
	ImageRefreshRunnable2(UiViewImage image) {
		this.image = image;
	}

	@Override
	public final void run() {
		// Enables the pending load first, then shows currentPosition again.
		UiViewImage.setPendingLoad(this.image);
		UiViewImage.callShowImage(this.image, this.image.currentPosition);
	}
}
