package melberel.basevault;

import android.view.MotionEvent;
import android.view.View;

final class ImageTouchListener2 implements View.OnTouchListener {
	final UiViewImage image;
	ImageTouchListener2(UiViewImage image) {
		this.image = image;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent m) {
		// Every touch goes to the gesture detector, and its result decides whether the touch is
		// consumed.
		return this.image.gestureDetector.onTouchEvent(m);
	}
}
