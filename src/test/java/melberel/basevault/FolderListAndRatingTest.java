/*
 * Robolectric tests for the folder picker and the rating prompt. The picker test seeds two records
 * in different folders and checks that UiFolderList lists a create row above them. It then checks
 * that the picker answers its caller with the chosen or newly typed folder name in the FolderName
 * extra. The rating test drives AppRater.showRatingPrompt through the launch count and
 * first-launch date kept in the apprater preferences, then through each of the dialog's three
 * buttons.
 */
package melberel.basevault;

import static melberel.basevault.VaultTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melberel.MediaVault.R;

@RunWith(RobolectricTestRunner.class)
public class FolderListAndRatingTest {
	/**
	 * waitFor polls until the adapter is set, so callers never read a list that has not been
	 * filled yet.
	 */
	private static UiFolderList openList() throws Exception {
		UiFolderList list = start(UiFolderList.class, extras("VaultType", 0));
		waitFor(() -> list.getListAdapter() != null);
		return list;
	}

	@Test
	public void folderListOffersTheVaultFoldersUnderACreateRow() throws Exception {
		VaultDatabase db = new VaultDatabase(RuntimeEnvironment.getApplication(), 0).open();
		db.addRecord("/o/a.jpg", "/n/a.pss", "Holidays", "a", "0", 0);
		db.addRecord("/o/b.jpg", "/n/b.pss", "Work", "b", "0", 0);
		UiFolderList list = openList();
		ListAdapter adapter = list.getListAdapter();
		// Three rows: the create row at position 0 plus one row for each of the two seeded
		// folders.
		assertEquals(3, adapter.getCount());
		assertEquals("Create New Folder", ((TextView) adapter.getView(0, null, list.getListView()).findViewById(R.id.folder_name)).getText());
		assertNull(list.pd);

		// Clicking a folder row answers RESULT_OK with that folder's name and finishes the picker.
		adapter.getView(2, null, list.getListView()).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		assertEquals("Work", shadowOf(list).getResultIntent().getStringExtra("FolderName"));
		assertTrue(list.isFinishing());

		// The first picker has finished, so a fresh one is opened for the create-row path.
		list = openList();
		list.getListAdapter().getView(0, null, list.getListView()).performClick();
		AlertDialog create = (AlertDialog) latestDialog();
		editor(create).setText("New one");
		create.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("New one", shadowOf(list).getResultIntent().getStringExtra("FolderName"));
	}

	private static Button button(Dialog dialog, int index) {
		// Finds the dialog's button row through the parent of the first Button in the window.
		// Child 0 of that row is skipped, so index 0 returns the second child.
		ViewGroup buttons = (ViewGroup) find(dialog.getWindow().getDecorView(), Button.class).getParent();
		return (Button) buttons.getChildAt(index + 1);
	}

	@Test
	public void ratingPromptComesAfterSevenLaunchesAndThreeDays() {
		Application app = RuntimeEnvironment.getApplication();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SharedPreferences prefs = app.getSharedPreferences("apprater", 0);
		// Seven calls raise launch_count to 7, but the first-launch date stored by these calls is
		// recent, so no dialog appears yet.
		for (int i = 0; i < 7; i++)
			AppRater.showRatingPrompt(activity, app.getResources(), 0);
		assertNull(latestDialog());
		assertEquals(7, prefs.getLong("launch_count", 0));

		// Backdating the first launch by 4 days (4 × 86,400,000 = 345,600,000 ms) meets the
		// three-day condition, so the next call shows the prompt.
		prefs.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000).commit();
		AppRater.showRatingPrompt(activity, app.getResources(), 0);
		Dialog dialog = latestDialog();
		assertTrue(dialog.isShowing());
		button(dialog, 0).performClick();
		assertEquals("market://details?id=melberel.MediaVault", shadowOf(activity).getNextStartedActivity().getData().toString());
		assertFalse(dialog.isShowing());

		AppRater.showRatingPrompt(activity, app.getResources(), 0);
		// The second button only dismisses: appratedontshowagain stays false, so later calls still
		// prompt.
		button(latestDialog(), 1).performClick();
		assertFalse(latestDialog().isShowing());
		assertFalse(prefs.getBoolean("appratedontshowagain", false));

		AppRater.showRatingPrompt(activity, app.getResources(), 0);
		Dialog last = latestDialog();
		button(last, 2).performClick();
		assertTrue(prefs.getBoolean("appratedontshowagain", true));
		AppRater.showRatingPrompt(activity, app.getResources(), 0);
		// Once the third button has set appratedontshowagain, a further call builds no dialog, so
		// the latest dialog is still the same object.
		assertSame(last, latestDialog());
	}
}
