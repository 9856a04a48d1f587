/*
 * Menu handler that runs the viewer's image action menu; any Throwable it raises is discarded and
 * the click still counts as consumed.
 */
package melberel.basevault;

import android.view.MenuItem;

final class ImageActionMenuListener implements android.view.MenuItem.OnMenuItemClickListener {
    ImageActionMenuListener(UiOlderVersionViewImage activity) {
        this.owner = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        try {
            owner.handleImageActionMenu();
        } catch(Throwable e) {
        }
        return true;
    }

    final UiOlderVersionViewImage owner;
}
