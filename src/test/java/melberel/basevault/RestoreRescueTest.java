/*
 * Robolectric tests of the restore-all and rescue screens, driven through their buttons against a
 * real vault database on mounted external storage and the in-memory media provider from the test
 * support. Each test opens its own database into the shared db field before calling vaultFile,
 * because that helper writes through it; setUp only mounts storage and builds the storage settings
 * for vault type 0. Restore and rescue run in the background, so the tests poll until a view
 * changes before reading any result text.
 */
package melberel.basevault;

import static melberel.basevault.VaultTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import melberel.MediaVault.R;

@RunWith(RobolectricTestRunner.class)
public class RestoreRescueTest {
	/**
	 * Mounted external storage root; the original paths of vault records are built under it.
	 */
	private File rootDir;
	private VaultStorage settings;
	/**
	 * Opened by each test itself, not in setUp; vaultFile throws NullPointerException until it is.
	 */
	private VaultDatabase db;

	@Before
	public void setUp() {
		rootDir = root();
		settings = new VaultStorage(RuntimeEnvironment.getApplication(), 0);
	}

	/**
	 * Writes a 20x20 green JPEG at a fresh vault path from generateNewPath and records it with its
	 * original under rootDir, in folder F under the name x; returns the vault path.
	 */
	private String vaultFile(String original) throws Exception {
		String path = db.generateNewPath(false, "", false, ".jpg");
		picture(new File(path), 20, 20, Color.GREEN);
		db.addRecord(new File(rootDir, original).getPath(), path, "F", "x", "0", 0);
		return path;
	}

	/**
	 * Opens the restore screen for vault type 0 and presses done to start restoring, then waits,
	 * up to the 10 s of waitFor, for the restore button to show, which marks the end of the
	 * background run.
	 */
	private UiRestoreAll restore() throws Exception {
		UiRestoreAll screen = start(UiRestoreAll.class, extras("VaultType", 0));
		screen.findViewById(R.id.done_button).performClick();
		waitFor(() -> screen.restoreButton.getVisibility() == View.VISIBLE);
		return screen;
	}

	/**
	 * Result message the screen puts in its file size text view.
	 */
	private static String shown(UiRestoreAll screen) {
		return ((TextView) screen.findViewById(R.id.file_size_text)).getText().toString();
	}

