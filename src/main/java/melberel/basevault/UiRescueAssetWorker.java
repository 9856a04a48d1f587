package melberel.basevault;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import melberel.MediaVault.R;

/**
 * Scans the storage roots for vault files (.pss files in MelbeRel/Vault/.Data folders) that the
 * vault database does not know, and adds each one to the vault again.
 */
public class UiRescueAssetWorker extends Activity {
	static int scannedCount;
	static int foundCount;
	static int rescuedCount;

	private static final String[] VIDEO_EXTENSIONS = { ".mp4", ".3gp", ".avi", ".mkv", ".mov", ".wmv", ".m4v", ".webm" };

	TextView statusText;
	View counterView;
	Resources resources;
	int vaultType;
	VaultStorage storage;
	VaultDatabase database;
	final Runnable progressRunnable = new RescueProgressUpdater(this);
	final Runnable finishRunnable = new RescueStatusUpdater(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		vaultType = 0;
		Bundle extras = getIntent().getExtras();
		if (extras != null)
			vaultType = extras.getInt("VaultType");

		setContentView(R.layout.rescue_asset_worker);
		statusText = (TextView) findViewById(R.id.rescue_status_text);
		counterView = findViewById(R.id.rescue_counter);
		resources = getResources();
		storage = new VaultStorage(this, vaultType);
		database = new VaultDatabase(this, vaultType).open();

		scannedCount = 0;
		foundCount = 0;
		rescuedCount = 0;
		new CleanupTask(this).execute();
	}

	/**
	 * Walks folder and the folders below it. A .pss file inside a .Data folder counts as found,
	 * and one with no database row is added under its storage root's Rescued folder as its
	 * original place.
	 */
	final void cleanupFolder(File folder) {
		File[] files = folder.listFiles();
		if (files == null || database == null)
			return;
		scannedCount++;
		counterView.post(progressRunnable);
		boolean isDataFolder = folder.getName().equals(".Data") && folder.getParent().endsWith("/MelbeRel/Vault");
		for (File file : files) {
			if (file.isDirectory() && !isLink(file)) {
				cleanupFolder(file);
			} else if (isDataFolder && file.getName().endsWith(".pss")) {
				foundCount++;
				String path = file.getAbsolutePath();
				if (!database.hasNewPath(path)) {
					String name = file.getName().substring(0, file.getName().length() - 4);
					String root = folder.getParentFile().getParentFile().getParent();
					int type = 0;
					for (String ext : VIDEO_EXTENSIONS)
						if (name.toLowerCase().endsWith(ext))
							type = 1;
					int dot = name.lastIndexOf('.');
					String title = dot > 0 ? name.substring(0, dot) : name;
					if (database.addRecord(root + "/Rescued/" + name, path, null, title, "0", type) >= 0)
						rescuedCount++;
				}
			}
		}
	}

	/**
	 * A link's canonical path differs from the one its canonical folder gives it; the walk does
	 * not follow links, so it cannot loop.
	 */
	private static boolean isLink(File file) {
		try {
			return !file.getCanonicalPath().equals(new File(file.getParentFile().getCanonicalFile(), file.getName()).getPath());
		} catch (IOException e) {
			return true;
		}
	}

	@Override
	public void onDestroy() {
		if (database != null)
			database.close();
		super.onDestroy();
	}
}
