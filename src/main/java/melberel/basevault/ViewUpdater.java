/*
 * Runnable that, when run, passes its stored bitmap and its fit and reset flags to applyBitmap on
 * the target ImageViewTouchBase.
 */
package melberel.basevault;

import android.graphics.Bitmap;

final class ViewUpdater implements Runnable {

	final ImageViewTouchBase targetView;
	private final Bitmap bitmap;
	private final boolean fitFlag;
	private final boolean resetFlag;

	ViewUpdater(
			final ImageViewTouchBase view,
			final Bitmap bmp, 
			final boolean fit,
			final boolean reset)
	{
		targetView = view;
		bitmap = bmp;
		fitFlag = fit;
		resetFlag = reset;
	}

	public final void run() 
	{
		targetView.applyBitmap(bitmap, fitFlag, resetFlag);
	}
}
