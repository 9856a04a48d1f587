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

/**
 * Settings screen for one vault. vaultType comes from the launching intent and selects both the
 * stored settings and which launcher component is shown or hidden.
 */
public class UiSettings extends Activity
{

	Context context;
	int vaultType;
	boolean startAssetTab;
	TextView passwordText;
	RadioButton rbOptionOn;
	RadioButton rbOptionOff;
	RadioButton rbDefault;
	RadioButton rbAlt;
	CheckBox cbOptionU;
	CheckBox cbOptionT;
	CheckBox cbOptionO;
	CheckBox cbOptionP;
	CheckBox checkHidden;
	CheckBox cbMedia;
	RadioButton rbMode0;
	RadioButton rbMode1;
	RadioButton rbMode2;
	RadioButton rbMode3;
	Resources resources;
	TextView countText;
	int count;
	VaultStorage settings;
	VaultDatabase vaultDatabase;
	boolean dialogShown;
	boolean appHidden;

	/**
	 * True only for 4 to 6 characters that are all digits. For example, "1234" passes, while "123"
	 * and "12a4" fail. The empty string fails on length. code must not be null.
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
	 * The editor is prefilled with this vault's stored launch code when one exists. showSkip only
	 * sets dialogShown here.
	 */
	public final void showPasswordDialog(boolean showSkip)
	{
		dialogShown = showSkip;
		AlertDialog.Builder pwdDialog = new AlertDialog.Builder(this.context);
		final EditText editor = new EditText(this.context);
		String dexCode = vaultDatabase.getLaunchCode(vaultType);
		if (dexCode != null)
		{
			editor.setText(dexCode);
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
	 * hideActivated only chooses which message is shown. The launcher state has already been
	 * changed before this runs.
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
	 * uses the third. The first assignment is always replaced by one of the branches.
	 * DONT_KILL_APP keeps this process alive while the component state changes.
	 */
	public final void setAppHidden(boolean isHidden)
	{
		appHidden = isHidden;
		PackageManager p = getPackageManager();
		
		ComponentName componentName = new ComponentName("melberel.MediaVault","melberel.MediaVault.MediaVaultRoot");
		
		if(vaultType == 0){
			componentName = new ComponentName("melberel.MediaVault","melberel.MediaVault.MediaVaultRoot");
		}
		else if(vaultType == 2){
			componentName = new ComponentName("PSS.VideoVault", "PSS.VideoVault.VideoVaultRoot");
		}
		else{
			componentName = new ComponentName("com.android.PhotoVault", "com.android.PhotoVault.PhotoVaultRoot");
		}
		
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

		// The confirmation appears after the component has already been disabled. Showing the app
		// again goes straight to the result dialog.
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

		// When the license check fails, the activity finishes at once and none of the members
		// below are set. This is why onDestroy must handle nulls.
		FlagHolder loader = FlagHolder.getInstance();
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
			// Without extras, the screen uses vault type 0 and does not start on the asset tab.
			Bundle b = getIntent().getExtras();
			if (b != null)
			{
				startAssetTab = b.getBoolean("StartAssetTabView");
				vaultType = b.getInt("VaultType");
			}
			
			settings = new VaultStorage(context, vaultType);
			vaultDatabase = new VaultDatabase(context,vaultType);
			// Opened here and closed only in onDestroy. The launch code dialog reads through it
			// later.
			vaultDatabase.open();
			
			checkHidden = (CheckBox) findViewById(R.id.hidden_mode_check);
			if (settings.getUsingHiddenMode() == 1)
			{
				checkHidden.setChecked(true);
			}
			else
			{
				checkHidden.setChecked(false);
			}
			checkHidden.setOnClickListener(new HiddenModeToggleClick(UiSettings.this));


			passwordText = (TextView) findViewById(R.id.launch_code_text);
			String code = vaultDatabase.getLaunchCode(vaultType);
			if (code != null)
			{
				passwordText.setText(code);
			}
			passwordText.setOnClickListener(new SettingsDisableListener(UiSettings.this));


			rbOptionOn = (RadioButton) findViewById(R.id.startup_mode_on_radio);
			rbOptionOff = (RadioButton) findViewById(R.id.startup_mode_off_radio);
			rbOptionOn.setOnClickListener(new StartupModeOnListener(UiSettings.this));
			rbOptionOff.setOnClickListener(new StartupModeOffListener(UiSettings.this));

			// Only a stored 2 shows the option as on. Every other value shows it as off.
			int startup = settings.getStartupMode();
			if (startup == 2)
			{
				rbOptionOn.setChecked(true);
				rbOptionOff.setChecked(false);
			}
			else
			{
				// An unset startup mode is stored as 1
				if (startup == 0)
				{
					settings.setStartupMode(1);
				}
				rbOptionOn.setChecked(false);
				rbOptionOff.setChecked(true);
			}


			rbMode0 = (RadioButton) findViewById(R.id.sort_order0_radio);
			rbMode1 = (RadioButton) findViewById(R.id.sort_order1_radio);
			rbMode3 = (RadioButton) findViewById(R.id.sort_order3_radio);
			rbMode2 = (RadioButton) findViewById(R.id.sort_order2_radio);


			rbMode0.setOnClickListener(new SortOrder0Listener(UiSettings.this));
			rbMode1.setOnClickListener(new SortOrder1Listener(UiSettings.this));
			rbMode3.setOnClickListener(new SortOrder3Listener(UiSettings.this));
			rbMode2.setOnClickListener(new SortOrder2Listener(UiSettings.this));


			// The values 1, 2 and 3 select their own button. Any other value, including 0, falls
			// back to rbMode0.
			int sort = settings.getSortOrder();
			if (sort == 1)
			{
				rbMode0.setChecked(false);
				rbMode1.setChecked(true);
				rbMode2.setChecked(false);
				rbMode3.setChecked(false);
			}
			else if (sort == 2)
			{
				rbMode0.setChecked(false);
				rbMode1.setChecked(false);
				rbMode2.setChecked(true);
				rbMode3.setChecked(false);
			}
			else if (sort == 3)
			{
				rbMode0.setChecked(false);
				rbMode1.setChecked(false);
				rbMode2.setChecked(false);
				rbMode3.setChecked(true);
			}
			else
			{
				// Default Setting
				rbMode0.setChecked(true);
				rbMode1.setChecked(false);
				rbMode2.setChecked(false);
				rbMode3.setChecked(false);
			}


			cbOptionT = (CheckBox) findViewById(R.id.classic_login_check);
			cbOptionT.setOnClickListener(new ClassicLoginToggleClick(UiSettings.this));

			// 0 means unset and is replaced by 2 (off)
			int classic = settings.getUsingClassicLogin();
			if (classic == 0)
			{
				settings.setUsingClassicLogin(2);
				cbOptionT.setChecked(false);
			}
			else if (classic == 1)
			{
				cbOptionT.setChecked(true);
			}
			else
			{
				cbOptionT.setChecked(false);
				
			}

			cbOptionU = (CheckBox) findViewById(R.id.disable_folder_check);
			cbOptionU.setOnClickListener(new DisableFolderToggleClick(UiSettings.this));

			// Same convention as classic login: 0 means unset and is written back as 2, 1 is
			// checked, and anything else is unchecked.
			int disable = settings.getDisableFolder();
			if (disable == 0)
			{
				settings.setDisableFolder(2);
				cbOptionU.setChecked(false);
			}
			else if (disable == 1)
			{
				cbOptionU.setChecked(true);
			}
			else
			{
				cbOptionU.setChecked(false);
				
			}


			rbAlt = (RadioButton) findViewById(R.id.list_view_on_radio);
			rbDefault = (RadioButton) findViewById(R.id.list_view_off_radio);


			rbAlt.setOnClickListener(new ListViewOnClick(UiSettings.this));
			rbDefault.setOnClickListener(new ListViewOffClick(UiSettings.this));

			// Same 0/1/2 convention. Only 1 selects rbAlt, and an unset 0 is stored as 2.
			int listView = settings.getUseListView();
			if (listView == 0)
			{
				settings.setUseListView(2);
				rbDefault.setChecked(true);
				rbAlt.setChecked(false);
			}
			else if (listView == 1)
			{
				rbDefault.setChecked(false);
				rbAlt.setChecked(true);
			}
			else
			{
				rbDefault.setChecked(true);
				rbAlt.setChecked(false);
				
			}


			// Vault type 2 hides every slide show control. Their listeners are not attached and
			// their settings are not read, so count stays 0 for that type.
			TextView textT = (TextView) findViewById(R.id.slide_show_label);
			if (vaultType == 2)
			{
				textT.setVisibility(View.GONE);
			}
			
			cbMedia = (CheckBox) findViewById(R.id.always_slide_show_check);
			

			if (vaultType == 2)
			{
				cbMedia.setVisibility(View.GONE);
			}
			else
			{
				cbMedia.setOnClickListener(new AlwaysSlideShowToggleClick(UiSettings.this));

				int media = settings.getAlwaysShowSlideShow();
				if (media == 1)
				{
					cbMedia.setChecked(true);
				}
				else
				{
					cbMedia.setChecked(false);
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

			countText = (TextView) findViewById(R.id.slide_show_speed_text);
			if (vaultType == 2)
			{
				countText.setVisibility(View.GONE);
			}
			else
			{
				// count holds the speed currently shown in countText. The up and down buttons act
				// on this activity.
				count = settings.getSlideShowSpeed();
				countText.setText(String.valueOf(count));
			}

			Button buttoncountD = (Button) findViewById(R.id.slide_show_speed_down_button);
			if (vaultType == 2)
			{
				buttoncountD.setVisibility(View.GONE);
			}
			else
			{
				buttoncountD.setOnClickListener(new SpeedDecrementClick(UiSettings.this));
			}
			
			Button buttoncountI = (Button) findViewById(R.id.slide_show_speed_up_button);
			if (vaultType == 2)
			{
				buttoncountI.setVisibility(View.GONE);
			}
			else
			{
				buttoncountI.setOnClickListener(new SpeedIncrementClick(UiSettings.this));
			}

			textT = (TextView) findViewById(R.id.slide_show_loop_label);
			if (vaultType == 2)
			{
				textT.setVisibility(View.GONE);
			}

			cbOptionO = (CheckBox) findViewById(R.id.slide_show_loop_check);
			if (vaultType == 2)
			{
				cbOptionO.setVisibility(View.GONE);
			}
			else
			{
				cbOptionO.setOnClickListener(new SlideShowLoopToggleClick(UiSettings.this));

				int option = settings.getSlideShowLoop();
				if (option == 1)
				{
					cbOptionO.setChecked(true);
				}
				else
				{
					cbOptionO.setChecked(false);
				}
			}


			textT = (TextView) findViewById(R.id.slide_show_random_label);
			if (vaultType == 2)
			{
				textT.setVisibility(View.GONE);
			}

			cbOptionP = (CheckBox) findViewById(R.id.slide_show_random_check);
			if (vaultType == 2)
			{
				cbOptionP.setVisibility(View.GONE);
			}
			else
			{
				cbOptionP.setOnClickListener(new SlideShowRandomToggleClick(UiSettings.this));

				int option = settings.getSlideShowRandom();
				if (option == 1)
				{
					cbOptionP.setChecked(true);
				}
				else
				{
					cbOptionP.setChecked(false);
				}
			}


			Button buttonCancel = (Button) findViewById(R.id.settings_close_button);
			buttonCancel.setOnClickListener(new SettingsFinishListener(UiSettings.this));

		}
	}


	/**
	 * settings and vaultDatabase are still null when onCreate took the license branch, so both
	 * checks are needed. The database is closed only here.
	 */
	@Override
	public void onDestroy()
	{
		if (settings != null)
		{
			settings = null;
		}
		if (vaultDatabase != null)
		{
			vaultDatabase.close();
			vaultDatabase = null;
		}
		super.onDestroy();
	}


}
