/*
 * Robolectric tests of receiving pictures and videos shared from other apps. Each share goes
 * through MediaVaultReceive, which forwards to UiVaultReceive. That screen asks for confirmation
 * and a password through UiLogin, then moves each resolved file into the vault database and data
 * directory and deletes its media-store row. The tests seed files and rows in the
 * MediaStoreProvider from VaultTestSupport, then check vault rows, deleted originals and the
 * toasts shown. Also covered are unresolved URIs, a cancelled or failed login, a provider without
 * file paths, an empty share and UiSendResponder's password-then-confirm order.
 */
package melberel.basevault;

import static melberel.basevault.VaultTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import melberel.MediaVault.MediaVaultReceive;
import melberel.MediaVault.R;

@RunWith(RobolectricTestRunner.class)
public class ReceiveTest {
	private VaultTestSupport.MediaStoreProvider media;
	private File camera;

	@Before
	public void setUp() {
		camera = new File(root(), "DCIM/Camera");
		media = mediaStore();
	}

	private Uri addPicture(String name) throws Exception {
		File file = picture(new File(camera, name), 40, 30, Color.RED);
		// Adds a 40 × 30 picture and an images row in bucket Camera, and returns the content URI
		// built from the row id the provider assigned.
		return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media.add("images", file.getPath(), "Camera", "0"));
	}

	private Uri addVideo(String name) throws Exception {
		File file = new File(camera, name);
		file.getParentFile().mkdirs();
		file.createNewFile();
		// An empty file is enough for a video; the last argument is the duration that later shows
		// up in the vault row.
		return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, media.add("video", file.getPath(), "Camera", "61000"));
	}

	/** Shares the intent, confirms and logs in; returns the receiving screen. */
	private UiVaultReceive share(Intent send, boolean confirm, int loginResult) {
		MediaVaultReceive receive = Robolectric.buildActivity(MediaVaultReceive.class, send).setup().get();
		assertTrue(receive.isFinishing());
		Intent next = shadowOf(receive).getNextStartedActivity();
		UiVaultReceive screen = Robolectric.buildActivity(UiVaultReceive.class, next).setup().get();
		AlertDialog dialog = (AlertDialog) latestDialog();
		// Nothing is moved at the confirmation step; confirming only leads on to the password
		// request.
		dialog.getButton(confirm ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		if (confirm) {
			Intent login = shadowOf(screen).getNextStartedActivityForResult().intent;
			assertEquals(UiLogin.class.getName(), login.getComponent().getClassName());
			// The receiving screen asks for the password with IsEnteringPassword, so 501, the code
			// UiLogin returns for that flag, counts as a successful login here.
			assertTrue(login.getBooleanExtra("IsEnteringPassword", false));
			shadowOf(screen).receiveResult(login, loginResult, null);
		}
		// The screen finishes on every path, whether the share was cancelled, refused or
		// completed.
		assertTrue(screen.isFinishing());
		return screen;
	}

	private Cursor vaultRows() {
		return new VaultDatabase(RuntimeEnvironment.getApplication(), 0).open().queryAllAssets(0);
	}

	@Test
	public void sharingOnePictureMovesItIntoTheVault() throws Exception {
		Uri uri = addPicture("beach.jpg");
		File original = new File(camera, "beach.jpg");
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, uri);
		UiVaultReceive screen = share(send, true, 501);

		assertFalse(original.exists());
		// Moving removes both the file and its media-store row.
		assertNull(media.row(original.getPath()));
		Cursor rows = vaultRows();
		assertTrue(rows.moveToFirst());
		assertEquals(original.getPath(), rows.getString(rows.getColumnIndexOrThrow("origpath")));
		// The stored name drops the extension, and the folder takes the media bucket name.
		assertEquals("beach", rows.getString(rows.getColumnIndexOrThrow("name")));
		assertEquals("Camera", new VaultDatabase(screen, 0).open().getFolderName(rows.getLong(rows.getColumnIndexOrThrow("folderid"))));
		String newPath = rows.getString(rows.getColumnIndexOrThrow("newpath"));
		// The moved copy sits in the vault's data directory with .pss appended to its original
		// extension.
		assertTrue(newPath.startsWith(new VaultStorage(screen, 0).getDataDir()) && newPath.endsWith(".jpg.pss"));
		assertTrue(new File(newPath).exists());
		assertEquals("beach " + screen.getString(R.string.transferSucceeded), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharingSeveralVideosMovesEachWithItsTitleAndDuration() throws Exception {
		ArrayList<Uri> uris = new ArrayList<Uri>();
		uris.add(addVideo("a.mp4"));
		uris.add(addVideo("b.mp4"));
		Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("video/mp4").putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		share(send, true, 501);

		Cursor rows = vaultRows();
		// Each video gets its own row with type 1 and its media duration, and both media rows are
		// removed.
		assertEquals(2, rows.getCount());
		while (rows.moveToNext()) {
			assertEquals(1, rows.getInt(rows.getColumnIndexOrThrow("type")));
			assertEquals("61000", rows.getString(rows.getColumnIndexOrThrow("duration")));
		}
		assertTrue(media.rows.isEmpty());
	}

	@Test
	public void anUnresolvedUriIsLeftAloneAndTheRestMoves() throws Exception {
		ArrayList<Uri> uris = new ArrayList<Uri>();
		uris.add(addPicture("kept.jpg"));
		// Id 99 was never added, so this URI resolves to no row.
		uris.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 99));
		Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		UiVaultReceive screen = share(send, true, 501);
		assertEquals(1, vaultRows().getCount());
		// The unresolved id is reported between the failure prefix and suffix, while the
		// resolvable picture is still moved.
		assertEquals(screen.getString(R.string.transferFailedPrefix) + " 99 " + screen.getString(R.string.transferFailedSuffix),
				ShadowToast.getTextOfLatestToast());
		assertFalse(new File(camera, "kept.jpg").exists());
	}

	@Test
	public void cancellingOrFailingTheLoginLeavesTheFiles() throws Exception {
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, addPicture("stay.jpg"));
		// The same share is sent twice, once cancelled at the dialog and once with a login result
		// of 0; neither may move the file.
		share(send, false, 0);
		share(send, true, 0);
		assertTrue(new File(camera, "stay.jpg").exists());
		assertEquals(0, vaultRows().getCount());
	}

	/** A sharing app's provider that gives names but no file paths. */
	public static final class NoPathProvider extends android.content.ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[] { "_display_name" });
			cursor.addRow(new Object[] { uri.getLastPathSegment() });
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void aShareWithoutAPathColumnOrWithoutFilesClosesCleanly() {
		// Registers the provider under the shared authority used by the URI below.
		Robolectric.buildContentProvider(NoPathProvider.class).create("shared");
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.parse("content://shared/pics/pic.jpg"));
		MediaVaultReceive receive = Robolectric.buildActivity(MediaVaultReceive.class, send).setup().get();
		// Without a path column the receiver still forwards the share, passing the URI's path as
		// FileName.
		assertEquals("/pics/pic.jpg", shadowOf(receive).getNextStartedActivity().getStringExtra("FileName"));

		Intent none = new Intent(RuntimeEnvironment.getApplication(), UiVaultReceive.class).putExtra("MediaCount", 0);
		org.robolectric.android.controller.ActivityController<UiVaultReceive> empty = Robolectric.buildActivity(UiVaultReceive.class, none).setup();
		// A share with MediaCount 0 finishes at once, and destroy drives teardown to check it
		// completes without error.
		assertTrue(empty.get().isFinishing());
		empty.destroy();
	}

	@Test
	public void sendResponderAsksThePasswordThenConfirms() {
		UiSendResponder responder = start(UiSendResponder.class, null);
		Intent login = shadowOf(responder).getNextStartedActivityForResult().intent;
		assertTrue(login.getBooleanExtra("IsEnteringPasswordToHide", false));
		// 502 is the code UiLogin returns for IsEnteringPasswordToHide, so the responder treats
		// the login as passed and asks for confirmation.
		shadowOf(responder).receiveResult(login, 502, null);
		AlertDialog confirm = (AlertDialog) latestDialog();
		assertTrue(shadowOf(confirm).getMessage().toString().startsWith(responder.getString(R.string.hide_files_message)));
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(confirm.isShowing());
		// Declining closes the dialog and the responder together.
		assertTrue(responder.isFinishing());
	}
}
