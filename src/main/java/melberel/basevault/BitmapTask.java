/*
 * Image job that decode turns into a Bitmap, with awaitResult inherited from Awaitable.
 */
package melberel.basevault;

import android.graphics.Bitmap;

public interface BitmapTask extends Awaitable {
	public Bitmap decode();
}
