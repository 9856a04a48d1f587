/*
 * Menu handler that rotates the bitmap shown in imageViews[1] by -90 degrees; any Throwable is
 * discarded and the click is always reported as consumed.
 */
package melberel.basevault;

import android.view.MenuItem;

final class RotateLeftMenuListener implements android.view.MenuItem.OnMenuItemClickListener {
    RotateLeftMenuListener(UiOlderVersionViewImage activity) {
        this.owner = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        try {
            owner.rotateImage(owner.imageViews[1].bitmapDisplayed, -90F);
        } catch(Throwable e) {
        }
        return true;
    }

    final UiOlderVersionViewImage owner;
}
