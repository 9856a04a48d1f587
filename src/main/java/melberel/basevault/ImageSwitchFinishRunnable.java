/*
 * Runs after each slideshow switch to decide what comes next: at the last slideshow position it
 * stops unless looping, may reshuffle, then requests the following image, passing the slideshow
 * interval.
 */
package melberel.basevault;

final class ImageSwitchFinishRunnable implements Runnable {

    ImageSwitchFinishRunnable(DelayedImageSwitchRunnable runnable, boolean slideshow) {
        this.parent = runnable;
        this.flag = slideshow;
    }

    @Override
    public final void run() {
        if(parent.parent.owner.currentPosition == parent.parent.owner.lastSlideshowPosition && !flag) {
            if(!parent.parent.owner.loopSlideshow) {
                UiOlderVersionViewImage.stopSlideshow(parent.parent.owner);
                return;
            }
            if(parent.parent.owner.shuffleSlideshow) {
            	parent.parent.owner.shuffleOrder();
            }
        }

        // Wraps to the start: with 5 files, position 4 gives 0; the file list must not be empty.
        int nextIndex = (parent.parent.owner.currentPosition + 1) % parent.parent.owner.imageFileList.length;
        UiOlderVersionViewImage.loadNextImage(parent.parent.owner, nextIndex, parent.parent.owner.slideshowInterval);
    }

    final DelayedImageSwitchRunnable parent;
    private final boolean flag;
}
