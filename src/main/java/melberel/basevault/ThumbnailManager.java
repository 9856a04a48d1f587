package melberel.basevault;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The thumbnail cache. Thumbnails of gallery files live in the public folder and those of vault
 * files in the private folder, each under the .psst name made from the file's path.
 */
public final class ThumbnailManager {
	// VaultStorage.cleanupIfSmallThumbs rebuilds the cache when a thumbnail is under 150 wide.
	private static final int THUMBNAIL_SIZE = 200;

	private final VaultStorage storage;

	public ThumbnailManager(Context context, int vaultType) {
		storage = new VaultStorage(context, vaultType);
	}

	/**
	 * The same path always gives the same name; null gives null.
	 */
	public static String makeThumbnailName(String path) {
		if (path == null)
			return null;
		return Integer.toHexString(path.hashCode()) + "_" + path.substring(path.lastIndexOf('/') + 1).replace('.', '_') + ".psst";
	}

	final String thumbnailDir(boolean isPublic) {
		return isPublic ? storage.getPublicDir() : storage.getPrivateDir();
	}

	/**
	 * Returns null when the thumbnail is not saved yet.
	 */
	public Bitmap loadThumbnail(String name, boolean isPublic) {
		File file = new File(thumbnailDir(isPublic) + name);
		return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
	}

	/**
	 * The thumbnail folder, made with its .nomedia file when it is missing.
	 */
	final File thumbnailFolder(boolean isPublic) {
		File dir = new File(thumbnailDir(isPublic));
		if (!dir.exists() && storage.ensureDirectory(dir)) {
			try {
				new File(dir, ".nomedia").createNewFile();
			} catch (Throwable t) {
				// The folder is still usable
			}
		}
		return dir;
	}

	public boolean saveThumbnail(Bitmap bitmap, String name, boolean isPublic) {
		File dir = thumbnailFolder(isPublic);
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, name));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
			out.close();
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	/**
	 * Decodes the picture at about thumbnail size, turned upright by its EXIF orientation. Returns
	 * null when the file cannot be decoded.
	 */
	public Bitmap makeBitmap(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0)
			return null;
		opts.inSampleSize = Math.max(1, Math.min(opts.outWidth, opts.outHeight) / THUMBNAIL_SIZE);
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null)
			return null;
		int degrees;
		switch (ExifHelper.getExifOrientation(path)) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			degrees = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			degrees = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			degrees = 270;
			break;
		default:
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public Bitmap getVideoFrame(String path) {
		return new VideoThumbnailExtractor().loadThumbnail(path);
	}
}
