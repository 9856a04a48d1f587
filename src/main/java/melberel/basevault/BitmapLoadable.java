/*
 * Cancellable task that can also decode and return a Bitmap.
 */
package melberel.basevault;

import android.graphics.Bitmap;

public interface BitmapLoadable extends CancellableTask {

	Bitmap decode();
	
}
