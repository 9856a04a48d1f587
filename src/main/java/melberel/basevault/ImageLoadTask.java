/*
 * A cancellable bitmap decode: decode passes the uri, descriptor, options and a size limit of 480
 * to the owner's decodeBitmap, while execute cancels it through requestCancelDecode on the shared
 * options and then waits until decode signals done.
 */
package melberel.basevault;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

final class ImageLoadTask extends AbstractImageTask implements BitmapLoadable {
    public ImageLoadTask(UiOlderVersionViewImage activity, ParcelFileDescriptor instream, Uri imageUri) {

        super(activity);
        maxSize = 480;
        uri = imageUri;
        options = new BitmapFactory.Options();
        fileDescriptor = instream;
    }

    @Override
    public final boolean prepare() {
        startTime = System.currentTimeMillis();
        options.requestCancelDecode();
        return true;
    }

    @Override
    public final Bitmap decode(){
        try {
            return owner.decodeBitmap(maxSize, uri, fileDescriptor, options);
        } catch(Exception e) {
            return null;
        } finally {
            // Done in finally so a waiting execute is woken whether decoding succeeds, returns
            // null or throws.
            signalDone();
        }
    }

    long startTime;
    private final int maxSize;

    private final Uri uri;
    BitmapFactory.Options options;
    ParcelFileDescriptor fileDescriptor;
}
