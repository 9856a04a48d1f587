/*
 * Runnable that re-prepares the viewer's image views, then shows the image at the current position
 * again.
 */
package melberel.basevault;

final class ImageRefreshRunnable implements Runnable {
    ImageRefreshRunnable(UiOlderVersionViewImage activity) {
        this.owner = activity;
    }

    @Override
    public final void run() {
        UiOlderVersionViewImage.prepareImageViews(owner);
        UiOlderVersionViewImage.showImage(owner, owner.currentPosition);
    }

    final UiOlderVersionViewImage owner;
}
