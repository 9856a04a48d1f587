/*
 * Builds the settings screen for one vault, chosen by the "VaultType" extra, where each control
 * mirrors a value held in VaultStorage or the launch code kept in VaultDatabase. onCreate first
 * asks FlagHolder whether it is enabled and, if not, sends the user to UiVersionTooOld and stops.
 * Otherwise it inflates the layout, opens the database, sets each checkbox and radio button from
 * its stored value and attaches a listener object that is handed this activity, so the listener
 * can reach its fields and public methods. Several options treat a stored 0 as unset, and onCreate
 * writes a default back for those. onDestroy closes the database that onCreate opened.
 */
package melberel.basevault;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import melberel.MediaVault.R;

public class UiSettings extends Activity
{

	/**
	 * Set to this activity in onCreate and used as the context for every dialog and for the
	 * storage and database objects.
	 */
	Context context;
	/**
	 * Defaults to 0 when no extras arrive. It selects the storage and database rows, the launch
	 * code, the launcher component in setAppHidden, and whether the slide show controls appear (2
	 * hides them).
	 */
	int vaultType;
	boolean startAssetTab;
	TextView launchCodeText;
	RadioButton rbStartupModeOn;
	RadioButton rbStartupModeOff;
	RadioButton rbListViewOff;
	RadioButton rbListViewOn;
	CheckBox cbDisableFolder;
	CheckBox cbClassicLogin;
	CheckBox cbSlideShowLoop;
	CheckBox cbSlideShowRandom;
	CheckBox checkHidden;
	CheckBox cbAlwaysSlideShow;
	RadioButton rbSortOrder0;
	RadioButton rbSortOrder1;
	RadioButton rbSortOrder2;
	RadioButton rbSortOrder3;
	Resources resources;
	TextView speedText;
	int speed;
	VaultStorage settings;
	VaultDatabase vaultDatabase;
	/**
	 * Records the showSkip argument of the most recent showPasswordDialog call; the dialog built
	 * there does not otherwise use it.
	 */
	boolean dialogShown;
	/**
	 * Holds the last value passed to setAppHidden.
	 */
	boolean appHidden;

	/**
	 * Accepts only strings of 4 to 6 characters that are all digits 0-9. The length test runs
	 * first, so the regex only sees strings of that length. For example "1234" passes, "123" fails
	 * on length and "12a4" fails the regex.
	 */
	public static boolean isNumericPin(String code)
	{
		if (code.length() > 6 || code.length() < 4)
		{
			return false;
		}
		else
		{
			return code.matches("\\d+");
		}
	}

	/**
	 * Prefills the editor with this vault's stored launch code when one exists, so saving without
	 * edits keeps the old code. PasswordDialogListener gets the editor so it can read the typed
	 * text when save is pressed, and CancelUncheckListener handles close.
	 */
	public final void showPasswordDialog(boolean showSkip)
	{
		dialogShown = showSkip;
		AlertDialog.Builder pwdDialog = new AlertDialog.Builder(this.context);
		final EditText editor = new EditText(this.context);
		String launchCode = vaultDatabase.getLaunchCode(vaultType);
		if (launchCode != null)
		{
			editor.setText(launchCode);
		}
		pwdDialog.setTitle(this.context.getResources().getString(
				R.string.launch_code_title));
		pwdDialog.setMessage(this.context.getResources().getString(
				R.string.launch_code_message));
		pwdDialog.setView(editor);
		pwdDialog.setPositiveButton(this.context.getResources()
				.getString(R.string.launch_code_save),
				new PasswordDialogListener(UiSettings.this, editor));
		pwdDialog.setNegativeButton(this.context.getResources()
				.getString(R.string.dialog_close),
				new CancelUncheckListener(UiSettings.this));
		pwdDialog.show();
	}

	
	/**
	 * Reports the outcome of a hide or unhide with a single close button; hideActivated only
	 * chooses which message string is shown.
	 */
	public final void showResultDialog(boolean hideActivated)
	{
		Resources res = context.getResources();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(res.getString(R.string.settings_title));
		if (hideActivated)
		{
			builder.setMessage(res.getString(R.string.app_hidden_message));
		}
		else
		{
			builder.setMessage(res.getString(R.string.app_visible_message));
		}

		builder.setPositiveButton(res.getString(R.string.dialog_close),
				new DialogCancelListener(UiSettings.this));

		builder.show();
	}


