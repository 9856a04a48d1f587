/*
 * Shows a list of tools for one vault and starts the matching action when an entry is tapped.
 * onCreate reads the "IsLoginPage" and "VaultType" extras and builds either a two-entry list
 * (change password, send logs) or a six-entry list. onListItemClick dispatches on the item id,
 * which for an ArrayAdapter equals the row position, so the order of the string arrays fixes which
 * action each row runs. Most actions open another activity with the vault type in its bundle and
 * then finish this one.
 */
package melberel.basevault;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import melberel.MediaVault.R;

public class UiTools extends ListActivity
{

	private Context context;
	private Resources resources;
	/**
	 * Supplies the vault name for the log file and email subject, and clears the vault folders for
	 * the last tool.
	 */
	private VaultStorage settings;
	private int vaultType;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		resources = getResources();
		
		vaultType=0;
		boolean isLoginPage = false;
		// Without extras the full six-entry list is shown for vault type 0.
		Bundle b = getIntent().getExtras();
		if (b != null)
		{
			isLoginPage = b.getBoolean("IsLoginPage");
			vaultType = b.getInt("VaultType");
		}
		
		settings = new VaultStorage(context, vaultType);
		
		if (isLoginPage)
		{
		
			// The login list repeats the first two entries of the full list in the same order, so
			// ids 0 and 1 mean the same action in both, and ids 2 to 5 cannot occur here.
			String[] strings =
			{
				 resources.getString(R.string.tool_change_password),
				 resources.getString(R.string.tool_send_logs)
			};
	
			setListAdapter(new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, strings));
		}
		else
		{
	
			String[] strings =
			{ 
			  resources.getString(R.string.tool_change_password),
			  resources.getString(R.string.tool_send_logs), 
			  resources.getString(R.string.tool_settings),
			  resources.getString(R.string.tool_restore_all),
			  resources.getString(R.string.tool_rescue_assets),
			  resources.getString(R.string.tool_clear_folders)
			  };
	
			setListAdapter(new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, strings));
		}
	}


	@Override
	public void onDestroy()
	{
		// settings holds no open resource here, so dropping the reference is all the cleanup done.
		if (settings != null)
		{
			settings = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);

		// ArrayAdapter returns the position as the id, so id 0 is the first row of either list.
		if (id == 0) // Change Password
		{
			Bundle bundle = new Bundle();
	    bundle.putBoolean("IsChangingPassword", true);
	    bundle.putInt("VaultType", vaultType);
			Intent newIntent;
			// UiLogin is opened in password-change mode with the current vault type.
			newIntent = new Intent(UiTools.this, UiLogin.class);
			newIntent.putExtras(bundle);
			startActivity(newIntent);
			finish();
		}
		else if (id == 1) // Error Log
		{
			// The log path comes from a Logger built with the vault name. If no file exists there,
			// a toast is shown and this screen stays open.
			Logger log = new Logger(settings.getVaultName());
			String logPath = log.getLogFilePath();
			File logFile = new File(logPath);
			if (logFile.exists())
			{
				String version = "5.2.2";
				String recipients[] =
				{
					"support@vaultapp.example"
				};
				
				// The subject joins the vault name, " Logs (", the version string and ")".
				String subject = settings.getVaultName() + " Logs (" + version+")";
				
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("text/plain");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
				// The log file goes out as a file URI in EXTRA_STREAM, with the text/plain type
				// set above.
				Uri uri = Uri.fromFile(logFile);
				emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
				// setFlags replaces the intent's flags with FLAG_ACTIVITY_NEW_TASK and returns the
				// same intent, which is then started.
				context.startActivity(emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				finish();
			}
			else
			{
				Toast.makeText(context, resources.getString(R.string.no_log_file),
						Toast.LENGTH_LONG).show();
			}
		}
		else if (id == 2) // Settings
		{
			Bundle bundle = new Bundle();
	    bundle.putInt("VaultType", vaultType);
			Intent myIntent;
			myIntent = new Intent(UiTools.this, UiSettings.class);
			myIntent.putExtras(bundle);
			startActivity(myIntent);
			finish();
		}

		else if (id == 3) // Restore All
		{
			Bundle bundle = new Bundle();
	    bundle.putInt("VaultType", vaultType);
			Intent myIntent;
			myIntent = new Intent(UiTools.this, UiRestoreAll.class);
			myIntent.putExtras(bundle);
			startActivity(myIntent);
			finish();
		}
		else if (id == 4) // Rescue Assets
		{
			Bundle bundle = new Bundle();
	    bundle.putInt("VaultType", vaultType);
			Intent myIntent;
			myIntent = new Intent(UiTools.this, UiRescueAssetInfo.class);
			myIntent.putExtras(bundle);
			startActivity(myIntent);
			finish();
		}
		else if (id == 5) // Clear vault folders
		{
			// Unlike the other tools, clearing folders does not finish this activity, so the list
			// stays visible after the toast.
			settings.clearVaultFolders();


			Toast.makeText(context, resources.getString(R.string.folders_cleared),
					Toast.LENGTH_LONG).show();
		}
	}

}
