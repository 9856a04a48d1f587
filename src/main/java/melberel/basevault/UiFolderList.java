/*
 * Shows a single-choice list of a vault's folders and returns the chosen name to the caller.
 * onCreate opens the vault database, shows a modal progress dialog and starts FolderListLoadTask
 * with this activity. onFoldersLoaded clears pd once the dialog is gone, and finishWithFolder
 * sends the FolderName result. onDestroy cancels the task, dismisses a dialog still showing and
 * closes the database.
 */
package melberel.basevault;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import java.util.LinkedList;
import melberel.MediaVault.R;

public class UiFolderList extends ListActivity {

	public Context context;

	private FolderListLoadTask loadTask;
	FolderListAdapter folderLoader;
	ProgressDialog pd;
	LinkedList files;

	Handler handler;

	Logger logger;

	VaultDatabase db;

	private Resources res;

	private VaultStorage vault;

	private ListView listview;

	private int vaultType;

	public UiFolderList() {
		// Created in the constructor, so the handler already exists when onCreate starts the load
		// task.
		this.handler = new FolderListHandler(this);
	}


	/**
	 * Runs once the loading dialog is dismissed, so a later message does not dismiss it again.
	 */
	static void onFoldersLoaded(UiFolderList list) {
		list.pd = null;
	}

	/**
	 * Return the selected folder
	 */
	final void finishWithFolder(String result) {
		// The name goes under the FolderName key with RESULT_OK, so the caller can read it in its
		// onActivityResult.
		Intent i = new Intent();
		i.putExtra("FolderName", result);
		setResult(RESULT_OK, i);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FlagHolder ghost = FlagHolder.getInstance();

		if (!ghost.isEnabled()) {
			startActivity(new Intent(this, UiVersionTooOld.class));
			finish();
		} else {			
			vaultType = 0;
			res = getResources();
						
			context = UiFolderList.this;

			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				vaultType = extras.getInt("VaultType");
			}

			setTitle(res.getString(R.string.folder_list_title));

			// Set up the vault
			vault = new VaultStorage(context, vaultType);

			logger = new Logger(vault.getVaultName());
			db = new VaultDatabase(this, vaultType);
			// Opened here and closed only in onDestroy, so the database stays open for the whole
			// life of the load task.
			db.open();
			files = new LinkedList();

			listview = getListView();
			listview.setItemsCanFocus(false);
			listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

			// start with some status updates
			pd = ProgressDialog.show(
					context,
					res.getString(R.string.loading_title),
					res.getString(R.string.loading_message),
					true, false);

			// start loading database records in background
			loadTask = new FolderListLoadTask(this);
			loadTask.execute(new String[] { "Loading..." });
		}
	}

	@Override
	public void onDestroy() {
		vault = null;
		logger = null;		

		// loadTask and pd stay null when onCreate took the version-gate branch. These catch blocks
		// absorb the resulting exceptions so that db.close and super.onDestroy are still reached.
		// cancel(true) also interrupts a running background thread.
		try {
			loadTask.cancel(true);
		}
		catch (Throwable t)
		{
			//nothing
		}
		
		try {            
			if (pd.isShowing()) {
				pd.cancel();
			}
		}
		catch (Throwable t)
		{
			//nothing
		}
		if (db != null) {
			db.close();
		}
		super.onDestroy();
	}
}
