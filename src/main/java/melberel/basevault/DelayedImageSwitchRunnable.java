/*
 * Performs one slideshow transition on the UI thread: it rotates to the next of the owner's
 * slideshow views, shows the bitmap there with paired in and out animations, records the shown
 * position, then posts ImageSwitchFinishRunnable to schedule the following image.
 */
package melberel.basevault;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;

final class DelayedImageSwitchRunnable implements Runnable {
    DelayedImageSwitchRunnable(DelayedImageCallback callback, Bitmap bitmap, boolean flag, int index, boolean animate) {
        this.parent = callback;
        this.bitmap = bitmap;
        this.flag = flag;
        this.index = index;
        this.animate = animate;
    }

    @Override
    public final void run() {
        // When the owner's mode is 1 the whole switch is skipped, including the follow-up post, so
        // the chain of switches stops.
        if(parent.owner.mode != 1) {
            ImageViewTouchBase oldContent = this.parent.owner.slideshowViews[this.parent.owner.slideshowViewIndex];
            // Cyclic advance: with two views, index 1 becomes 2, equal to the length, and wraps to
            // 0.
            int newImageView = ++parent.owner.slideshowViewIndex;
            if(newImageView == parent.owner.slideshowViews.length) {
            	parent.owner.slideshowViewIndex = 0;
            }
            ImageViewTouchBase newContent = parent.owner.slideshowViews[parent.owner.slideshowViewIndex];
            newContent.setVisibility(View.VISIBLE);
            newContent.applyBitmap(bitmap, flag, flag);
            
            // Raised above the outgoing view so the incoming one draws on top during the
            // animations.
            newContent.bringToFront();
            // -1 picks a random transition
            int animation = parent.owner.animationIndex == -1 ? parent.owner.random.nextInt(parent.owner.slideInAnimations.length) : parent.owner.animationIndex;
            Animation shiftin = parent.owner.slideInAnimations[animation];
            newContent.setAnimation(shiftin);
            newContent.setVisibility(View.VISIBLE);
            shiftin.startNow();
            // The same index selects the out animation, so slideOutAnimations must be at least as
            // long as slideInAnimations.
            Animation shiftout = parent.owner.slideOutAnimations[animation];
            // The outgoing view becomes INVISIBLE and keeps its layout space.
            oldContent.setVisibility(View.INVISIBLE);
            oldContent.setAnimation(shiftout);
            shiftout.startNow();
            parent.owner.currentPosition = index;
            parent.owner.handler.post(new ImageSwitchFinishRunnable(this, animate));
        }
    }

    final DelayedImageCallback parent;
    private final boolean animate;
    private final Bitmap bitmap;
    private final boolean flag;
    private final int index;
}
