/*
 * Handler bound to the viewer whose handleMessage ignores every message; Runnables posted to it
 * still run.
 */
package melberel.basevault;

import android.os.Handler;
import android.os.Message;

final class ImageViewHandler extends Handler {
    ImageViewHandler(UiOlderVersionViewImage activity) {
        super();
        this.owner = activity;
    }

    @Override
    public final void handleMessage(Message msg) {

    }

    final UiOlderVersionViewImage owner;
}