	@Test
	public void restoreAllPutsEveryVaultFileBackAndMovesItsThumbnail() throws Exception {
		// Queries on the phone-storage volume answer null here, yet restore is expected to succeed
		// for both files.
		mediaStore().missingVolume = "phoneStorage";
		db = new VaultDatabase(RuntimeEnvironment.getApplication(), 0).open();
		String first = vaultFile("DCIM/one.jpg");
		String second = vaultFile("DCIM/two.jpg");
		picture(new File(rootDir, "DCIM/two.jpg"), 5, 5, Color.RED); // the name is taken again
		// Thumbnail of the first vault file in the private folder; after restore it must be gone,
		// and one named after the restored path must exist in the public folder.
		File thumb = new File(settings.getPrivateDir(), ThumbnailManager.makeThumbnailName(first));
		thumb.getParentFile().mkdirs();
		thumb.createNewFile();
		new File(settings.getPrivateDir(), ThumbnailManager.makeThumbnailName(second)).createNewFile();
		new File(settings.getPublicDir()).mkdirs();
		// Day-of-month and 24-hour pair, e.g. 0714 on the 7th at 14:xx, which restore is expected
		// to put before a clashing file name.
		String prefix = new SimpleDateFormat("ddHH").format(new Date());

		UiRestoreAll screen = restore();
		assertTrue(new File(rootDir, "DCIM/one.jpg").exists());
		// the taken name keeps its file; the restored one gets the day-hour prefix on its own name,
		// and its thumbnail under that name
		assertEquals(3, new File(rootDir, "DCIM").list().length);
		// With that example, two.jpg comes back as DCIM/0714_two.jpg.
		String prefixed = new File(rootDir, "DCIM/" + prefix + "_two.jpg").getPath();
		assertTrue(new File(prefixed).exists());
		assertTrue(new File(settings.getPublicDir(), ThumbnailManager.makeThumbnailName(prefixed)).exists());
		// Restored rows are removed from the database.
		assertEquals(0, db.countAssets(null));
		assertFalse(thumb.exists());
		assertTrue(new File(settings.getPublicDir(), ThumbnailManager.makeThumbnailName(new File(rootDir, "DCIM/one.jpg").getPath())).exists());
		// Two restored and none failed; labels come from resources, so the expected text follows
		// the locale.
		assertEquals("2 " + screen.getString(R.string.restoredLabel) + " : 0 " + screen.getString(R.string.failedLabel) + ". "
				+ screen.getString(R.string.movedToLabel) + " MediaVault", shown(screen));
		// After the result, the restore button closes the screen.
		screen.restoreButton.performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void restoreAllReportsAnEmptyVaultNoDatabaseOrNoScanner() throws Exception {
		// Fresh provider in which every volume answers.
		mediaStore();
		db = new VaultDatabase(RuntimeEnvironment.getApplication(), 0).open();
		// An open but empty database gives the empty-vault message.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.emptyVaultMessage), shown(restore()));
		// Closed before its file is deleted and replaced by a folder below.
		db.close();

		new File(settings.getDatabasePath()).delete();
		new File(settings.getDatabasePath()).mkdirs(); // a folder where the file should be
		// A folder at the database path cannot be opened as a database, giving the no-database
		// message.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.noDatabaseMessage), shown(restore()));

		// Started without extras; cancel alone finishes the screen.
		UiRestoreAll cancelled = start(UiRestoreAll.class, null);
		cancelled.findViewById(R.id.cancel_button).performClick();
		assertTrue(cancelled.isFinishing());
	}

	@Test
	public void restoreWaitsForTheMediaScanner() throws Exception {
		db = new VaultDatabase(RuntimeEnvironment.getApplication(), 0).open();
		String path = vaultFile("DCIM/one.jpg");
		UiRestoreAll screen = start(UiRestoreAll.class, null);
		// The private connected flag is declared on MediaScanner and set on restoreHelper, so
		// restoreHelper has to be a MediaScanner for this reflection to work.
		java.lang.reflect.Field connected = MediaScanner.class.getDeclaredField("connected");
		connected.setAccessible(true);
		connected.set(screen.restoreHelper, false); // not connected yet
		screen.findViewById(R.id.done_button).performClick();
		waitFor(() -> screen.restoreButton.getVisibility() == View.VISIBLE);
		// Restore stops with the scanner-not-ready message and leaves the vault file where it was.
		assertEquals(screen.getString(R.string.scannerNotReadyMessage), shown(screen));
		assertTrue(new File(path).exists());
	}

	@Test
	public void rescueAddsVaultFilesThatTheDatabaseDoesNotKnow() throws Exception {
		db = new VaultDatabase(RuntimeEnvironment.getApplication(), 0).open();
		String known = vaultFile("DCIM/known.jpg");
		// A vault-named file in the data folder that has no database row.
		File lost = picture(new File(settings.getDataDir(), "-5.jpg.pss"), 10, 10, Color.RED);
		// Same naming under a second vault data folder nested in rootDir; the file is empty.
		File card = new File(rootDir, "Card/MelbeRel/Vault/.Data/9.mp4.pss");
		card.getParentFile().mkdirs();
		card.createNewFile();
		// A .pss file outside any vault data folder; the counts below show it is not among the
		// three found.
		new File(rootDir, "Other/3.jpg.pss").getParentFile().mkdirs();
		new File(rootDir, "Other/3.jpg.pss").createNewFile();
		java.nio.file.Files.createSymbolicLink(new File(rootDir, "Other/loop").toPath(), rootDir.toPath()); // not followed

		UiRescueAssetInfo info = start(UiRescueAssetInfo.class, extras("VaultType", 0));
		info.findViewById(R.id.rescue_start_button).performClick();
		// Start closes the info screen and hands over to the worker through the next started
		// intent.
		Intent next = shadowOf(info).getNextStartedActivity();
		assertTrue(info.isFinishing());
		UiRescueAssetWorker worker = Robolectric.buildActivity(UiRescueAssetWorker.class, next).setup().get();
		TextView status = worker.findViewById(R.id.rescue_status_text);
		// The worker scans in the background; wait for the done title.
		waitFor(() -> status.getText().toString().startsWith(worker.getString(R.string.rescueDoneTitle)));
		// Three found (the known file plus the two unknown ones) and two rescued, so the database
		// ends with three rows.
		assertTrue(status.getText().toString().contains(worker.getString(R.string.foundLabel) + " 3 "));
		assertTrue(status.getText().toString().contains(worker.getString(R.string.rescuedLabel) + " 2 "));
		assertEquals(3, db.countAssets(null));
		assertTrue(db.hasNewPath(known) && db.hasNewPath(lost.getPath()) && db.hasNewPath(card.getPath()));
		// A rescued file's original is rebuilt under Rescued with .pss dropped: -5.jpg.pss becomes
		// rootDir/Rescued/-5.jpg.
		assertEquals(new File(rootDir, "Rescued/-5.jpg").getPath(), db.getOrigPathByNewPath(lost.getPath()));
		// The first row for query argument 2 is the mp4 from the nested card folder.
		android.database.Cursor videos = db.queryAllAssets(2);
		assertTrue(videos.moveToFirst());
		assertEquals(card.getPath(), videos.getString(videos.getColumnIndexOrThrow("newpath")));

		// Close leaves without starting the worker.
		UiRescueAssetInfo closed = start(UiRescueAssetInfo.class, null);
		closed.findViewById(R.id.rescue_close_button).performClick();
		assertNull(shadowOf(closed).getNextStartedActivity());
		assertTrue(closed.isFinishing());
	}
}
