/*
 * Static helpers shared by the Robolectric tests. waitFor idles the main looper and sleeps in turn
 * so work posted from background threads can land, while start and extras launch an activity
 * through its lifecycle with a typed bundle. editor and find walk a dialog's view tree
 * depth-first. MediaStoreProvider keeps one list of rows, whose first six slots follow COLUMNS;
 * query, delete and call all work on that list, so a row added by a scan shows up in later queries
 * of the same test.
 */
package melberel.basevault;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helpers: mounted external storage, pictures made on the fly, and the host's MediaStore
 * for the "media" authority, kept in memory.
 */
final class VaultTestSupport {
	/**
	 * Column order of every provider row and cursor; matches compares a selection column through
	 * its index here.
	 */
	static final String[] COLUMNS = { "_id", "_data", "title", "bucket_id", "bucket_display_name", "duration" };

	/**
	 * Marks external storage as mounted and returns its directory; vault paths sit under it.
	 */
	static File root() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return Environment.getExternalStorageDirectory();
	}

	/**
	 * Creates parent folders, then writes a width by height bitmap filled with color as a JPEG at
	 * quality 90; returns file.
	 */
	static File picture(File file, int width, int height, int color) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/**
	 * Runs every task already queued on the main looper.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper until check holds, giving background threads time; fails after 10 s.
	 */
	static void waitFor(java.util.function.BooleanSupplier check) throws Exception {
		// 200 rounds with 50 ms sleeps make the 10 s limit; the check runs right after each idle,
		// so a condition already true returns without sleeping.
		for (int i = 0; i < 200; i++) {
			idle();
			if (check.getAsBoolean())
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	static <T extends Activity> T start(Class<T> type, Bundle extras) {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type);
		// A null bundle leaves the intent without extras.
		if (extras != null)
			intent.putExtras(extras);
		// setup takes the activity through create, start, resume and visible before it is
		// returned.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Pairs of key then value: Integer, Boolean and String[] get typed puts, anything else is cast
	 * to String, so another type throws ClassCastException, and an odd count throws
	 * ArrayIndexOutOfBoundsException on the last key.
	 */
	static Bundle extras(Object... keysAndValues) {
		Bundle b = new Bundle();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			Object v = keysAndValues[i + 1];
			String k = (String) keysAndValues[i];
			if (v instanceof Integer)
				b.putInt(k, (Integer) v);
			else if (v instanceof Boolean)
				b.putBoolean(k, (Boolean) v);
			else if (v instanceof String[])
				b.putStringArray(k, (String[]) v);
			else
				b.putString(k, (String) v);
		}
		return b;
	}

	static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * First EditText found depth-first in the dialog's decor view, or null.
	 */
	static android.widget.EditText editor(android.app.Dialog dialog) {
		return find(dialog.getWindow().getDecorView(), android.widget.EditText.class);
	}

	/**
	 * Returns view itself if it is of type, else searches the children in order, depth-first; null
	 * when nothing matches.
	 */
	static <T> T find(android.view.View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * Builds and registers a new provider with no rows under the media authority.
	 */
	static MediaStoreProvider mediaStore() {
		return Robolectric.buildContentProvider(MediaStoreProvider.class).create("media").get();
	}

	/**
	 * Rows of the gallery: content://media/VOLUME/images|video/media[/ID]. Selections of the form
	 * "column = ?" are honoured; a scan call adds a row for the scanned file.
	 */
	public static final class MediaStoreProvider extends ContentProvider {
		final List<Object[]> rows = new ArrayList<Object[]>(); // COLUMNS, then kind and volume
		/**
		 * Next _id; ids start at 1 and rise by one with each added row.
		 */
		int nextId = 1;
		String missingVolume; // a volume this device lacks: its queries give null

		/**
		 * Title is the file name without its extension, e.g. /x/DCIM/two.jpg gives two, and a path
		 * with no dot throws StringIndexOutOfBoundsException; bucket_id is the bucket's hashCode
		 * as text, and the volume is always external.
		 */
		long add(String kind, String path, String bucket, String duration) {
			String title = path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.'));
			rows.add(new Object[] { nextId, path, title, String.valueOf(bucket.hashCode()), bucket, duration, kind, "external" });
			return nextId++;
		}

		/**
		 * First row whose _data equals path, or null.
		 */
		Object[] row(String path) {
			for (Object[] row : rows)
				if (row[1].equals(path))
					return row;
			return null;
		}

		/**
		 * URI segments are volume, kind, media and an optional id: volume and kind must equal the
		 * row's, and a fourth segment must equal its _id. A selection such as "bucket_id = ?" is
		 * cut at '=' to a column name and compared as text with the first argument; an unknown
		 * column matches nothing.
		 */
		private boolean matches(Object[] row, Uri uri, String selection, String[] args) {
			List<String> segments = uri.getPathSegments();
			if (!segments.get(0).equals(row[7]) || !segments.get(1).equals(row[6]))
				return false;
			if (segments.size() > 3 && !segments.get(3).equals(String.valueOf(row[0])))
				return false;
			if (selection == null)
				return true;
			String column = selection.substring(0, selection.indexOf('=')).trim();
			for (int i = 0; i < COLUMNS.length; i++)
				if (COLUMNS[i].equals(column))
					return String.valueOf(row[i]).equals(args[0]);
			return false;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// A query on missingVolume returns null instead of a cursor.
			if (uri.getPathSegments().get(0).equals(missingVolume))
				return null;
			MatrixCursor cursor = new MatrixCursor(COLUMNS);
			for (Object[] row : rows)
				if (matches(row, uri, selection, args))
					cursor.addRow(java.util.Arrays.copyOf(row, COLUMNS.length));
			return cursor;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			int count = 0;
			// Loops over a copy so that removing from rows does not disturb the iteration.
			for (Object[] row : new ArrayList<Object[]>(rows))
				if (matches(row, uri, selection, args) && rows.remove(row))
					count++;
			return count;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Any method name is handled as a scan: the file URI in EXTRA_STREAM becomes an images
			// row in bucket Restored, and its content URI under the external images URI comes back
			// in the same extra.
			Uri file = extras.getParcelable(Intent.EXTRA_STREAM);
			long id = add("images", file.getPath(), "Restored", "0");
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
