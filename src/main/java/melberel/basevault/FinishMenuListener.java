/*
 * Menu handler that closes the image viewer activity and always reports the click as consumed.
 */
package melberel.basevault;

import android.view.MenuItem;

final class FinishMenuListener implements android.view.MenuItem.OnMenuItemClickListener {
    FinishMenuListener(UiOlderVersionViewImage activity) {
        this.owner = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        owner.finish();
        return true;
    }

    final UiOlderVersionViewImage owner;
}
