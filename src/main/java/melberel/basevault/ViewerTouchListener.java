/*
 * Passes every touch on the viewer to the image's gesture detector and returns whether the
 * detector consumed it.
 */
package melberel.basevault;

import android.view.MotionEvent;
import android.view.View;

final class ViewerTouchListener implements View.OnTouchListener {
	final UiViewImage image;
	ViewerTouchListener(UiViewImage image) {
		this.image = image;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent m) {
		return this.image.gestureDetector.onTouchEvent(m);
	}
}
