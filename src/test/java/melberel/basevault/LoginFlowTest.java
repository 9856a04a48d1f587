/*
 * Robolectric tests of the login screens and the routing around them. The launcher chain runs from
 * MediaVaultRoot through MediaVault, which opens a login or tab screen according to settings
 * stored in VaultStorage. The tests cover first-run password creation followed by settings, help
 * and the tab view. They also check password checks and the result codes that other screens read,
 * the change-password path through UiTools, the classic keypad, and the screens that redirect to
 * UiVersionTooOld while FlagHolder is disabled. Each test seeds and reads the vault's state
 * through the shared VaultStorage field, so state written in one step of a test is visible to the
 * screens started later in that test.
 */
package melberel.basevault;

import static melberel.basevault.VaultTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import melberel.MediaVault.MediaVault;
import melberel.MediaVault.MediaVaultRoot;
import melberel.MediaVault.R;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
	/**
	 * Storage for vault type 0, the same store the screens under test read and write.
	 */
	private final VaultStorage vault = new VaultStorage(RuntimeEnvironment.getApplication(), 0);

	/**
	 * Takes the next started intent off the shadow's queue and returns null when nothing was
	 * started, which the no-navigation assertions rely on.
	 */
	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String target(Intent intent) {
		return intent.getComponent().getClassName();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void launcherOpensTheFirstScreenByTheStoredSettings() {
		Activity root = Robolectric.buildActivity(MediaVaultRoot.class).setup().get();
		Intent toVault = next(root);
		assertEquals(MediaVault.class.getName(), target(toVault));
		// With nothing stored, MediaVault opens the plain login screen.
		assertEquals(UiLogin.class.getName(), target(next(Robolectric.buildActivity(MediaVault.class, toVault).setup().get())));

		vault.setUsingClassicLogin(1);
		// Settings persist within the test, so after setUsingClassicLogin(1) the same launcher
		// opens the classic login instead.
		assertEquals(UiClassicLogin.class.getName(), target(next(Robolectric.buildActivity(MediaVault.class).setup().get())));

		vault.setStartupMode(2);
		Intent tab = next(Robolectric.buildActivity(MediaVault.class).setup().get());
		assertEquals(UiAssetTab.class.getName(), target(tab));
		// Startup mode 2 sends MediaVault straight to the tab screen, passing the mode on as the
		// MODE extra.
		assertEquals(2, tab.getIntExtra("MODE", 0));
	}

	@Test
	public void firstRunCreatesThePasswordThenSettingsHelpAndVault() {
		UiLogin login = start(UiLogin.class, extras("VaultType", 0));
		TextView message = login.findViewById(R.id.message_text);
		// With no password stored the screen is in create mode: the single password field is
		// hidden and only the new and confirm fields are used.
		assertEquals(View.GONE, login.findViewById(R.id.password_field).getVisibility());

		login.submit();
		assertEquals(login.getString(R.string.password_empty), message.getText().toString());
		type(login, R.id.new_password_field, "secret");
		type(login, R.id.confirm_password_field, "other");
		login.submit();
		assertEquals(login.getString(R.string.passwords_do_not_match), message.getText().toString());
		// A mismatch must not store anything.
		assertNull(vault.getPassword());

		type(login, R.id.confirm_password_field, "secret");
		// Clicking the real button rather than calling submit() checks that the button reaches the
		// same code path.
		login.findViewById(R.id.submit_button).performClick();
		assertEquals("secret", vault.getPassword());
		assertTrue(login.isFinishing());
		Intent settingsIntent = next(login);
		assertEquals(UiSettings.class.getName(), target(settingsIntent));
		// StartAssetTabView tells settings to continue to the help screen when it closes, as the
		// next steps show.
		assertTrue(settingsIntent.getBooleanExtra("StartAssetTabView", false));

		UiSettings settings = Robolectric.buildActivity(UiSettings.class, settingsIntent).setup().get();
		settings.findViewById(R.id.settings_close_button).performClick();
		Intent helpIntent = next(settings);
		assertEquals(UiAssetTabHelp.class.getName(), target(helpIntent));

		UiAssetTabHelp help = Robolectric.buildActivity(UiAssetTabHelp.class, helpIntent).setup().get();
		CheckBox dontShow = help.findViewById(R.id.helpCheckBox);
		dontShow.performClick();
		// Ticking the checkbox stores the choice at once, before continue is pressed.
		assertEquals(1, vault.getDoNotShowHelp());
		help.findViewById(R.id.continueButton).performClick();
		assertEquals(UiAssetTab.class.getName(), target(next(help)));
	}

	/**
	 * Seeds a stored password and the two settings that the following tests start from.
	 */
	private void passwordSet() {
		vault.setPassword("secret");
		vault.setStartupMode(1);
		vault.setUsingClassicLogin(2);
	}

	@Test
	public void loginOpensTheVaultOnlyWithTheRightPassword() {
		passwordSet();
		UiLogin login = start(UiLogin.class, null);
		type(login, R.id.password_field, "wrong");
		login.submit();
		assertEquals(login.getString(R.string.wrong_password), ((TextView) login.findViewById(R.id.message_text)).getText().toString());
		assertEquals(login.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast());
		// A wrong password shows the message both on screen and as a toast, and starts nothing.
		assertNull(next(login));

		type(login, R.id.password_field, "secret");
		login.submit();
		// With help not yet suppressed, a correct password goes to the help screen first.
		assertEquals(UiAssetTabHelp.class.getName(), target(next(login)));

		vault.setDoNotShowHelp(1);
		login = start(UiLogin.class, null);
		type(login, R.id.password_field, "secret");
		login.submit();
		assertEquals(UiAssetTab.class.getName(), target(next(login)));
	}

	@Test
	public void loginsAnswerOtherScreensWithResultCodes() {
		passwordSet();
		// The two arrays are read in parallel: each flag must sit at the same index as the result
		// code UiLogin returns for it (501, 502, 505).
		String[] keys = { "IsEnteringPassword", "IsEnteringPasswordToHide", "IsEnteringPasswordToUnlock" };
		int[] codes = { 501, 502, 505 };
		for (int i = 0; i < keys.length; i++) {
			UiLogin login = start(UiLogin.class, extras(keys[i], true));
			type(login, R.id.password_field, "secret");
			login.submit();
			assertEquals(codes[i], shadowOf(login).getResultCode());
		}
		UiClassicLogin classic = start(UiClassicLogin.class, extras("IsEnteringPasswordToUnlock", true));
		classic.loginField.setText("secret");
		classic.enterPassword();
		// The classic screen returns the same 505 code for the unlock flag.
		assertEquals(505, shadowOf(classic).getResultCode());
	}

	@Test
	public void changePasswordFromToolsAsksTheOldOneThenTheNewOneTwice() {
		passwordSet();
		UiTools tools = start(UiTools.class, extras("IsLoginPage", true));
		// With IsLoginPage set, the tools list has two entries, and entry 0 starts the password
		// check.
		assertEquals(2, tools.getListView().getCount());
		shadowOf(tools.getListView()).performItemClick(0);
		Intent first = next(tools);
		UiLogin old = Robolectric.buildActivity(UiLogin.class, first).setup().get();
		type(old, R.id.password_field, "secret");
		old.submit();
		Intent second = next(old);
		// After the old password is accepted, UiLogin starts a second UiLogin with
		// IsChangingPassword2 instead of opening the vault.
		assertTrue(second.getBooleanExtra("IsChangingPassword2", false));

		UiLogin change = Robolectric.buildActivity(UiLogin.class, second).setup().get();
		assertEquals(View.VISIBLE, change.findViewById(R.id.new_password_field).getVisibility());
		type(change, R.id.new_password_field, "better");
		type(change, R.id.confirm_password_field, "better");
		change.submit();
		assertEquals("better", vault.getPassword());
		// Saving the new password starts nothing and only closes the screen.
		assertNull(next(change));
		assertTrue(change.isFinishing());
	}

	@Test
	public void classicKeypadTypesDeletesAndEnters() {
		passwordSet();
		vault.setPassword("1290");
		UiClassicLogin login = start(UiClassicLogin.class, null);
		// enter_button deletes the last digit: 1, 12, 123, then delete gives 12, then 129 and
		// 1290.
		for (int id : new int[] { R.id.key_1, R.id.key_2, R.id.key_3, R.id.enter_button, R.id.key_9, R.id.key_0 })
			login.findViewById(id).performClick();
		assertEquals("1290", login.loginField.getText().toString());
		login.findViewById(R.id.key_4).performClick();
		// The extra 4 makes 12904, so submit rejects it and the screen stays open.
		login.findViewById(R.id.submit_button).performClick();
		assertEquals(login.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());

		// Deleting the 4 restores 1290, which submit accepts.
		login.findViewById(R.id.enter_button).performClick();
		login.findViewById(R.id.submit_button).performClick();
		assertEquals(UiAssetTabHelp.class.getName(), target(next(login)));
		assertTrue(login.isFinishing());
	}

	@Test
	public void aScreenOpenedWhileDisabledShowsVersionTooOld() throws Exception {
		// The private enabled field on the FlagHolder singleton is switched off by reflection to
		// reach the disabled state.
		java.lang.reflect.Field enabled = FlagHolder.class.getDeclaredField("enabled");
		enabled.setAccessible(true);
		enabled.set(FlagHolder.getInstance(), false);
		try {
			for (Class<? extends Activity> screen : new Class[] { UiSettings.class, UiAssetTabHelp.class, UiAssetTab.class, UiViewImage.class }) {
				// A screen that finishes in onCreate is not resumed
				Activity activity = Robolectric.buildActivity(screen).create().get();
				assertEquals(UiVersionTooOld.class.getName(), target(next(activity)));
				assertTrue(activity.isFinishing());
			}
		} finally {
			// Restoring the singleton in finally keeps later tests, which share it, from seeing
			// the disabled state.
			FlagHolder.getInstance().enable();
		}
		UiVersionTooOld notice = start(UiVersionTooOld.class, null);
		notice.findViewById(R.id.versionTooOldButton).performClick();
		assertTrue(notice.isFinishing());
	}
}
