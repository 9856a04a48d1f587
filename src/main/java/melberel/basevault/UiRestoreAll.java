/*
 * Hosts the restore-all screen of a vault. onCreate builds the vault, logger, ThumbnailManager and
 * MediaScanner, binds three progress texts and three buttons, and gives each button a listener
 * created with this activity. The package-private fields, the public handler and the runnables are
 * shared state for those helper classes. The runnables are built during construction, before
 * onCreate, so the views and helpers stay null until onCreate has run.
 */
package melberel.basevault;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import melberel.MediaVault.R;

public class UiRestoreAll extends Activity {

	MediaScanner restoreHelper;

	String currentPath;
	
	VaultStorage vault;
	
	Logger logger;
		
	TextView progressText;
	
	TextView fileSizeText;
	
	TextView fileCountText;
	
	Button restoreButton;
	
	Button cancelButton;
	
	Button doneButton;

	ThumbnailManager fileRestorer;

	Resources resources;

	int vaultType;

	/**
	 * Starts false in onCreate; nothing in this class sets it true.
	 */
	boolean isRunning;
	
	/**
	 * Progress counters that start at 0; nothing in this class changes them.
	 */
	int processedCount = 0;
	
	int totalCount = 0;

	Context context = null;

	/**
	 * Created with the activity on the main thread, so runnables posted to it run on the UI
	 * thread.
	 */
	public final Handler handler = new Handler();

	public final Runnable countRunnable = new RestoreCountUpdater(this);

    public final Runnable showProgressRunnable = new RestoreShowProgress(this);

	public final Runnable resultRunnable = new RestoreResultUpdater(this);

	Runnable restoreRunnable = new RestoreTask(this);
	
	/**
	 * Projection of the row id and file path columns for MediaStore file queries.
	 */
	static final String[] mediaProjection = new String[] { 
		MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA
	};
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FlagHolder ghost = FlagHolder.getInstance();  
		
		// When the shared flag is off, the user is sent to UiVersionTooOld and none of the fields
		// below are set.
		if (!ghost.isEnabled()) {
			startActivity(new Intent(this, UiVersionTooOld.class));
			finish();
		}
		else
		{
			vaultType = 0;
			Bundle extras = getIntent().getExtras();
			if (extras != null) {				
				vaultType = extras.getInt("VaultType");
			}
			
			setContentView(R.layout.restore_all);
			
			context = this;
			
			vault = new VaultStorage(context, vaultType);
			logger = new Logger(vault.getVaultName());
			fileRestorer = new ThumbnailManager(context, vaultType);
			isRunning = false;

			resources = getResources();
			restoreHelper = new MediaScanner(context);
			
			progressText = (TextView)findViewById(R.id.progress_text);
			fileSizeText = (TextView)findViewById(R.id.file_size_text);
			fileCountText = (TextView)findViewById(R.id.file_count_text);
			
			restoreButton = (Button)findViewById(R.id.restore_button);
			OnClickListener closeListener = new RestoreCloseClick(this);
			restoreButton.setOnClickListener(closeListener);
						
			cancelButton = (Button)findViewById(R.id.cancel_button);
			OnClickListener doneListener = new RestoreDoneClick(this);
			cancelButton.setOnClickListener(doneListener);
			
			doneButton = (Button)findViewById(R.id.done_button);
			OnClickListener startListener = new RestoreStartClick(this);
			doneButton.setOnClickListener(startListener);					
		}
	}		
	
	@Override
	public void onDestroy() {					
		if (vault != null)
		{		
			vault = null;
		}
		
		if (logger != null)
		{
			logger = null;
		}
		
		if (fileRestorer != null)
		{
			fileRestorer = null;
		}
								          
		super.onDestroy();
	}

}
