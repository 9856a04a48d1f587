/*
 * Menu handler that rotates the bitmap shown in imageViews[1] by 90 degrees; any Throwable from
 * the lookup or the rotation is discarded and the click is always reported as consumed.
 */
package melberel.basevault;

import android.view.MenuItem;

final class RotateRightMenuListener implements android.view.MenuItem.OnMenuItemClickListener {
    RotateRightMenuListener(UiOlderVersionViewImage activity) {
        this.owner = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        try {
        	UiOlderVersionViewImage.ImageViewTouch imgView = owner.imageViews[1];
            owner.rotateImage(imgView.bitmapDisplayed, 90F);
        } catch(Throwable e) {
        }
        return true;
    }

    final UiOlderVersionViewImage owner;
}
