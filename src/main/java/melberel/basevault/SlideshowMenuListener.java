/*
 * Restarts the viewer as a slideshow: it copies the current position, file list and public flag
 * into a Bundle with slideshow set to true, starts a new UiOlderVersionViewImage with it, then
 * finishes this one so the new instance replaces it.
 */
package melberel.basevault;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

final class SlideshowMenuListener implements android.view.MenuItem.OnMenuItemClickListener {
    SlideshowMenuListener(UiOlderVersionViewImage activity) {
        this.owner = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        Bundle b = new Bundle();
        b.putInt("CurrentPosition", owner.currentPosition);
        b.putStringArray("ImageFileList", owner.imageFileList);
        b.putBoolean("IsPublic", owner.isPublic);
        b.putBoolean("slideshow", true);
        Intent intent = new Intent(owner.context, UiOlderVersionViewImage.class);
        intent.putExtras(b);
        owner.startActivity(intent);
        owner.finish();
        return true;
    }

    final UiOlderVersionViewImage owner;
}
