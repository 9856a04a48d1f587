/*
 * Handler owned by UiViewImage; handleMessage ignores every message, and the shown code uses it to
 * post runnables.
 */
package melberel.basevault;

import android.os.Handler;
import android.os.Message;

final class ImageHandler extends Handler {
	final UiViewImage image;
	ImageHandler(UiViewImage image) {
		super();
		this.image = image;
	}

	@Override
	public final void handleMessage(Message msg) {
	}
}
