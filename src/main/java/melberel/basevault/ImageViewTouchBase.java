package melberel.basevault;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that zooms and pans its bitmap. The base matrix fits the bitmap into the view; the
 * supplementary matrix holds the user's zoom and pan on top of it.
 */
public class ImageViewTouchBase extends ImageView {
	protected Matrix baseMatrix = new Matrix();
	protected Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private final float[] matrixValues = new float[9];

	// The bitmap on screen, and whether it is only a stand-in that a full load should replace
	Bitmap bitmapDisplayed;
	boolean reloadNeeded;

	float maxZoom = 1f;
	boolean dragEnabled;
	boolean gestureLocked;
	int lastX = -1;
	int lastY = -1;

	// A bitmap set before the view is laid out waits here until onLayout
	private Runnable pendingUpdate;

	public ImageViewTouchBase(Context context) {
		super(context);
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Runnable r = pendingUpdate;
		if (r != null) {
			pendingUpdate = null;
			r.run();
		}
	}

	/**
	 * Shows bitmap; fit lets a small bitmap grow to fill the view, reset drops the user's zoom.
	 * Before the view has a size the call waits for its layout.
	 */
	public void applyBitmap(Bitmap bitmap, boolean fit, boolean reset) {
		if (bitmap != null && getWidth() <= 0) {
			pendingUpdate = new ViewUpdater(this, bitmap, fit, reset);
			return;
		}
		pendingUpdate = null;
		setImageBitmap(bitmap);
		bitmapDisplayed = bitmap;
		reloadNeeded = false;
		baseMatrix.reset();
		if (bitmap != null) {
			float w = bitmap.getWidth();
			float h = bitmap.getHeight();
			float scale = Math.min(getWidth() / w, getHeight() / h);
			if (!fit)
				scale = Math.min(scale, 1f);
			baseMatrix.postScale(scale, scale);
			baseMatrix.postTranslate((getWidth() - w * scale) / 2f, (getHeight() - h * scale) / 2f);
			maxZoom = Math.max(1f, Math.max(w / getWidth(), h / getHeight()) * 4f);
		} else {
			maxZoom = 1f;
		}
		if (reset) {
			suppMatrix.reset();
			dragEnabled = gestureLocked = false;
		}
		setImageMatrix(getImageViewMatrix());
	}

	public void setImageBitmapResetBase(Bitmap bitmap, boolean reset) {
		applyBitmap(bitmap, true, reset);
	}

	/**
	 * Replaces the bitmap, recycling the one shown when recycleOld is set.
	 */
	public void resetImage(Bitmap bitmap, boolean recycleOld, boolean reset) {
		Bitmap old = bitmapDisplayed;
		setImageBitmapResetBase(bitmap, reset);
		if (recycleOld && old != null && old != bitmap)
			old.recycle();
	}

	public void clear() {
		setImageBitmapResetBase(null, true);
	}

	public void recycleBitmaps() {
		if (bitmapDisplayed != null)
			bitmapDisplayed.recycle();
	}

	/**
	 * Takes over the other view's bitmap, matrices and flags; the other view is left empty.
	 */
	public void copyFrom(ImageViewTouchBase other) {
		bitmapDisplayed = other.bitmapDisplayed;
		reloadNeeded = other.reloadNeeded;
		maxZoom = other.maxZoom;
		baseMatrix.set(other.baseMatrix);
		suppMatrix.set(other.suppMatrix);
		setImageBitmap(bitmapDisplayed);
		setImageMatrix(getImageViewMatrix());
		other.bitmapDisplayed = null;
		other.setImageBitmap(null);
	}

	public Matrix getImageViewMatrix() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	public float getScale() {
		suppMatrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}

	/**
	 * Zooms around (centerX, centerY), kept between 1 and maxZoom. Zoomed in, a drag pans and a
	 * swipe is locked; back at the base scale, neither.
	 */
	public boolean zoomTo(float scale, float centerX, float centerY) {
		if (bitmapDisplayed == null)
			return false;
		scale = Math.max(1f, Math.min(scale, maxZoom));
		dragEnabled = gestureLocked = scale > 1f;
		float delta = scale / getScale();
		suppMatrix.postScale(delta, delta, centerX, centerY);
		setImageMatrix(getImageViewMatrix());
		center(true, true);
		return true;
	}

	public boolean zoomTo(float scale) {
		return zoomTo(scale, getWidth() / 2f, getHeight() / 2f);
	}

	public void zoomIn() {
		zoomTo(getScale() * 1.25f);
	}

	public void zoomOut() {
		zoomTo(getScale() / 1.25f);
	}

	protected void postTranslate(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
	}

	public void panBy(float dx, float dy) {
		postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * Centres the bitmap along each chosen axis where it is smaller than the view, and otherwise
	 * moves it so that no gap shows at an edge.
	 */
	public void center(boolean horizontal, boolean vertical) {
		if (bitmapDisplayed == null)
			return;
		RectF rect = new RectF(0, 0, bitmapDisplayed.getWidth(), bitmapDisplayed.getHeight());
		getImageViewMatrix().mapRect(rect);
		float dx = 0;
		float dy = 0;
		if (vertical) {
			if (rect.height() < getHeight())
				dy = (getHeight() - rect.height()) / 2f - rect.top;
			else if (rect.top > 0)
				dy = -rect.top;
			else if (rect.bottom < getHeight())
				dy = getHeight() - rect.bottom;
		}
		if (horizontal) {
			if (rect.width() < getWidth())
				dx = (getWidth() - rect.width()) / 2f - rect.left;
			else if (rect.left > 0)
				dx = -rect.left;
			else if (rect.right < getWidth())
				dx = getWidth() - rect.right;
		}
		postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}
}
