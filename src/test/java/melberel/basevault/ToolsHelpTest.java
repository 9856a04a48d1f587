/*
 * Robolectric tests of the tools and help list screens, which act on the position of a clicked
 * row: a click either starts another screen, seen as the next started intent, or does its work in
 * place and shows a toast. In tools, row 1 mails the log, rows 2 to 4 open settings, restore and
 * rescue, and row 5 clears thumbnail files. In help, row 0 opens password help or asset-tab help
 * depending on IsLoginPage, and rows 1 and 2 open web pages.
 */
package melberel.basevault;

import static melberel.basevault.VaultTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import melberel.MediaVault.R;

@RunWith(RobolectricTestRunner.class)
public class ToolsHelpTest {
	/**
	 * Clicks the row at position and returns the intent it started, or null when nothing was
	 * started.
	 */
	private static Intent click(android.app.ListActivity list, int position) {
		shadowOf(list.getListView()).performItemClick(position);
		return shadowOf(list).getNextStartedActivity();
	}

	@Test
	public void sendLogsMailsTheLogFileOrSaysThereIsNone() {
		UiTools tools = start(UiTools.class, extras("IsLoginPage", true));
		// Without a log file nothing starts and a toast says so.
		assertNull(click(tools, 1));
		assertEquals(tools.getString(R.string.no_log_file), ShadowToast.getTextOfLatestToast());

		// Storage is mounted before the logger writes its file.
		root();
		Logger logger = new Logger("MediaVault");
		logger.log("something happened");
		tools = start(UiTools.class, extras("IsLoginPage", true));
		// With a log present, a send intent carries the log file URI and a fixed subject, and the
		// tools screen closes.
		Intent mail = click(tools, 1);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(Uri.fromFile(new File(logger.getLogFilePath())), mail.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("MediaVault Logs (5.2.2)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(tools.isFinishing());
	}

	@Test
	public void clearVaultFoldersRemovesOnlyThumbnailFiles() throws Exception {
		VaultStorage vault = new VaultStorage(RuntimeEnvironment.getApplication(), 0);
		// Files ending in .psst or .pth directly in the public and private folders go; a .jpg and
		// a .psst inside a folder named like one are kept.
		File[] removed = { new File(vault.getPublicDir(), "a.psst"), new File(vault.getPrivateDir(), "b.pth") };
		File[] kept = { new File(vault.getPublicDir(), "c.jpg"), new File(vault.getPrivateDir(), "sub.psst/d.psst") };
		for (File f : new File[] { removed[0], removed[1], kept[0], kept[1] }) {
			f.getParentFile().mkdirs();
			f.createNewFile();
		}
		UiTools tools = start(UiTools.class, null);
		// The list holds six rows.
		assertEquals(6, tools.getListView().getCount());
		assertNull(click(tools, 5));
		assertEquals(tools.getString(R.string.folders_cleared), ShadowToast.getTextOfLatestToast());
		assertFalse(removed[0].exists() || removed[1].exists());
		assertTrue(kept[0].exists() && kept[1].exists());
	}

	@Test
	public void toolEntriesOpenTheirScreens() {
		Class<?>[] screens = { UiSettings.class, UiRestoreAll.class, UiRescueAssetInfo.class };
		for (int i = 0; i < screens.length; i++) {
			UiTools tools = start(UiTools.class, extras("VaultType", 0));
			// Rows 2, 3 and 4 open the three screens in that order, and each click closes the
			// tools screen.
			Intent intent = click(tools, i + 2);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertTrue(tools.isFinishing());
		}
	}

	@Test
	public void helpOpensPasswordOrVaultHelpAndTheTwoLinks() {
		// From the login page, row 0 opens password help.
		UiHelp help = start(UiHelp.class, extras("IsLoginPage", true));
		Intent passwordHelp = click(help, 0);
		assertEquals(UiPasswordHelp.class.getName(), passwordHelp.getComponent().getClassName());
		// Rows 1 and 2 start intents whose data is the FAQ page and the support page.
		assertEquals("http://www.appvendor.example/vaultfaqs.asp", click(help, 1).getData().toString());
		assertEquals("http://www.appvendor.example/support.html", click(help, 2).getData().toString());

		UiPasswordHelp passwordScreen = Robolectric.buildActivity(UiPasswordHelp.class, passwordHelp).setup().get();
		passwordScreen.findViewById(R.id.close_button).performClick();
		assertTrue(passwordScreen.isFinishing());

		// Without IsLoginPage, row 0 opens asset-tab help, whose help checkbox is hidden and whose
		// continue button only closes it.
		help = start(UiHelp.class, null);
		Intent assetHelp = click(help, 0);
		assertEquals(UiAssetTabHelp.class.getName(), assetHelp.getComponent().getClassName());
		UiAssetTabHelp normalHelp = Robolectric.buildActivity(UiAssetTabHelp.class, assetHelp).setup().get();
		assertEquals(View.GONE, normalHelp.findViewById(R.id.helpCheckBox).getVisibility());
		normalHelp.findViewById(R.id.continueButton).performClick();
		assertNull(shadowOf(normalHelp).getNextStartedActivity());
		assertTrue(normalHelp.isFinishing());
	}
}
