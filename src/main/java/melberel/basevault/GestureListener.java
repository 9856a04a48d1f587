/*
 * Gesture handling for the image viewer, acting on touchViews[1]. A double tap recomputes fitScale
 * and the slideshowRunning and slideshowPaused flags, then picks a zoomTo target from the view's
 * current scale. A horizontal fling moves to the neighbouring image by calling callNormalMode and
 * then callShowImage on the activity. Flings are ignored when the viewer is locked to one image or
 * the view's gesture is locked.
 */
package melberel.basevault;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class GestureListener extends GestureDetector.SimpleOnGestureListener {
	final UiViewImage image;
	GestureListener(UiViewImage image) {
		super();
		this.image = image;
	}

	@Override
	public final boolean onDoubleTap(MotionEvent m) {
		// With fitScale copied from maxZoom, the >= test holds and slideshowRunning becomes false,
		// so the zoom step below takes its last two branches.
		this.image.fitScale = this.image.touchViews[1].maxZoom;
		if (this.image.fitScale >= this.image.touchViews[1].maxZoom) {
			this.image.slideshowRunning = false;
			this.image.touchViews[1].maxZoom = this.image.fitScale;
		}
		else if (this.image.fitScale <= 1.0f)
			this.image.slideshowRunning = false;
		else
			this.image.slideshowRunning = true;
		final PointF center = new PointF();
		center.set(m.getX(0), m.getY(0));
		// On the path taken here, a scale exactly at maxZoom zooms to 0 and any other scale zooms
		// to 100, so repeated double taps switch between the two.
		final float scale = this.image.touchViews[1].getScale();
		if (this.image.slideshowRunning)
			if (scale == this.image.touchViews[1].maxZoom) {
				this.image.slideshowPaused = false;
				this.image.touchViews[1].zoomTo(this.image.fitScale);
			}
			else if (scale == 1.0f) {
				this.image.slideshowPaused = true;
				this.image.touchViews[1].zoomTo(this.image.fitScale);
			}
			else if (this.image.slideshowPaused)
				if ((scale >= 1.0f) && (scale < this.image.fitScale))
					this.image.touchViews[1].zoomTo(this.image.fitScale);
				else
					this.image.touchViews[1].zoomTo(100.0f);
			else if ((scale > 1.0f) && (scale <= this.image.fitScale))
				this.image.touchViews[1].zoomTo(1.0f);
			else
				this.image.touchViews[1].zoomTo(this.image.fitScale);
		else if (scale == this.image.touchViews[1].maxZoom)
			this.image.touchViews[1].zoomTo(0.0f);
		else
			this.image.touchViews[1].zoomTo(100.0f);

		// The double tap is always reported as consumed.
		return true;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float vx,
			float vy) {
		try {
			if (this.image.lockedToSingle)
				return false;
			// More than 250 px of vertical travel means the swipe is not horizontal enough, so it
			// is ignored.
			if (Math.abs(e1.getY() - e2.getY()) > 250)
				return false;
			final UiViewImage activity = (UiViewImage) this.image.context;
			if (activity.touchViews[1].gestureLocked)
				return false;
			// A right-to-left swipe longer than 120 px and faster than 200 px/s goes forward. For
			// example, at position 4 of 5 images the next index is 5, which is out of range, so
			// nothing happens.
			if ((e1.getX() - e2.getX()) > 120 && Math.abs(vx) > 200) {
				int nextPosition = this.image.currentPosition + 1;
				if ((nextPosition >= 0)
						&& (nextPosition < this.image.imageFiles.length))
					synchronized (activity) {
						UiViewImage.callNormalMode(activity);
						UiViewImage.callShowImage(activity, nextPosition);
					}
			}
			else if (((e2.getX() - e1.getX()) > 120) && (Math.abs(vx) > 200)) {
				int nextPosition = this.image.currentPosition - 1;
				if ((nextPosition >= 0)
						&& (nextPosition < this.image.imageFiles.length))
					synchronized (activity) {
						UiViewImage.callNormalMode(activity);
						UiViewImage.callShowImage(activity, nextPosition);
					}
			}
		}
		catch (Exception ex) {
		}
		// This returns false even after a handled fling, and the catch above drops any exception,
		// so the event is never reported as consumed.
		return false;
	}
}
