/*
 * Touch handler that sends every event to the viewer's gesture detector and returns its result as
 * whether the event was consumed.
 */
package melberel.basevault;

import android.view.MotionEvent;
import android.view.View;

final class ImageTouchListener implements android.view.View.OnTouchListener {
    ImageTouchListener(UiOlderVersionViewImage activity) {
        this.owner = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return owner.gestureDetector.onTouchEvent(event);
    }

    final UiOlderVersionViewImage owner;
}
