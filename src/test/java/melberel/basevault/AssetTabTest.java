/*
 * Drives the asset tab through Robolectric against a fake media store and a real vault database
 * with files under a temporary root. setUp puts two camera pictures and one video in the store,
 * and vaultFile adds private pictures that have both a file and a database row. Each test opens
 * the tab, waits for its start tasks with settle, then uses clicks, long clicks, menu items and
 * dialog buttons to check the grids, the files on disk, the vault rows and the toasts.
 */
package melberel.basevault;

import static melberel.basevault.VaultTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import melberel.MediaVault.R;

@RunWith(RobolectricTestRunner.class)
public class AssetTabTest {
	private VaultTestSupport.MediaStoreProvider media;
	private File rootDir;
	private VaultStorage settings;
	private VaultDatabase db;
	private UiAssetTab tab;

	@Before
	public void setUp() throws Exception {
		rootDir = root();
		media = mediaStore();
		settings = new VaultStorage(RuntimeEnvironment.getApplication(), 0);
		db = new VaultDatabase(RuntimeEnvironment.getApplication(), 0).open();
		// b.jpg is added before a.jpg, so any test that finds a.jpg first shows the tab's own
		// sorting, not insertion order.
		for (String name : new String[] { "b.jpg", "a.jpg" })
			media.add("images", picture(new File(rootDir, "DCIM/Camera/" + name), 40, 30, Color.BLUE).getPath(), "Camera", "0");
		File clip = new File(rootDir, "Movies/clip.mp4");
		clip.getParentFile().mkdirs();
		clip.createNewFile();
		// The video's duration string is given as "5000", while the pictures give "0".
		media.add("video", clip.getPath(), "Movies", "5000");
	}

	/** A vault file of the folder, with its database row. */
	private String vaultFile(String folder, String name) throws Exception {
		// The vault file is written at a path the database hands out, and the row records an
		// original path under Pictures, so unhide has a known target.
		String path = db.generateNewPath(false, "", false, ".jpg");
		picture(new File(path), 40, 30, Color.GREEN);
		db.addRecord(new File(rootDir, "Pictures/" + name + ".jpg").getPath(), path, folder, name, "0", 0);
		return path;
	}

	private UiAssetTab open(Object... extras) throws Exception {
		tab = start(UiAssetTab.class, extras(extras));
		settle();
		return tab;
	}

	/** Lets the start tasks and any transfer run finish. */
	private void settle() throws Exception {
		// The tab is ready when its refresh task has finished and no loading dialog is still up;
		// transfers that run on start also end inside that window.
		waitFor(() -> tab.refreshTask != null && tab.refreshTask.getStatus() == android.os.AsyncTask.Status.FINISHED
				&& (tab.loadingDialog == null || !tab.loadingDialog.isShowing()));
	}

	private GridView grid(boolean isPublic) {
		return tab.findViewById(isPublic ? R.id.publicGrid : R.id.privateGrid);
	}

	private View item(boolean isPublic, int position) {
		GridView grid = grid(isPublic);
		// The view comes straight from the adapter, not from the grid's children, so the test does
		// not depend on layout having run.
		return grid.getAdapter().getView(position, null, grid);
	}

	/** Private items take their taps on the thumbnail, leaving the title for rename. */
	private View thumb(int position) {
		return item(false, position).findViewById(R.id.assetThumb);
	}

	private static void press(Dialog dialog, int which) {
		((AlertDialog) dialog).getButton(which).performClick();
		// idle is called after the click so work the click posts can finish before the next check.
		idle();
	}

	private static Dialog dialogSaying(String text) {
		// Searches every dialog shown, not only the latest, because several dialogs can open
		// during start.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(text))
				return d;
		throw new AssertionError("no dialog says " + text);
	}

