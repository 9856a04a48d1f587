/*
 * Decodes one image URI into a Bitmap by calling UiViewImage.decodeBitmap with a 720 size limit
 * and the EXIF orientation read from the URI's path. requestCancel records the time and asks the
 * shared BitmapFactory.Options to stop a decode that is running. decode turns every failure into
 * null and calls markDone in all cases.
 */
package melberel.basevault;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

final class ImageDecodeTask extends AwaitableTask implements BitmapTask {
	private final int maxSize;
	BitmapFactory.Options options;
	ParcelFileDescriptor fileDescriptor;
	long startTime;
	private final Uri uri;
	public ImageDecodeTask(UiViewImage image,
			ParcelFileDescriptor fileDescriptor, Uri uri) {
		super(image);
		this.options = new BitmapFactory.Options();
		this.uri = uri;
		this.maxSize = 720;
		this.fileDescriptor = fileDescriptor;
	}

	@Override
	public final boolean requestCancel() {
		this.startTime = System.currentTimeMillis();
		this.options.requestCancelDecode();
		return true;
	}

	@Override
	public final Bitmap decode() {
		Bitmap decodeBitmap = null;
		try {
			final String path = this.uri.getPath();
			final int rotation = ExifHelper.getExifOrientation(path);
			decodeBitmap = this.image.decodeBitmap(this.maxSize, this.uri,
					this.fileDescriptor, this.options, rotation);
		}
		catch (Exception ex) {
			decodeBitmap = null;
		}
		catch (Throwable t) {
			decodeBitmap = null;
		}
		finally {
			this.markDone();
		}
		return decodeBitmap;
	}
}
