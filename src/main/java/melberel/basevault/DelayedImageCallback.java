/*
 * Loader callback for slideshow frames that posts each ready bitmap to the owner's handler, so it
 * is shown at a fixed deadline rather than when decoding ends; offset is ignored in favour of the
 * stored index.
 */
package melberel.basevault;

import android.graphics.Bitmap;
import android.os.Handler;

final class DelayedImageCallback implements ImageLoaderCallback {
    DelayedImageCallback(UiOlderVersionViewImage activity, long time, int position, boolean fullscreen) {
        this.owner = activity;
        deadline = time;
        index = position;
        flag = fullscreen;
    }

    @Override
    public final void onLoadFinished() {

    }

    @Override
    public final void onBitmapReady(int offset, Bitmap bitmap, boolean fullscreen) {
        // Remaining wait, clamped at zero: with 2000 ms left it posts in 2000 ms, and a passed
        // deadline posts at once.
        long delay = Math.max(0L, deadline - System.currentTimeMillis());
        Handler handler = owner.handler;
        // The bitmap's fullscreen flag becomes the runnable's flag, and this callback's own flag
        // becomes its animate argument.
        Runnable runnable = new DelayedImageSwitchRunnable(this, bitmap, fullscreen, index, flag);
        handler.postDelayed(runnable, delay);
    }

    final UiOlderVersionViewImage owner;
    private final long deadline;
    private final int index;
    private final boolean flag;

    @Override
    public final boolean isLoaded(int offset) {
        return true;
    }

    @Override
    public final boolean isCancelled() {
        return false;
    }

    @Override
    public final int[] getPendingIndices() {
        return UiOlderVersionViewImage.slideshowImageOrder;
    }
}