	@Test
	public void browseShowsBucketsAndVaultFoldersThenTheirItems() throws Exception {
		vaultFile("Trip", "zulu");
		vaultFile("Trip", "alpha");
		// Sort order 2 puts "alpha" before "zulu", which the check on privAdapter item 0 relies
		// on.
		settings.setSortOrder(2);
		open();
		// Two buckets at folder level: Camera and Movies.
		assertEquals(2, grid(true).getAdapter().getCount());
		View camera = item(true, 0);
		assertEquals("Camera", ((TextView) camera.findViewById(R.id.folderName)).getText());
		assertEquals("(2)", ((TextView) camera.findViewById(R.id.folderCount)).getText());
		camera.performClick();
		assertEquals("Camera", tab.pubFolderName);
		assertEquals(2, tab.pubAdapter.getCount());
		assertEquals(View.VISIBLE, grid(true).getVisibility());

		assertEquals(1, grid(false).getAdapter().getCount());
		item(false, 0).performClick();
		assertEquals("Trip", tab.privFolderName);
		assertEquals("alpha", ((TransferItem) tab.privAdapter.getItem(0)).assetName);
		// The back press goes to whichever tab is current, so the private tab is selected first to
		// leave the Trip folder.
		tab.tabHost.setCurrentTabByTag("private");
		tab.onBackPressed();
		assertNull(tab.privFolderName);
		assertTrue(grid(false).getAdapter() instanceof FolderAdapter);

		// list layout and no folder level
		settings.setUseListView(1);
		settings.setDisableFolder(1);
		open();
		// With the folder level turned off, the public grid lists b.jpg, a.jpg and clip.mp4
		// directly, in a single column.
		assertEquals(3, grid(true).getAdapter().getCount());
		assertEquals(1, grid(true).getNumColumns());
		View row = item(false, 1);
		assertEquals("zulu", ((TextView) row.findViewById(R.id.assetName)).getText());
		// A picture's "0" duration shows as 00:00:00.
		assertEquals("00:00:00", ((TextView) row.findViewById(R.id.assetDuration)).getText());
	}

