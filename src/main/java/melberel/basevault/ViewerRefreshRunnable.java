package melberel.basevault;

final class ViewerRefreshRunnable implements Runnable {
	final UiViewImage image;
	ViewerRefreshRunnable(UiViewImage image) {
		this.image = image;
	}

	@Override
	public final void run() {
		// Enables the pending load first, then shows currentPosition again.
		UiViewImage.setPendingLoad(this.image);
		UiViewImage.callShowImage(this.image, this.image.currentPosition);
	}
}
