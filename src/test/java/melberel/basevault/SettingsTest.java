/*
 * Robolectric tests of the settings screen: each control is tapped and the value it stored is read
 * back through a separate VaultStorage for vault type 0, then a new screen is checked to show
 * those values again. Hidden mode is tested through its dialogs: a code dialog whose positive
 * button checks and saves the launch code, then confirmation and message alerts, while the
 * launcher component's enabled setting is read from the package manager. Dialog results are posted
 * to the main looper, so every button press is followed by idling it before anything is checked.
 */
package melberel.basevault;

import static melberel.basevault.VaultTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import melberel.MediaVault.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Separate VaultStorage for vault type 0; the asserts read back through it what the screen
	 * stored.
	 */
	private final VaultStorage vault = new VaultStorage(RuntimeEnvironment.getApplication(), 0);

	private static void tap(UiSettings s, int id) {
		s.findViewById(id).performClick();
	}

	/**
	 * Checked state of a radio button or check box.
	 */
	private static boolean checked(UiSettings s, int id) {
		return ((CompoundButton) s.findViewById(id)).isChecked();
	}

	@Test
	public void everyControlStoresItsValueAndShowsItAgain() {
		UiSettings s = start(UiSettings.class, null);
		// unset values are written back as their defaults
		assertEquals(1, vault.getStartupMode());
		assertEquals(2, vault.getUsingClassicLogin());
		assertEquals(2, vault.getDisableFolder());
		assertEquals(2, vault.getUseListView());
		// Speed 3 is shown before any change.
		assertEquals("3", ((TextView) s.findViewById(R.id.slide_show_speed_text)).getText().toString());

		tap(s, R.id.startup_mode_on_radio);
		tap(s, R.id.sort_order3_radio);
		tap(s, R.id.classic_login_check);
		tap(s, R.id.disable_folder_check);
		tap(s, R.id.list_view_on_radio);
		// Switching list view only takes effect later, so a restart-needed toast appears.
		assertEquals(s.getString(R.string.restartNeededMessage), ShadowToast.getTextOfLatestToast());
		tap(s, R.id.always_slide_show_check);
		tap(s, R.id.slide_show_loop_check);
		tap(s, R.id.slide_show_random_check);
		// Nine steps up from 3 reach 10, the top of the range.
		for (int i = 0; i < 9; i++)
			tap(s, R.id.slide_show_speed_up_button);
		assertEquals("10", ((TextView) s.findViewById(R.id.slide_show_speed_text)).getText().toString());

		// Here a switched-on radio or check stores 1 for most settings, startup mode stores 2 and
		// sort order stores the chosen radio's number.
		assertEquals(2, vault.getStartupMode());
		assertEquals(3, vault.getSortOrder());
		assertEquals(1, vault.getUsingClassicLogin());
		assertEquals(1, vault.getDisableFolder());
		assertEquals(1, vault.getUseListView());
		assertEquals(1, vault.getAlwaysShowSlideShow());
		assertEquals(1, vault.getSlideShowLoop());
		assertEquals(1, vault.getSlideShowRandom());
		assertEquals(10, vault.getSlideShowSpeed());

		// A fresh screen must show every stored choice checked and its alternatives unchecked.
		s = start(UiSettings.class, null);
		for (int id : new int[] { R.id.startup_mode_on_radio, R.id.sort_order3_radio, R.id.classic_login_check, R.id.disable_folder_check,
				R.id.list_view_on_radio, R.id.always_slide_show_check, R.id.slide_show_loop_check, R.id.slide_show_random_check })
			assertTrue(checked(s, id));
		assertFalse(checked(s, R.id.sort_order0_radio));
		assertFalse(checked(s, R.id.list_view_off_radio));

		tap(s, R.id.startup_mode_off_radio);
		tap(s, R.id.sort_order1_radio);
		tap(s, R.id.classic_login_check);
		tap(s, R.id.list_view_off_radio);
		tap(s, R.id.slide_show_loop_check);
		// Twelve steps down from 10 stop at 1, never below.
		for (int i = 0; i < 12; i++)
			tap(s, R.id.slide_show_speed_down_button);
		assertEquals(1, vault.getStartupMode());
		assertEquals(1, vault.getSortOrder());
		assertEquals(2, vault.getUsingClassicLogin());
		assertEquals(2, vault.getUseListView());
		// Unchecking loop stores 0, unlike classic login and list view, which go back to 2.
		assertEquals(0, vault.getSlideShowLoop());
		assertEquals(1, vault.getSlideShowSpeed());

		// closing without StartAssetTabView opens nothing
		s.findViewById(R.id.settings_close_button).performClick();
		assertNull(shadowOf(s).getNextStartedActivity());
		assertTrue(s.isFinishing());
	}

	private static AlertDialog latestAlert() {
		return (AlertDialog) latestDialog();
	}

	/**
	 * Types code into the latest dialog's text field, presses its positive button and idles the
	 * main looper so the toasts and dialogs that follow are posted before the caller checks.
	 */
	private static void enterCode(String code) {
		AlertDialog dialog = latestAlert();
		editor(dialog).setText(code);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Enabled setting of the launcher alias component; hidden mode switches it to disabled.
	 */
	private static int launcherState(UiSettings s) {
		return s.getPackageManager().getComponentEnabledSetting(new ComponentName("melberel.MediaVault", "melberel.MediaVault.MediaVaultRoot"));
	}

	@Test
	public void hiddenModeSavesTheLaunchCodeAndSwitchesTheLauncher() {
		UiSettings s = start(UiSettings.class, null);
		CheckBox hidden = s.findViewById(R.id.hidden_mode_check);
		// Checking hidden mode opens the code dialog; the box stays off until a valid code is
		// saved.
		tap(s, R.id.hidden_mode_check);
		// A code with a letter is rejected with a toast: box unchecked, no code stored, launcher
		// not disabled.
		enterCode("12a");
		assertEquals(s.getString(R.string.invalidPinMessage), ShadowToast.getTextOfLatestToast());
		assertFalse(hidden.isChecked());
		assertNull(s.vaultDatabase.getLaunchCode(0));
		assertNotEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, launcherState(s));

		tap(s, R.id.hidden_mode_check);
		// A valid four-digit code is stored for vault type 0, shown in the code text, and hides
		// the launcher right away.
		enterCode("1234");
		assertEquals("1234", s.vaultDatabase.getLaunchCode(0));
		assertEquals("1234", ((TextView) s.findViewById(R.id.launch_code_text)).getText().toString());
		assertTrue(hidden.isChecked());
		assertEquals(1, vault.getUsingHiddenMode());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, launcherState(s));
		// Hiding then asks for confirmation, whose positive button leads to the app-hidden
		// message.
		AlertDialog confirm = latestAlert();
		assertEquals(s.getString(R.string.app_hidden_confirm_message), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(s.getString(R.string.app_hidden_message), shadowOf(latestAlert()).getMessage().toString());

		// the code can be changed by tapping it; the close button of the confirmation also reports
		s.findViewById(R.id.launch_code_text).performClick();
		// The edit dialog is prefilled with the current code.
		assertEquals("1234", editor(latestAlert()).getText().toString());
		enterCode("987654");
		assertEquals("987654", s.vaultDatabase.getLaunchCode(0));
		// Called directly to raise the confirmation again, this time dismissed with its negative
		// button.
		s.setAppHidden(true);
		latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(s.getString(R.string.app_hidden_message), shadowOf(latestAlert()).getMessage().toString());

		// Unchecking stores 2, enables the launcher again and shows the app-visible message.
		tap(s, R.id.hidden_mode_check);
		assertEquals(2, vault.getUsingHiddenMode());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, launcherState(s));
		assertEquals(s.getString(R.string.app_visible_message), shadowOf(latestAlert()).getMessage().toString());
	}

	@Test
	public void theCodeTextLeavesHiddenModeOffAndASavedCodeHidesAtOnce() {
		UiSettings s = start(UiSettings.class, null);
		// A code set from the code text alone leaves hidden mode off and the launcher as it was.
		s.findViewById(R.id.launch_code_text).performClick();
		enterCode("4321");
		assertEquals("4321", s.vaultDatabase.getLaunchCode(0));
		assertFalse(checked(s, R.id.hidden_mode_check));
		assertNotEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, launcherState(s));

		// With a code already saved, checking hidden mode skips the code dialog and hides at once.
		tap(s, R.id.hidden_mode_check);
		assertEquals(1, vault.getUsingHiddenMode());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, launcherState(s));
		assertEquals(s.getString(R.string.app_hidden_confirm_message), shadowOf(latestAlert()).getMessage().toString());
	}

	@Test
	public void launchCodeMustBeFourToSixDigits() {
		// Four and six digits pass; three or seven digits, a letter or an empty string fail.
		assertTrue(UiSettings.isNumericPin("1234"));
		assertTrue(UiSettings.isNumericPin("123456"));
		assertFalse(UiSettings.isNumericPin("123"));
		assertFalse(UiSettings.isNumericPin("1234567"));
		assertFalse(UiSettings.isNumericPin("12a4"));
		assertFalse(UiSettings.isNumericPin(""));
	}
}
