/*
 * Menu handler that runs the viewer's image menu; any Throwable it raises is discarded and the
 * click is still reported as consumed.
 */
package melberel.basevault;

import android.view.MenuItem;

final class ImageMenuListener implements android.view.MenuItem.OnMenuItemClickListener {
    ImageMenuListener(UiOlderVersionViewImage activity) {
        this.owner = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        try {
            owner.handleImageMenu();
        } catch(Throwable e) {
        }
        return true;
    }

    final UiOlderVersionViewImage owner;
}