	@Test
	public void anEmptyVaultShowsItsEmptyText() throws Exception {
		open();
		assertEquals(View.GONE, grid(false).getVisibility());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.privateEmpty).getVisibility());
	}

	private Cursor vaultRows() {
		return db.queryAllAssets(0);
	}

	@Test
	public void hideOneItemOneFolderOrTheSelectedOnes() throws Exception {
		open();
		File a = new File(rootDir, "DCIM/Camera/a.jpg");
		File thumb = new File(settings.getPublicDir(), ThumbnailManager.makeThumbnailName(a.getPath()));
		thumb.getParentFile().mkdirs();
		thumb.createNewFile();
		// Opening Camera, then a long click on item 1 hides a.jpg at once, with no dialog.
		item(true, 0).performClick();
		item(true, 1).performLongClick();
		assertFalse(a.exists());
		assertNull(media.row(a.getPath()));
		Cursor rows = vaultRows();
		assertTrue(rows.moveToFirst());
		assertEquals(a.getPath(), rows.getString(rows.getColumnIndexOrThrow("origpath")));
		String hidden = rows.getString(rows.getColumnIndexOrThrow("newpath"));
		assertTrue(new File(hidden).exists());
		// the thumbnail goes along, into a private folder made for it
		assertFalse(thumb.exists());
		assertTrue(new File(settings.getPrivateDir(), ThumbnailManager.makeThumbnailName(hidden)).exists());
		assertEquals(tab.getString(R.string.successPrefix) + " a " + tab.getString(R.string.publicSuccessSuffix), ShadowToast.getTextOfLatestToast());
		idle();
		assertEquals(1, tab.pubAdapter.getCount());

		tab.onBackPressed();
		item(true, 1).performLongClick(); // the Movies folder
		// A whole folder asks first, and its transfer runs in the background, so settle waits for
		// it.
		press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		settle();
		assertEquals(2, vaultRows().getCount());
		assertFalse(new File(rootDir, "Movies/clip.mp4").exists());

		item(true, 0).performClick();
		// Menu item 1 turns on multi-select, so the next tap checks an item instead of opening it,
		// and item 3 then hides the checked items.
		shadowOf(tab).clickMenuItem(1);
		item(true, 0).performClick();
		assertTrue(((TransferItem) tab.pubAdapter.getItem(0)).checked);
		shadowOf(tab).clickMenuItem(3);
		press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		settle();
		assertEquals(3, vaultRows().getCount());
		// All three media rows are gone: a.jpg, the clip and finally b.jpg.
		assertTrue(media.rows.isEmpty());
	}

	@Test
	public void unhideOneItemOneFolderOrTheSelectedOnes() throws Exception {
		String[] paths = { vaultFile("Trip", "one"), vaultFile("Trip", "two"), vaultFile("Trip", "three"), vaultFile("Old", "four") };
		open();
		tab.tabHost.setCurrentTabByTag("private");
		item(false, 0).performClick(); // Trip
		// A long click on the first thumbnail in Trip unhides "one" to its original path and drops
		// its row, leaving 3.
		thumb(0).performLongClick();
		idle();
		assertFalse(new File(paths[0]).exists());
		assertTrue(new File(rootDir, "Pictures/one.jpg").exists());
		assertEquals(3, vaultRows().getCount());

		shadowOf(tab).clickMenuItem(1);
		thumb(0).performClick();
		shadowOf(tab).clickMenuItem(3);
		assertEquals(tab.getString(R.string.unhideSelectedPrompt), shadowOf((AlertDialog) latestDialog()).getMessage().toString());
		press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		settle();
		assertTrue(new File(rootDir, "Pictures/two.jpg").exists());

		tab.onBackPressed();
		// Position 1 at folder level is "Old", which has one picture.
		item(false, 1).performLongClick(); // Old
		press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		settle();
		assertTrue(new File(rootDir, "Pictures/four.jpg").exists());
		assertEquals(1, vaultRows().getCount());
		// Only "three" is still hidden: its file and its row remain.
		assertTrue(new File(paths[2]).exists());

		// a file already back at the original path is not overwritten
		picture(new File(rootDir, "Pictures/three.jpg"), 10, 10, Color.RED);
		item(false, 0).performClick();
		shadowOf(tab).clickMenuItem(1); // multi-select off again
		thumb(0).performLongClick();
		// The vault file is kept and a failure toast names the item, because the target already
		// existed.
		assertTrue(new File(paths[2]).exists());
		assertEquals(tab.getString(R.string.privateFailurePrefix) + " three " + tab.getString(R.string.failureSuffix), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteRenameAndMoveToAFolder() throws Exception {
		String[] paths = { vaultFile("Trip", "one"), vaultFile("Trip", "two"), vaultFile("Trip", "three"), vaultFile("Trip", "four") };
		settings.setUseListView(1);
		open();
		tab.tabHost.setCurrentTabByTag("private");
		item(false, 0).performClick();

		View row = item(false, 0);
		// renamed twice through the title, then through the duration label, before a reload
		String[] names = { "one", "1st", "2nd", "first" };
		int[] labels = { R.id.assetName, R.id.assetName, R.id.assetDuration };
		// i = 0 expects "one" in the editor and enters "1st"; i = 1 expects "1st" and enters
		// "2nd"; i = 2 uses the duration label, expects "2nd" and enters "first". Each dialog must
		// show the name saved by the one before it.
		for (int i = 0; i < labels.length; i++) {
			row.findViewById(labels[i]).performClick();
			AlertDialog rename = (AlertDialog) latestDialog();
			assertEquals(names[i], editor(rename).getText().toString());
			editor(rename).setText(names[i + 1]);
			press(rename, DialogInterface.BUTTON_POSITIVE);
		}
		assertEquals("first", ((TransferItem) tab.privAdapter.getItem(0)).assetName);
		Cursor renamed = db.queryAssets(null, 0);
		renamed.moveToFirst();
		assertEquals("first", renamed.getString(renamed.getColumnIndexOrThrow("name")));

		shadowOf(tab).clickMenuItem(1);
		thumb(0).performClick();
		// Menu item 4 deletes the checked items after a confirmation that names a lone item, so
		// its text ends with the new name.
		shadowOf(tab).clickMenuItem(4);
		assertTrue(shadowOf((AlertDialog) latestDialog()).getMessage().toString().endsWith(" first?"));
		press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(new File(paths[0]).exists());
		// A single delete finishes before the press returns; the two-item delete below needs
		// settle.
		assertEquals(3, vaultRows().getCount());

		thumb(0).performClick();
		thumb(1).performClick();
		shadowOf(tab).clickMenuItem(4);
		press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		settle();
		assertFalse(new File(paths[1]).exists() || new File(paths[2]).exists());
		assertEquals(1, vaultRows().getCount());

		thumb(0).performClick();
		// Menu item 5 picks a target folder through UiFolderList for a result; the chosen name
		// arrives in the FolderName extra.
		shadowOf(tab).clickMenuItem(5);
		Intent pick = shadowOf(tab).getNextStartedActivityForResult().intent;
		assertEquals(UiFolderList.class.getName(), pick.getComponent().getClassName());
		shadowOf(tab).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().putExtra("FolderName", "Work"));
		press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("1 pictures are moved to folder Work", ShadowToast.getTextOfLatestToast());
		settle();
		Cursor moved = db.queryAllAssets(0);
		moved.moveToFirst();
		assertEquals("Work", db.getFolderName(moved.getLong(moved.getColumnIndexOrThrow("folderid"))));
		// A finished move turns multi-select off.
		assertFalse(tab.privMultiSelect);

		// with nothing checked nothing moves, and the progress closes all the same
		shadowOf(tab).clickMenuItem(1);
		shadowOf(tab).clickMenuItem(5);
		pick = shadowOf(tab).getNextStartedActivityForResult().intent;
		shadowOf(tab).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().putExtra("FolderName", "Work"));
		press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("0 pictures are moved to folder Work", ShadowToast.getTextOfLatestToast());
		assertFalse(tab.loadingDialog.isShowing());
	}

	@Test
	public void aTapOpensTheItemOrTogglesItsCheck() throws Exception {
		File gif = new File(rootDir, "DCIM/Camera/c.gif");
		gif.createNewFile();
		media.add("images", gif.getPath(), "Camera", "0");
		open();
		item(true, 0).performClick();
		item(true, 1).performClick(); // a.jpg
		Intent viewer = shadowOf(tab).getNextStartedActivity();
		assertEquals(UiViewImage.class.getName(), viewer.getComponent().getClassName());
		String[] pictures = viewer.getStringArrayExtra("ImageFileList");
		assertEquals(2, pictures.length);
		assertEquals(pictures[viewer.getIntExtra("CurrentPosition", -1)], new File(rootDir, "DCIM/Camera/a.jpg").getPath());
		assertTrue(viewer.getBooleanExtra("IsPublic", false));
		item(true, 2).performClick();
		// The gif is not in the viewer's picture list, which holds 2 entries. It opens a separate
		// screen that receives its path in FilePath.
		assertEquals(gif.getPath(), shadowOf(tab).getNextStartedActivity().getStringExtra("FilePath"));

		tab.onBackPressed();
		item(true, 1).performClick();
		item(true, 0).performClick();
		Intent video = shadowOf(tab).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("video/*", video.getType());

		shadowOf(tab).clickMenuItem(1);
		item(true, 0).performClick();
		assertNull(shadowOf(tab).getNextStartedActivity());
		assertTrue(((TransferItem) tab.pubAdapter.getItem(0)).checked);
		shadowOf(tab).clickMenuItem(1);
		// Turning multi-select off clears the checks it set.
		assertFalse(((TransferItem) tab.pubAdapter.getItem(0)).checked);
	}

	@Test
	public void withoutLoginThePrivateSideAsksForThePassword() throws Exception {
		vaultFile("Trip", "one");
		// Mode 2 starts without the private side loaded, so the private grid has no adapter.
		open("MODE", 2, "VaultType", 0);
		assertNull(grid(false).getAdapter());
		tab.tabHost.setCurrentTabByTag("private");
		// Switching to the private tab falls back to public and asks for the password for a
		// result.
		assertEquals("public", tab.tabHost.getCurrentTabTag());
		Intent login = shadowOf(tab).getNextStartedActivityForResult().intent;
		assertTrue(login.getBooleanExtra("IsEnteringPassword", false));
		// A result code of 0 keeps the public tab. Only 501 opens the private tab and loads its
		// single folder.
		shadowOf(tab).receiveResult(login, 0, null);
		assertEquals("public", tab.tabHost.getCurrentTabTag());
		shadowOf(tab).receiveResult(login, 501, null);
		assertEquals("private", tab.tabHost.getCurrentTabTag());
		assertEquals(1, grid(false).getAdapter().getCount());
	}

	@Test
	public void atStartTheQueueIsDrainedTempFilesGoAndTheLicenceIsRefused() throws Exception {
		// A file under the data folder's .temp is removed on start.
		File shared = new File(settings.getDataDir() + ".temp/copy");
		shared.getParentFile().mkdirs();
		shared.createNewFile();
		// One queued transfer into folder "Left"; opening the tab runs it and empties the queue.
		db.addTransfer(new File(rootDir, "DCIM/Camera/a.jpg").getPath(), "Left", "a", 0, "0", true, 2, 1);
		open();
		assertFalse(shared.exists());
		assertEquals(0, db.queryTransfers().getCount());
		// the queued picture is in the vault, in the folder the queue named
		String hidden = new File(rootDir, "DCIM/Camera/a.jpg").getPath();
		Cursor rows = vaultRows();
		String folder = null;
		while (rows.moveToNext())
			if (rows.getString(rows.getColumnIndexOrThrow("origpath")).equals(hidden))
				folder = db.getFolderName(rows.getLong(rows.getColumnIndexOrThrow("folderid")));
		assertEquals("Left", folder);
		assertFalse(new File(hidden).exists());
		// The launch count in the apprater preferences goes up by one on each start.
		assertEquals(1, tab.getSharedPreferences("apprater", 0).getLong("launch_count", 0));

		Dialog licence = dialogSaying(tab.getString(R.string.licenseMessage));
		press(licence, DialogInterface.BUTTON_POSITIVE);
		// Accepting the licence dialog opens the app's store page and finishes the tab.
		assertEquals("market://details?id=melberel.MediaVault", shadowOf(tab).getNextStartedActivity().getData().toString());
		assertTrue(tab.isFinishing());
	}

	@Test
	public void vaultFilesOnAnotherStorageAreOfferedForAMove() throws Exception {
		File card = new File(rootDir, "external_sd/MelbeRel/Vault/.Data");
		for (String name : new String[] { "1.jpg.pss", "2.jpg.pss" }) {
			picture(new File(card, name), 10, 10, Color.RED);
			// Two vault files and their rows live under a Vault/.Data folder on another storage
			// root, which makes the tab offer to move them.
			db.addRecord(new File(rootDir, "external_sd/DCIM/" + name).getPath(), new File(card, name).getPath(), "Card", name, "0", 0);
		}
		open();
		press(dialogSaying(tab.getString(R.string.externalMoveMessage)), DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> String.valueOf(shadowOf((AlertDialog) latestDialog()).getMessage()).startsWith("2 files"));
		// The report gives the counts 2, 2 and 0 and the source folder, and the files now sit in
		// the internal data folder.
		assertEquals(tab.getString(R.string.moveDoneMessage, "2", "2", "0", card.getPath() + "/"), shadowOf((AlertDialog) latestDialog()).getMessage());
		assertTrue(new File(settings.getDataDir(), "1.jpg.pss").exists() && new File(settings.getDataDir(), "2.jpg.pss").exists());
		press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		Intent mail = shadowOf(tab).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
		assertEquals("[Success] Copy private files to internal storage",
				((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));

		// A folder with nothing to move ends in a toast instead of a report dialog.
		new MoveExternalToInternalTask(tab).execute(new String[] { rootDir + "/nothing/" });
		waitFor(() -> tab.getString(R.string.nothingToMoveMessage).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void unknownVaultFilesAreOfferedForRescue() throws Exception {
		// A .pss file in the data folder with no database row triggers the rescue offer.
		picture(new File(settings.getDataDir(), "7.jpg.pss"), 10, 10, Color.RED);
		open();
		press(dialogSaying(tab.getString(R.string.rescueOfferMessage)), DialogInterface.BUTTON_POSITIVE);
		assertEquals(UiRescueAssetInfo.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
		assertTrue(tab.isFinishing());
	}

	@Test
	public void theMenuOffersSelectionActionsToolsAndHelp() throws Exception {
		open();
		android.view.Menu menu = new org.robolectric.fakes.RoboMenu(tab);
		tab.onCreateOptionsMenu(menu);
		tab.onPrepareOptionsMenu(menu);
		// Seven items. Item 3 shows only while multi-select is on, and item 5 stays hidden on this
		// tab even then.
		assertEquals(7, menu.size());
		assertFalse(menu.findItem(3).isVisible());
		shadowOf(tab).clickMenuItem(1);
		tab.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(3).isVisible());
		assertFalse(menu.findItem(5).isVisible());
		shadowOf(tab).clickMenuItem(6);
		assertEquals(UiTools.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
		shadowOf(tab).clickMenuItem(7);
		assertEquals(UiHelp.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
	}
}
