/*
 * Robolectric tests of VaultDatabase at the database path that VaultStorage gives for vault type
 * 0: schema creation and upgrade of an older file, folder reuse, asset queries under each sort
 * order, launch codes per vault type, the transfer queue, and vault path generation and rebasing.
 * Each test opens its own VaultDatabase. Queries read the sort order from the stored settings, so
 * calling setSortOrder on the shared settings changes what the same open database returns.
 */
package melberel.basevault;

import static melberel.basevault.VaultTestSupport.root;
import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VaultDatabaseTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Same vault type as the databases opened here, giving the database path and sort-order
	 * setting they use.
	 */
	private final VaultStorage settings = new VaultStorage(context, 0);

	/**
	 * Joins the name column of every row with single spaces and closes the cursor, e.g. rows beta
	 * and gamma give "beta gamma".
	 */
	private static String names(Cursor c) {
		StringBuilder b = new StringBuilder();
		while (c.moveToNext())
			b.append(c.getString(c.getColumnIndexOrThrow("name"))).append(' ');
		c.close();
		return b.toString().trim();
	}

	@Test
	public void aNewFileGetsTheWholeSchemaAndAnOldOneIsUpgraded() {
		// A new file gets the info table with databaseversion 1.
		new VaultDatabase(context, 0).open().close();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(settings.getDatabasePath(), null, 0);
		Cursor version = db.rawQuery("SELECT infovalue FROM vaultinfotable WHERE infoname = 'databaseversion'", null);
		assertTrue(version.moveToFirst());
		assertEquals("1", version.getString(0));
		db.close();

		// An older file with only the three base tables, without the locked column or launch
		// codes.
		new File(settings.getDatabasePath()).delete();
		db = SQLiteDatabase.openOrCreateDatabase(settings.getDatabasePath(), null);
		db.execSQL("create table mediaassettable (_id integer primary key autoincrement, origpath text not null, name text not null, duration text not null, type integer not null, folderid integer not null, newpath text not null)");
		db.execSQL("create table folderlisttable (_id integer primary key autoincrement, foldername text not null)");
		db.execSQL("create table vaultinfotable (_id integer primary key autoincrement, infoname text not null, infovalue text not null)");
		db.close();
		// Opening upgrades it: launch codes work, a locked column exists and reads null, and a
		// null duration is stored as 0.
		VaultDatabase upgraded = new VaultDatabase(context, 0).open();
		assertTrue(upgraded.setLaunchCode(0, "4321"));
		assertEquals("4321", upgraded.getLaunchCode(0));
		upgraded.addRecord("/o/a.jpg", "/n/a.pss", "F", "a", null, 0);
		Cursor rows = upgraded.queryAllAssets(0);
		assertTrue(rows.moveToFirst());
		assertTrue(rows.isNull(rows.getColumnIndexOrThrow("locked")));
		assertEquals("0", rows.getString(rows.getColumnIndexOrThrow("duration")));
	}

	@Test
	public void foldersAreReusedByNameAndAssetsQueriedByTypeAndSortOrder() {
		VaultDatabase db = new VaultDatabase(context, 0).open();
		// queryFolders counts two after these three records, so the second Trip record reuses the
		// first one's folder.
		long b = db.addRecord("/o/b.jpg", "/n/b.pss", "Trip", "beta", "0", 0);
		db.addRecord("/o/a.mp4", "/n/a.pss", "Trip", "Alpha", "900", 1);
		db.addRecord("/o/c.jpg", "/n/c.pss", null, "gamma", "0", 0);
		Cursor folders = db.queryFolders();
		assertEquals(2, folders.getCount());
		folders.close();
		String trip = null;
		// The folder id of record b is found by scanning all assets for its _id.
		Cursor all = db.queryAssets(null, 0);
		while (all.moveToNext())
			if (all.getLong(0) == b)
				trip = all.getString(all.getColumnIndexOrThrow("folderid"));
		all.close();
		assertEquals("Trip", db.getFolderName(Long.parseLong(trip)));
		assertEquals(2, db.countAssets(trip));
		assertEquals(3, db.countAssets(null));

		// Sort order 2 gives name order, and sort order 3 gives the reverse here: gamma, beta,
		// Alpha.
		settings.setSortOrder(2);
		assertEquals("Alpha beta", names(db.queryAssets(trip, 0)));
		assertEquals("beta gamma", names(db.queryAllAssets(1)));
		assertEquals("Alpha", names(db.queryAssets(null, 2)));
		settings.setSortOrder(3);
		assertEquals("gamma beta Alpha", names(db.queryAllAssets(0)));
		// A query argument outside the known kinds returns null, not a cursor.
		assertNull(db.queryAllAssets(7));

		// Moving b to folder Other leaves one asset in Trip.
		assertTrue(db.setAssetFolder((int) b, "Other"));
		assertEquals(1, db.countAssets(trip));
		// Rename succeeds only while the old name matches, so a second rename from beta fails.
		assertTrue(db.renameAsset("beta", b, "bravo"));
		assertFalse(db.renameAsset("beta", b, "again"));
		assertEquals("/o/b.jpg", db.getOrigPathByNewPath("/n/b.pss"));
		// Path lookups are exact: /n/b does not match /n/b.pss.
		assertTrue(db.hasNewPath("/n/b.pss") && db.hasOrigPath("/o/b.jpg") && !db.hasNewPath("/n/b"));
		// Deleting by new path removes b, so deleting by its id afterwards finds nothing.
		assertTrue(db.deleteAssetByNewPath("/n/b.pss"));
		assertFalse(db.deleteAsset(b));
	}

	@Test
	public void launchCodesAreKeptPerVaultType() {
		VaultDatabase db = new VaultDatabase(context, 0).open();
		// No code is set yet.
		assertNull(db.getLaunchCode(0));
		// A second call replaces the first code; the asserts show types 2 and 3 read the same
		// code, while type 1 stays separate.
		db.setLaunchCode(0, "1111");
		db.setLaunchCode(0, "2222");
		db.setLaunchCode(2, "3333");
		assertEquals("2222", db.getLaunchCode(0));
		assertNull(db.getLaunchCode(1));
		assertEquals("3333", db.getLaunchCode(3));

		// the photo vault takes over a hidden mode code as its launch code
		context.getSharedPreferences(new VaultStorage(context, 1).getVaultName() + "Settings", Context.MODE_PRIVATE)
				.edit().putString("HiddenModeCode", "5555").commit();
		assertEquals("5555", new VaultDatabase(context, 1).open().getLaunchCode(1));
		// a row that holds no code gets the new one
		db.setLaunchCode(2, null);
		db.setLaunchCode(2, "4444");
		assertEquals("4444", db.getLaunchCode(2));
	}

	@Test
	public void transfersAreQueuedAndRemovedByFileName() {
		VaultDatabase db = new VaultDatabase(context, 0).open();
		// The boolean argument is stored as the public column, 0 for false, and the last argument
		// as transfertype; the rows come back in the order they were added.
		assertTrue(db.addTransfer("/a.jpg", "F", "a", 0, "0", true, 4, 1));
		assertTrue(db.addTransfer("/b.pss", "G", "b", 1, "10", false, 5, 2));
		Cursor queue = db.queryTransfers();
		assertEquals(2, queue.getCount());
		queue.moveToLast();
		assertEquals(0, queue.getInt(queue.getColumnIndexOrThrow("public")));
		assertEquals(2, queue.getInt(queue.getColumnIndexOrThrow("transfertype")));
		queue.close();
		// Deleting by file name succeeds once; the second call finds no row.
		assertTrue(db.deleteTransfer("/a.jpg"));
		assertFalse(db.deleteTransfer("/a.jpg"));
		assertEquals(1, db.queryTransfers().getCount());
	}

	@Test
	public void newPathsAreUniqueVaultNamesAndMovedPathsRebaseTheOriginal() throws Exception {
		String external = root().getPath();
		VaultDatabase db = new VaultDatabase(context, 0).open();
		// A path in the data folder ending in a number, possibly negative, then the extension and
		// .pss.
		String first = db.generateNewPath(false, "", false, ".jpg");
		assertTrue(first.startsWith(settings.getDataDir()));
		assertTrue(first.matches(".*/-?\\d+\\.jpg\\.pss"));
		// A given storage root is used as the base; with the first argument true the root is
		// placed under the external root.
		assertTrue(db.generateNewPath(false, "/sdcard2", true, ".mp4").startsWith("/sdcard2/MelbeRel/Vault/.Data/"));
		assertEquals(external + "/ext/MelbeRel/Vault/.Data/", db.generateNewPath(true, "/ext", false, ".jpg").replaceAll("[^/]*$", ""));
		db.addRecord(first, first, "F", "x", "0", 0);
		// Once first is recorded, twenty further paths all differ from it.
		for (int i = 0; i < 20; i++)
			assertNotEquals(first, db.generateNewPath(false, "", false, ".jpg"));

		// only the row of that very file name moves, not one whose name ends with it
		db.addRecord("/sdcard/DCIM/y.jpg", "/sdcard/MelbeRel/Vault/.Data/142.jpg.pss", "F", "y", "0", 0);
		db.addRecord("/sdcard/DCIM/x.jpg", "/sdcard/MelbeRel/Vault/.Data/42.jpg.pss", "F", "x", "0", 0);
		// The first call returns 2 and rebases the x row's original from /sdcard onto the external
		// root; the y row, whose file name only ends in 42.jpg.pss, keeps its original.
		String moved = external + "/MelbeRel/Vault/.Data/42.jpg.pss";
		assertEquals(2, db.updateOrigPathByNewPath("42.jpg.pss", moved));
		assertEquals(external + "/DCIM/x.jpg", db.getOrigPathByNewPath(moved));
		assertEquals("/sdcard/DCIM/y.jpg", db.getOrigPathByNewPath("/sdcard/MelbeRel/Vault/.Data/142.jpg.pss"));
		// the same storage root again gives 1 and changes nothing
		assertEquals(1, db.updateOrigPathByNewPath("42.jpg.pss", moved));
		// An unknown file name returns 0.
		assertEquals(0, db.updateOrigPathByNewPath("missing.pss", moved));
	}
}
