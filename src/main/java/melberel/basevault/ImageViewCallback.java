/*
 * Loader callback for the normal viewer: bitmaps go into the owner's image views shifted by one,
 * so offset 0 fills imageViews[1], the view the other handlers act on, which also gets focus when
 * loading ends.
 */
package melberel.basevault;

import android.graphics.Bitmap;

final class ImageViewCallback implements ImageLoaderCallback {
    ImageViewCallback(UiOlderVersionViewImage activity) {
        this.owner = activity;
    }

    @Override
    public final void onLoadFinished() {
    	UiOlderVersionViewImage.ImageViewTouch[] timg = owner.imageViews;
   	 timg[1].setFocusableInTouchMode(true);
   	 timg[1].requestFocus();
    }

    @Override
    public final void onBitmapReady(int offset, Bitmap bitmap, boolean fullscreen) {
    	boolean flag = fullscreen;
    	int num = offset+1;
    	UiOlderVersionViewImage.ImageViewTouch[] imgs = owner.imageViews;
    	imgs[num].applyBitmap(bitmap, flag, flag);
    }

    @Override
    public final boolean isLoaded(int offset) {
    	UiOlderVersionViewImage.ImageViewTouch[] imgs = owner.imageViews;
    	ImageViewTouchBase imgView = imgs[offset+1];
        // True only for offset 0 and only while that view has no bitmap or is marked for reload;
        // any other offset gives false.
        return (imgView.bitmapDisplayed == null || imgView.reloadNeeded) && offset == 0;
    }

    @Override
    public final boolean isCancelled() {
        return false;
    }

    final UiOlderVersionViewImage owner;
    
    @Override
    public final int[] getPendingIndices() {
        return UiOlderVersionViewImage.imageOrder;
    }
}
