/*
 * Zoom-in button handler for imageViews[1]; it first removes any pending hideZoomRunnable from the
 * handler, then zooms and refreshes the zoom controls' state.
 */
package melberel.basevault;

import android.view.View;

final class ZoomInClickListener implements android.view.View.OnClickListener {
    ZoomInClickListener(UiOlderVersionViewImage activity) {
        this.owner = activity;
    }

    @Override
    public final void onClick(View v) {
        owner.handler.removeCallbacks(owner.hideZoomRunnable);
        UiOlderVersionViewImage.ImageViewTouch img = owner.imageViews[1];
        img.zoomIn();
        owner.updateZoomControls();
    }

    final UiOlderVersionViewImage owner;
}