	/**
	 * vaultType 0 and 2 each have their own launcher component, and any other value, including 1,
	 * uses the third. DONT_KILL_APP keeps this process alive while the component state changes.
	 */
	public final void setAppHidden(boolean isHidden)
	{
		appHidden = isHidden;
		PackageManager p = getPackageManager();
		
		ComponentName componentName;
		
		if(vaultType == 0){
			componentName = new ComponentName("melberel.MediaVault","melberel.MediaVault.MediaVaultRoot");
		}
		else if(vaultType == 2){
			componentName = new ComponentName("PSS.VideoVault", "PSS.VideoVault.VideoVaultRoot");
		}
		else{
			componentName = new ComponentName("com.android.PhotoVault", "com.android.PhotoVault.PhotoVaultRoot");
		}
		
		// The component state changes before any dialog appears, so the launcher entry is already
		// enabled or disabled whichever dialog button the user presses afterwards.
		if (isHidden)
		{
			p.setComponentEnabledSetting(componentName,
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
					PackageManager.DONT_KILL_APP);
		}
		else
		{
			p.setComponentEnabledSetting(componentName,
					PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
					PackageManager.DONT_KILL_APP);
		}

		// Hiding asks for confirmation with continue and close buttons, each handled by its own
		// listener. Unhiding goes straight to the result dialog with false.
		if (isHidden)
		{
			Resources res = context.getResources();
			AlertDialog.Builder builder = new AlertDialog.Builder(context);

			builder.setTitle(res.getString(R.string.settings_title));
			builder.setMessage(res.getString(R.string.app_hidden_confirm_message));
			builder.setPositiveButton(
					context.getResources().getString(R.string.dialog_continue),
					new EnableConfirmListener(UiSettings.this));
			builder.setNegativeButton(
					context.getResources().getString(R.string.dialog_close),
					new DialogCancelRunListener(UiSettings.this));
			builder.show();
		}
		else
		{
			showResultDialog(isHidden);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		FlagHolder loader = FlagHolder.getInstance();
		// When this check fails, no field is set, and that is why onDestroy tests settings and
		// vaultDatabase for null before using them.
		if (loader.isEnabled() == false)
		{
			Intent newIntent = new Intent(this, UiVersionTooOld.class);
			startActivity(newIntent);
			finish();
		}
		else
		{
			setContentView(R.layout.ui_settings);

			context = this;
			resources = getResources();
			
			startAssetTab = false;
			vaultType=0;
			// Bundle.getBoolean and getInt return false and 0 for missing keys, so a bundle
			// without these keys behaves the same as no bundle.
			Bundle b = getIntent().getExtras();
			if (b != null)
			{
				startAssetTab = b.getBoolean("StartAssetTabView");
				vaultType = b.getInt("VaultType");
			}
			
			settings = new VaultStorage(context, vaultType);
			vaultDatabase = new VaultDatabase(context,vaultType);
			// The database must be open before getLaunchCode is called below and in
			// showPasswordDialog. It stays open until onDestroy.
			vaultDatabase.open();
			
			checkHidden = (CheckBox) findViewById(R.id.hidden_mode_check);
			// Only a stored 1 counts as hidden mode on; every other value, including 0, leaves the
			// box unchecked and is not rewritten.
			if (settings.getUsingHiddenMode() == 1)
			{
				checkHidden.setChecked(true);
			}
			else
			{
				checkHidden.setChecked(false);
			}
			checkHidden.setOnClickListener(new HiddenModeToggleClick(UiSettings.this));


			launchCodeText = (TextView) findViewById(R.id.launch_code_text);
			String code = vaultDatabase.getLaunchCode(vaultType);
			// A null code leaves the text view with whatever text the layout gives it.
			if (code != null)
			{
				launchCodeText.setText(code);
			}
			launchCodeText.setOnClickListener(new SettingsDisableListener(UiSettings.this));


			rbStartupModeOn = (RadioButton) findViewById(R.id.startup_mode_on_radio);
			rbStartupModeOff = (RadioButton) findViewById(R.id.startup_mode_off_radio);
			rbStartupModeOn.setOnClickListener(new StartupModeOnListener(UiSettings.this));
			rbStartupModeOff.setOnClickListener(new StartupModeOffListener(UiSettings.this));

			int startup = settings.getStartupMode();
			// Here 2 means on and 1 means off, the reverse of the checkbox options below. Example:
			// a stored 0 is rewritten as 1 and the off button is selected; a stored 5 also selects
			// off but is not rewritten.
			if (startup == 2)
			{
				rbStartupModeOn.setChecked(true);
				rbStartupModeOff.setChecked(false);
			}
			else
			{
				// An unset startup mode is stored as 1
				if (startup == 0)
				{
					settings.setStartupMode(1);
				}
				rbStartupModeOn.setChecked(false);
				rbStartupModeOff.setChecked(true);
			}


			rbSortOrder0 = (RadioButton) findViewById(R.id.sort_order0_radio);
			rbSortOrder1 = (RadioButton) findViewById(R.id.sort_order1_radio);
			rbSortOrder3 = (RadioButton) findViewById(R.id.sort_order3_radio);
			rbSortOrder2 = (RadioButton) findViewById(R.id.sort_order2_radio);


			// Each sort button has its own listener class, so a button and the stored value it
			// writes are paired in that class, not here.
			rbSortOrder0.setOnClickListener(new SortOrder0Listener(UiSettings.this));
			rbSortOrder1.setOnClickListener(new SortOrder1Listener(UiSettings.this));
			rbSortOrder3.setOnClickListener(new SortOrder3Listener(UiSettings.this));
			rbSortOrder2.setOnClickListener(new SortOrder2Listener(UiSettings.this));


			// The values 1, 2 and 3 select their own button. Any other value, including 0, falls
			// back to rbSortOrder0.
			int sort = settings.getSortOrder();
			if (sort == 1)
			{
				rbSortOrder0.setChecked(false);
				rbSortOrder1.setChecked(true);
				rbSortOrder2.setChecked(false);
				rbSortOrder3.setChecked(false);
			}
			else if (sort == 2)
			{
				rbSortOrder0.setChecked(false);
				rbSortOrder1.setChecked(false);
				rbSortOrder2.setChecked(true);
				rbSortOrder3.setChecked(false);
			}
			else if (sort == 3)
			{
				rbSortOrder0.setChecked(false);
				rbSortOrder1.setChecked(false);
				rbSortOrder2.setChecked(false);
				rbSortOrder3.setChecked(true);
			}
			else
			{
				// Default Setting
				rbSortOrder0.setChecked(true);
				rbSortOrder1.setChecked(false);
				rbSortOrder2.setChecked(false);
				rbSortOrder3.setChecked(false);
			}


			cbClassicLogin = (CheckBox) findViewById(R.id.classic_login_check);
			cbClassicLogin.setOnClickListener(new ClassicLoginToggleClick(UiSettings.this));

			// 0 means unset and is replaced by 2 (off)
			int classic = settings.getUsingClassicLogin();
			if (classic == 0)
			{
				settings.setUsingClassicLogin(2);
				cbClassicLogin.setChecked(false);
			}
			else if (classic == 1)
			{
				cbClassicLogin.setChecked(true);
			}
			else
			{
				cbClassicLogin.setChecked(false);
				
			}

			cbDisableFolder = (CheckBox) findViewById(R.id.disable_folder_check);
			cbDisableFolder.setOnClickListener(new DisableFolderToggleClick(UiSettings.this));

			int disable = settings.getDisableFolder();
			// Same convention as classic login: 0 is stored as 2 and shown unchecked, only 1
			// checks the box, and any other value shows unchecked without a write.
			if (disable == 0)
			{
				settings.setDisableFolder(2);
				cbDisableFolder.setChecked(false);
			}
			else if (disable == 1)
			{
				cbDisableFolder.setChecked(true);
			}
			else
			{
				cbDisableFolder.setChecked(false);
				
			}


			rbListViewOn = (RadioButton) findViewById(R.id.list_view_on_radio);
			rbListViewOff = (RadioButton) findViewById(R.id.list_view_off_radio);


			rbListViewOn.setOnClickListener(new ListViewOnClick(UiSettings.this));
			rbListViewOff.setOnClickListener(new ListViewOffClick(UiSettings.this));

			// Same 0/1/2 convention. Only 1 selects rbListViewOn, and an unset 0 is stored as 2.
			int listView = settings.getUseListView();
			if (listView == 0)
			{
				settings.setUseListView(2);
				rbListViewOff.setChecked(true);
				rbListViewOn.setChecked(false);
			}
			else if (listView == 1)
			{
				rbListViewOff.setChecked(false);
				rbListViewOn.setChecked(true);
			}
			else
			{
				rbListViewOff.setChecked(true);
				rbListViewOn.setChecked(false);
				
			}


			// Vault type 2 hides every slide show control. Their listeners are not attached and
			// their settings are not read, so speed stays 0 for that type.
			TextView textT = (TextView) findViewById(R.id.slide_show_label);
			if (vaultType == 2)
			{
				textT.setVisibility(View.GONE);
			}
			
			cbAlwaysSlideShow = (CheckBox) findViewById(R.id.always_slide_show_check);
			

			if (vaultType == 2)
			{
				cbAlwaysSlideShow.setVisibility(View.GONE);
			}
			else
			{
				cbAlwaysSlideShow.setOnClickListener(new AlwaysSlideShowToggleClick(UiSettings.this));

				// Only a stored 1 checks the box. No default is written back for this option or
				// for loop and random below.
				int media = settings.getAlwaysShowSlideShow();
				if (media == 1)
				{
					cbAlwaysSlideShow.setChecked(true);
				}
				else
				{
					cbAlwaysSlideShow.setChecked(false);
				}
			}



			textT = (TextView) findViewById(R.id.slide_show_speed_label);
			if (vaultType == 2)
			{
				textT.setVisibility(View.GONE);
			}
			textT = (TextView) findViewById(R.id.slide_show_speed_caption);
			if (vaultType == 2)
			{
				textT.setVisibility(View.GONE);
			}

			speedText = (TextView) findViewById(R.id.slide_show_speed_text);
			if (vaultType == 2)
			{
				speedText.setVisibility(View.GONE);
			}
			else
			{
				// speed holds the value currently shown in speedText. The up and down buttons act
				// on this activity.
				speed = settings.getSlideShowSpeed();
				speedText.setText(String.valueOf(speed));
			}

			Button buttonSpeedDown = (Button) findViewById(R.id.slide_show_speed_down_button);
			if (vaultType == 2)
			{
				buttonSpeedDown.setVisibility(View.GONE);
			}
			else
			{
				// Both speed buttons get listeners only when their views are visible, matching the
				// skipped read of speed for vault type 2.
				buttonSpeedDown.setOnClickListener(new SpeedDecrementClick(UiSettings.this));
			}
			
			Button buttonSpeedUp = (Button) findViewById(R.id.slide_show_speed_up_button);
			if (vaultType == 2)
			{
				buttonSpeedUp.setVisibility(View.GONE);
			}
			else
			{
				buttonSpeedUp.setOnClickListener(new SpeedIncrementClick(UiSettings.this));
			}

			textT = (TextView) findViewById(R.id.slide_show_loop_label);
			if (vaultType == 2)
			{
				textT.setVisibility(View.GONE);
			}

			cbSlideShowLoop = (CheckBox) findViewById(R.id.slide_show_loop_check);
			if (vaultType == 2)
			{
				cbSlideShowLoop.setVisibility(View.GONE);
			}
			else
			{
				cbSlideShowLoop.setOnClickListener(new SlideShowLoopToggleClick(UiSettings.this));

				// Only a stored 1 checks the loop box; any other value shows it unchecked.
				int option = settings.getSlideShowLoop();
				if (option == 1)
				{
					cbSlideShowLoop.setChecked(true);
				}
				else
				{
					cbSlideShowLoop.setChecked(false);
				}
			}


			textT = (TextView) findViewById(R.id.slide_show_random_label);
			if (vaultType == 2)
			{
				textT.setVisibility(View.GONE);
			}

			cbSlideShowRandom = (CheckBox) findViewById(R.id.slide_show_random_check);
			if (vaultType == 2)
			{
				cbSlideShowRandom.setVisibility(View.GONE);
			}
			else
			{
				cbSlideShowRandom.setOnClickListener(new SlideShowRandomToggleClick(UiSettings.this));

				int option = settings.getSlideShowRandom();
				if (option == 1)
				{
					cbSlideShowRandom.setChecked(true);
				}
				else
				{
					cbSlideShowRandom.setChecked(false);
				}
			}


			Button buttonCancel = (Button) findViewById(R.id.settings_close_button);
			// The close button's listener receives this activity so it can end it.
			buttonCancel.setOnClickListener(new SettingsFinishListener(UiSettings.this));

		}
	}


	@Override
	public void onDestroy()
	{
		// settings holds no open resource here, so only the reference is dropped.
		if (settings != null)
		{
			settings = null;
		}
		// The database is non-null only if onCreate got past the version check, so it is closed
		// only when it was opened.
		if (vaultDatabase != null)
		{
			vaultDatabase.close();
			vaultDatabase = null;
		}
		super.onDestroy();
	}


}
