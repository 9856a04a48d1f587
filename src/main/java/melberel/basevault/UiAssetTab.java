/*
 * Runs both sides through one path: onCreate builds storage, thumbnail loaders, the two grids and
 * the database, then reload calls populateGridView once per side. populateGridView picks a folder
 * adapter or an item adapter, filling it from MediaStore queries on the public side and from
 * VaultDatabase rows on the private side. Menu actions go through confirm dialogs to listener
 * objects. Messages sent to uiHandler arrive in handleMessage, which ends the progress state,
 * shows results and reloads. pubFolderName and privFolderName record which level each side shows,
 * and privateUnlocked keeps the private side empty until a login succeeds.
 */
package melberel.basevault;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.licensing.LicenseChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import melberel.MediaVault.R;

/**
 * The vault screen: the public tab shows the gallery (MediaStore buckets), the private tab the
 * vault folders of the database. Each side shows its folders, then a folder's items.
 */
public class UiAssetTab extends Activity implements Handler.Callback, TabHost.OnTabChangeListener {
	/**
	 * Request codes told apart in onActivityResult. A login result can unlock the private tab, and
	 * a folder picker result starts a move to the chosen folder.
	 */
	private static final int REQUEST_LOGIN = 668;
	private static final int REQUEST_FOLDER = 670;

	/**
	 * The inflater is static, so it holds the inflater of the most recently created instance.
	 */
	static LayoutInflater inflater;
	Context context;
	Resources resources;
	ContentResolver contentResolver;
	VaultStorage settings;
	VaultDatabase database;
	Logger logger;
	ThumbnailManager thumbnails;
	ThumbnailLoader thumbnailLoader;
	Handler uiHandler;
	ProgressDialog loadingDialog;
	ProcessTransferQueueTask refreshTask;
	TabHost tabHost;
	int vaultType;
	/**
	 * Index 0 is the external MediaStore table and index 1 is the "phoneStorage" volume. sourceUri
	 * maps sources 0-1 to these image URIs and sources 2-3 to the video URIs.
	 */
	Uri[] imageUris;
	Uri[] videoUris;
	/**
	 * populateGridView replaces these each time a side shows items. While a side shows folders,
	 * its field still holds the last item adapter, or the empty one made in onCreate.
	 */
	TransferAdapter pubAdapter;
	TransferAdapter privAdapter;
	/**
	 * A non-null name means that side shows one folder's items, and null means it shows its folder
	 * list. reload and onBackPressed both decide by this.
	 */
	String pubFolderName;
	String pubFolderId;
	String privFolderName;
	String privFolderId;
	boolean pubMultiSelect;
	boolean privMultiSelect;
	/**
	 * collectSelectedIds fills this before the folder picker opens, and message 101 clears it.
	 */
	ArrayList selectedIds = new ArrayList();
	/**
	 * For example, a 1080 px wide screen gives 216 in list mode and 360 otherwise.
	 */
	int columnWidth;
	boolean tabsReady; // list layout instead of the grid
	boolean startedFromTool;
	// MODE 2 opens the tab without a login; the private side then asks for the password first
	private boolean privateUnlocked;
	private GridView[] grids = new GridView[2]; // 0 public, 1 private
	private TextView[] headers = new TextView[2];
	private TextView[] emptyTexts = new TextView[2];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resources = getResources();
		// When the flag is off, the screen is swapped for UiVersionTooOld and the rest of setup is
		// skipped. onCreateOptionsMenu and onDestroy check for the null fields this leaves.
		if (!FlagHolder.getInstance().isEnabled()) {
			startActivity(new Intent(this, UiVersionTooOld.class));
			finish();
			return;
		}
		context = this;
		contentResolver = getContentResolver();
		inflater = getLayoutInflater();
		Bundle extras = getIntent().getExtras();
		// Missing extras leave vaultType and mode at 0, so the private side starts unlocked.
		int mode = 0;
		if (extras != null) {
			vaultType = extras.getInt("VaultType");
			mode = extras.getInt("MODE");
		}
		privateUnlocked = mode != 2;
		settings = new VaultStorage(this, vaultType);
		logger = new Logger(settings.getVaultName());
		thumbnails = new ThumbnailManager(this, vaultType);
		thumbnailLoader = new ThumbnailLoader(this, vaultType);
		uiHandler = new Handler(this);
		imageUris = new Uri[] { MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.getContentUri("phoneStorage") };
		videoUris = new Uri[] { MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.getContentUri("phoneStorage") };

		setContentView(R.layout.asset_tab);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		addTab("public", R.string.publicTab, R.id.publicPanel);
		addTab("private", R.string.privateTab, R.id.privatePanel);
		tabHost.setOnTabChangedListener(this);
		grids[0] = (GridView) findViewById(R.id.publicGrid);
		grids[1] = (GridView) findViewById(R.id.privateGrid);
		headers[0] = (TextView) findViewById(R.id.publicHeader);
		headers[1] = (TextView) findViewById(R.id.privateHeader);
		emptyTexts[0] = (TextView) findViewById(R.id.publicEmpty);
		emptyTexts[1] = (TextView) findViewById(R.id.privateEmpty);
		// A getUseListView value of 1 selects list mode, which means one grid column and a
		// narrower columnWidth.
		tabsReady = settings.getUseListView() == 1;
		columnWidth = resources.getDisplayMetrics().widthPixels / (tabsReady ? 5 : 3);
		// These stay in use while a side shows folders, because populateGridView replaces them
		// only when it shows items.
		pubAdapter = new TransferAdapter(this, this, true);
		privAdapter = new TransferAdapter(this, this, false);

		database = new VaultDatabase(this, vaultType);
		// On a null result, only the error dialog is shown and reload, the loading task and the
		// license check are skipped. database stays assigned, so onDestroy still closes it.
		if (database.open() == null) {
			new AlertDialog.Builder(this).setMessage(resources.getString(R.string.databaseErrorMessage))
					.setPositiveButton(resources.getString(R.string.dialog_close), new FinishActivityListener(this)).show();
			return;
		}
		// The private side reads the database, so reload must come after a successful open.
		reload();
		new LoadAssetsTask(this).execute();
		AppRater.showRatingPrompt(this, resources, vaultType);
		offerVaultFileActions();
		new LicenseChecker(this).checkAccess(new LicenseCallback(this, (byte) 0));
	}

	/**
	 * The tag is what isPublicTab and onTabChanged compare. content is the id of the tab's panel.
	 */
	private void addTab(String tag, int label, int content) {
		TabHost.TabSpec spec = tabHost.newTabSpec(tag);
		TabHelper.setTabIndicator(this, spec, resources.getString(label));
		spec.setContent(content);
		tabHost.addTab(spec);
	}

	private boolean isPublicTab() {
		// Case is ignored, and any tag other than "public" counts as private.
		return tabHost.getCurrentTabTag().equalsIgnoreCase("public");
	}

	@Override
	public void onTabChanged(String tag) {
		// The tab is moved back to public before the login starts, so the locked side is not
		// shown. That switch calls this method again with "public", which does nothing.
		// onActivityResult opens the private tab once the login returns 501.
		if (tag.equals("private") && !privateUnlocked) {
			tabHost.setCurrentTabByTag("public");
			Bundle bundle = new Bundle();
			bundle.putBoolean("IsEnteringPassword", true);
			bundle.putInt("VaultType", vaultType);
			// A getUsingClassicLogin value of 1 picks UiClassicLogin; any other value picks
			// UiLogin.
			Intent login = new Intent(this, settings.getUsingClassicLogin() == 1 ? UiClassicLogin.class : UiLogin.class);
			login.putExtras(bundle);
			startActivityForResult(login, REQUEST_LOGIN);
		}
	}

	/**
	 * Offers to move vault files kept on another storage into internal storage, or else to rescue
	 * vault files that the database does not know.
	 */
	private void offerVaultFileActions() {
		// The scan stops at the first row whose newpath lies outside getDataDir and still exists.
		// Its folder is offered, trailing slash included; for example, /mnt/ext/v/a.jpg gives
		// /mnt/ext/v/.
		String externalFolder = null;
		Cursor cursor = database.queryAllAssets(0);
		if (cursor != null) {
			int pathIndex = cursor.getColumnIndexOrThrow("newpath");
			while (externalFolder == null && cursor.moveToNext()) {
				String path = cursor.getString(pathIndex);
				if (!path.startsWith(settings.getDataDir()) && new File(path).exists())
					externalFolder = path.substring(0, path.lastIndexOf('/') + 1);
			}
			cursor.close();
		}
		// At most one dialog is offered per start. The move offer comes first, and the rescue
		// check runs only when no outside file was found.
		if (externalFolder != null) {
			confirm(resources.getString(R.string.externalMoveMessage) + " " + externalFolder, new ExternalMoveConfirmListener(this, externalFolder));
			return;
		}
		// The first .pss file in the data folder with no matching newpath row brings up the rescue
		// offer and ends the scan. A missing folder makes listFiles return null, and then nothing
		// is offered.
		File[] files = new File(settings.getDataDir()).listFiles();
		if (files != null)
			for (File file : files)
				if (file.getName().endsWith(".pss") && !database.hasNewPath(file.getAbsolutePath())) {
					confirm(resources.getString(R.string.rescueOfferMessage), new RescueInfoListener(this));
					return;
				}
	}

	/**
	 * Cancel has no listener, so it only closes the dialog; only the yes listener acts.
	 */
	private void confirm(String message, DialogInterface.OnClickListener yes) {
		new AlertDialog.Builder(this).setTitle(settings.getVaultName() + ":").setMessage(message)
				.setPositiveButton(resources.getString(R.string.confirmLabel), yes)
				.setNegativeButton(resources.getString(R.string.cancelLabel), null).show();
	}

	/**
	 * Shows both sides again at the folder level each is on.
	 */
	private void reload() {
		// A side with no folder name shows its folder level. The private side is refilled only
		// after unlocking, so reload reads no vault rows while the vault is locked.
		populateGridView(pubFolderName == null, tabsReady, pubFolderId, pubFolderName, true);
		if (privateUnlocked)
			populateGridView(privFolderName == null, tabsReady, privFolderId, privFolderName, false);
	}

	/**
	 * Fills one side with its folders (atFolders, unless DisableFolder is 1) or with the items of
	 * folderId (null: all items).
	 */
	final void populateGridView(boolean atFolders, boolean listMode, String folderId, String folderName, boolean isPublic) {
		// Index 0 is public and 1 is private, the same as in grids, headers and emptyTexts.
		GridView grid = grids[isPublic ? 0 : 1];
		grid.setVisibility(View.VISIBLE);
		grid.setNumColumns(listMode ? 1 : 3);
		// A DisableFolder value of 1 skips the folder level, so items are shown even when
		// atFolders is true.
		if (atFolders && settings.getDisableFolder() != 1) {
			FolderAdapter folders = new FolderAdapter(this, this, isPublic);
			if (isPublic)
				loadBuckets(folders);
			else
				loadVaultFolders(folders);
			grid.setAdapter(folders);
		} else {
			TransferAdapter items = new TransferAdapter(this, this, isPublic);
			if (isPublic) {
				pubAdapter = items;
				loadMedia(items, folderId);
			} else {
				privAdapter = items;
				loadVaultItems(items, folderId, folderName);
			}
			grid.setAdapter(items);
		}
	}

	/**
	 * Sources 0-1 hold pictures, 2-3 videos; the photo vault takes only pictures, the video vault
	 * only videos.
	 */
	private boolean takesSource(int source) {
		// Traced: vaultType 2 takes sources 2 and 3, vaultType 1 takes 0 and 1, and any other type
		// takes all four.
		return vaultType == 2 ? source >= 2 : vaultType != 1 || source < 2;
	}

	private Uri sourceUri(int source) {
		// For example, source 3 gives videoUris[1].
		return source < 2 ? imageUris[source] : videoUris[source - 2];
	}

	private void loadBuckets(FolderAdapter adapter) {
		// Buckets are keyed by bucket_id, so a bucket found in several sources becomes one folder.
		// The first row found sets its name, preview path and video flag, and the map keeps the
		// order in which buckets are first met.
		LinkedHashMap<String, FolderItem> buckets = new LinkedHashMap<String, FolderItem>();
		for (int source = 0; source < 4; source++) {
			// A source this vault type does not take, or a null cursor, is passed over.
			Cursor cursor = takesSource(source) ? contentResolver.query(sourceUri(source), null, null, null, null) : null;
			if (cursor == null)
				continue;
			while (cursor.moveToNext()) {
				String bucketId = cursor.getString(cursor.getColumnIndexOrThrow("bucket_id"));
				FolderItem folder = buckets.get(bucketId);
				if (folder == null) {
					folder = new FolderItem(cursor.getString(cursor.getColumnIndexOrThrow("bucket_display_name")), bucketId,
							cursor.getString(cursor.getColumnIndexOrThrow("_data")), 0, source >= 2);
					buckets.put(bucketId, folder);
				}
				// size counts rows across all sources taken; for example, 3 images and 2 videos in
				// one bucket give 5.
				folder.size++;
			}
			cursor.close();
		}
		for (FolderItem folder : buckets.values())
			adapter.addItem(folder);
	}

	private void loadMedia(TransferAdapter adapter, String bucketId) {
		int sortOrder = settings.getSortOrder();
		// Sort order 3 sorts titles descending and 2 ascending, both ignoring case. Orders 0 and 1
		// pass no sort. Rows are added source by source, so sorting holds only within each source.
		String sortBy = sortOrder == 3 ? "title COLLATE NOCASE DESC" : sortOrder == 2 ? "title COLLATE NOCASE ASC" : null;
		for (int source = 0; source < 4; source++) {
			Cursor cursor = !takesSource(source) ? null : contentResolver.query(sourceUri(source), null,
					bucketId == null ? null : "bucket_id = ?", bucketId == null ? null : new String[] { bucketId }, sortBy);
			if (cursor == null)
				continue;
			while (cursor.moveToNext()) {
				String bucketName = cursor.getString(cursor.getColumnIndexOrThrow("bucket_display_name"));
				adapter.addItem(cursor.getInt(cursor.getColumnIndexOrThrow("_id")), cursor.getString(cursor.getColumnIndexOrThrow("_data")),
						bucketName, bucketName, cursor.getString(cursor.getColumnIndexOrThrow("title")),
						source >= 2 ? cursor.getString(cursor.getColumnIndexOrThrow("duration")) : "0", source >= 2, false, true);
			}
			cursor.close();
		}
	}

	private void loadVaultFolders(FolderAdapter adapter) {
		// Each folder needs a second query for its items. A folder with no items of this vault
		// type is left out, and its first item supplies the preview path, the count and the video
		// flag.
		Cursor cursor = database.queryFolders();
		while (cursor.moveToNext()) {
			String folderId = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
			Cursor items = database.queryAssets(folderId, vaultType);
			if (items.moveToFirst())
				adapter.addItem(new FolderItem(cursor.getString(cursor.getColumnIndexOrThrow("foldername")), folderId,
						items.getString(items.getColumnIndexOrThrow("newpath")), items.getCount(),
						items.getInt(items.getColumnIndexOrThrow("type")) == 1));
			// The item cursor is closed for every folder, including empty ones.
			items.close();
		}
		cursor.close();
	}

	private void loadVaultItems(TransferAdapter adapter, String folderId, String folderName) {
		Cursor cursor = database.queryAssets(folderId, vaultType);
		while (cursor.moveToNext()) {
			// With no folderName (all items shown), each row looks up the name of its own folder.
			String title = folderName != null ? folderName : database.getFolderName(cursor.getLong(cursor.getColumnIndexOrThrow("folderid")));
			adapter.addItem(cursor.getInt(cursor.getColumnIndexOrThrow("_id")), cursor.getString(cursor.getColumnIndexOrThrow("newpath")),
					title, title, cursor.getString(cursor.getColumnIndexOrThrow("name")), cursor.getString(cursor.getColumnIndexOrThrow("duration")),
					cursor.getInt(cursor.getColumnIndexOrThrow("type")) == 1, cursor.getInt(cursor.getColumnIndexOrThrow("locked")) == 1, true);
		}
		cursor.close();
	}

	/**
	 * A side with no folders shows its empty text instead of the grid.
	 */
	final void showRootView(boolean isPublic) {
		grids[isPublic ? 0 : 1].setVisibility(View.GONE);
		emptyTexts[isPublic ? 0 : 1].setVisibility(View.VISIBLE);
		// No folder is open, so the header is cleared.
		headers[isPublic ? 0 : 1].setText("");
	}

	final void refreshViewVisibility(boolean isPublic) {
		// This reverses showRootView. The header shows the open folder's name, or nothing at the
		// folder level.
		grids[isPublic ? 0 : 1].setVisibility(View.VISIBLE);
		emptyTexts[isPublic ? 0 : 1].setVisibility(View.GONE);
		String folderName = isPublic ? pubFolderName : privFolderName;
		headers[isPublic ? 0 : 1].setText(folderName == null ? "" : folderName);
	}

	final void clearPubSelection() {
		pubAdapter.clearSelection();
	}

	final void clearPrivSelection() {
		privAdapter.clearSelection();
	}

	/**
	 * Hides a gallery file into the vault (isPublic), or puts a vault file back at its original
	 * path. PENDING: the file was copied but its source could not be deleted; result then holds
	 * the source path.
	 */
	final TransferStatus moveAssetToVault(String path, String folder, boolean isPublic, int assetId, String name, String duration, int type, StringBuilder result) {
		try {
			String dest;
			if (isPublic) {
				// Only a dot after the last slash counts as an extension. For example,
				// /x/photo.png gives .png, while /a.b/photo gives .jpg, or .mp4 when type is 1.
				int dot = path.lastIndexOf('.');
				String extension = dot > path.lastIndexOf('/') ? path.substring(dot) : (type == 1 ? ".mp4" : ".jpg");
				dest = database.generateNewPath(false, "", false, extension);
			} else {
				// Unhiding needs the recorded original path. It fails rather than overwrite a file
				// that already exists there.
				dest = database.getOrigPathByNewPath(path);
				if (dest == null || new File(dest).exists())
					return TransferStatus.TRANSFER_FAILED;
			}
			File srcFile = new File(path);
			File destFile = new File(dest);
			File dir = destFile.getParentFile();
			// The .nomedia marker is made only when hiding into a new vault folder, so a folder
			// made on restore stays visible to the media scanner.
			if (!dir.exists() && settings.ensureDirectory(dir) && isPublic)
				new File(dir, ".nomedia").createNewFile();
			boolean pending = false;
			// The rename is tried first. When it fails, as it does across storages, the file is
			// copied and the source deleted. If that delete fails, both copies remain and the
			// result is pending.
			if (!srcFile.renameTo(destFile)) {
				if (!settings.copyFile(srcFile, destFile))
					return TransferStatus.TRANSFER_FAILED;
				pending = !srcFile.delete();
			}
			if (isPublic) {
				// A negative addRecord result means no row was stored. The file is brought back to
				// path by rename or copy, and the vault copy is deleted only once the original
				// exists again.
				if (database.addRecord(path, dest, folder, name, duration, type) < 0) {
					// Put the file back where it was
					if (srcFile.exists() || destFile.renameTo(srcFile) || settings.copyFile(destFile, srcFile))
						destFile.delete();
					return TransferStatus.TRANSFER_FAILED;
				}
				// Gallery rows for the old path are removed so the hidden file no longer appears
				// there.
				removeMediaRows(path);
			} else {
				// The vault row is dropped and the restored path is scanned, so the gallery lists
				// the file again.
				database.deleteAsset(assetId);
				MediaScannerConnection.scanFile(this, new String[] { dest }, null, null);
			}
			// The thumbnail moves to the other side's cache, under the name made from the new
			// path.
			moveThumbnail(path, isPublic, dest);
			if (pending) {
				result.append(path);
				return TransferStatus.TRANSFER_PENDING;
			}
			return TransferStatus.TRANSFER_SUCCESS;
		} catch (Throwable t) {
			logger.log("moveAssetToVault(" + path + ") throws exception. Ex=" + t.getMessage());
			return TransferStatus.TRANSFER_FAILED;
		}
	}

	private void removeMediaRows(String path) {
		// Every source table is tried, whatever takesSource allows, because the path may be in any
		// of them.
		for (int source = 0; source < 4; source++)
			contentResolver.delete(sourceUri(source), "_data = ?", new String[] { path });
	}

	private void moveThumbnail(String from, boolean fromPublic, String to) {
		// The old name comes from the old path and the new name from the new path. A failed
		// rename, as when no thumbnail exists, is ignored, and thumbnailFolder creates the target
		// folder if it is missing.
		new File(thumbnails.thumbnailDir(fromPublic) + ThumbnailManager.makeThumbnailName(from))
				.renameTo(new File(thumbnails.thumbnailFolder(!fromPublic), ThumbnailManager.makeThumbnailName(to)));
	}

	/**
	 * Deletes the file, its thumbnail and its MediaStore rows or vault row.
	 */
	final boolean deleteFile(String path, boolean isPublic, int assetId) {
		// Rows and the thumbnail are removed only after the file delete succeeds. A failed delete
		// leaves everything in place and returns false.
		boolean deleted = new File(path).delete();
		if (deleted) {
			if (isPublic)
				removeMediaRows(path);
			else
				database.deleteAsset(assetId);
			new File(thumbnails.thumbnailDir(isPublic) + ThumbnailManager.makeThumbnailName(path)).delete();
		}
		return deleted;
	}

	/**
	 * A file put back in the gallery whose vault copy could not be removed.
	 */
	final void showFolderDialog(String path) {
		new AlertDialog.Builder(this).setTitle(resources.getString(R.string.folderDialogTitle) + ":")
				.setMessage(resources.getString(R.string.unhidePendingMessage) + " " + path)
				.setPositiveButton(resources.getString(R.string.dialog_close), null).show();
	}

	/**
	 * A file hidden in the vault whose gallery original could not be removed.
	 */
	final void showThumbnailPreview(Context context, String text) {
		Toast.makeText(context, resources.getString(R.string.hidePendingMessage) + " " + text, Toast.LENGTH_LONG).show();
	}

	final void lockScreenOrientation() {
		// Fixes the current orientation as landscape or portrait; endRun sets it back to
		// unspecified.
		setRequestedOrientation(resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Removes the copies shared from the viewer, rebuilds a cache of too small thumbnails and
	 * trims the log.
	 */
	final void cleanTempDirectories() {
		// .nomedia is kept so the temp folder stays marked for the scanner. A missing folder gives
		// null, and then nothing is deleted.
		File[] files = new File(settings.getDataDir() + ".temp/").listFiles();
		if (files != null)
			for (File file : files)
				if (!file.getName().equals(".nomedia"))
					file.delete();
		settings.cleanupIfSmallThumbs();
		logger.trimLogIfLarge();
	}

	private void endRun() {
		// This works whether or not a progress dialog was ever shown.
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	@Override
	public boolean handleMessage(Message msg) {
		Bundle data = msg.getData();
		switch (msg.what) {
		// Message 101 also leaves private multi-select and clears selectedIds, then ends the same
		// way as 100.
		case 101:
			privMultiSelect = false;
			selectedIds.clear();
			// fall through
		case 100:
			endRun();
			reload();
			break;
		case 108:
		// Messages 108 and 110 only change the progress text, taken from the "status" or
		// "progress" key.
		case 110:
			if (loadingDialog != null)
				loadingDialog.setMessage(data.getString(msg.what == 108 ? "status" : "progress"));
			break;
		case 109:
			// IsPublic picks the message: true means a hide left its gallery original, false means
			// a restore left its vault copy.
			if (data.getBoolean("IsPublic"))
				showThumbnailPreview(this, data.getString("MediaInfo"));
			else
				showFolderDialog(data.getString("MediaInfo"));
			break;
		case 111:
			endRun();
			// SendMailListener is told whether FailCount was anything other than "0".
			boolean failed = !"0".equals(data.getString("FailCount"));
			new AlertDialog.Builder(this).setTitle(settings.getVaultName() + ":")
					.setMessage(resources.getString(R.string.moveDoneMessage, data.getString("FileCount"), data.getString("SuccessCount"),
							data.getString("FailCount"), data.getString("FolderPath")))
					.setPositiveButton(resources.getString(R.string.sendMailButton), new SendMailListener(this, failed))
					.setNegativeButton(resources.getString(R.string.dialog_close), null).show();
			reload();
			break;
		case 112:
			// Message 112 ends the run with only a toast and no reload.
			endRun();
			Toast.makeText(this, resources.getString(R.string.nothingToMoveMessage), Toast.LENGTH_LONG).show();
			break;
		}
		// Every message, including an unknown what value, is reported as handled.
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 501 unlocks the vault. The private side is filled here for the first
		// time, since reload skipped it, and any other login result leaves the public tab showing.
		if (requestCode == REQUEST_LOGIN && resultCode == 501) {
			privateUnlocked = true;
			populateGridView(privFolderName == null, tabsReady, privFolderId, privFolderName, false);
			tabHost.setCurrentTabByTag("private");
		} else if (requestCode == REQUEST_FOLDER && resultCode == RESULT_OK && data != null) {
			// The chosen folder arrives in the FolderName extra, and the move waits for the
			// confirm dialog.
			String folder = data.getStringExtra("FolderName");
			confirm(resources.getString(R.string.moveToFolderPrompt) + " '" + folder + "'?", new MoveToFolderListener(this, folder));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		if (tabHost == null)
			return false; // closed at once by the gate
		// Item ids 1-7 are matched again in onPrepareOptionsMenu and onOptionsItemSelected.
		menu.add(0, 1, 1, resources.getString(R.string.menuSelect));
		menu.add(0, 2, 2, resources.getString(R.string.menuSelectAll));
		menu.add(0, 3, 3, resources.getString(R.string.menuHideSelected));
		menu.add(0, 4, 4, resources.getString(R.string.menuDeleteSelected));
		menu.add(0, 5, 5, resources.getString(R.string.menuMoveToFolder));
		menu.add(0, 6, 6, resources.getString(R.string.menu_tools)).setIcon(R.drawable.menu_tools_icon);
		menu.add(0, 7, 7, resources.getString(R.string.menu_help)).setIcon(R.drawable.menu_help_icon);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		boolean isPublic = isPublicTab();
		boolean multiSelect = isPublic ? pubMultiSelect : privMultiSelect;
		// Select all, hide and delete show only in multi-select mode; move to folder also needs
		// the private tab.
		for (int id = 2; id <= 4; id++)
			menu.findItem(id).setVisible(multiSelect);
		menu.findItem(5).setVisible(multiSelect && !isPublic);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isPublic = isPublicTab();
		TransferAdapter adapter = isPublic ? pubAdapter : privAdapter;
		Bundle bundle = new Bundle();
		bundle.putInt("VaultType", vaultType);
		switch (item.getItemId()) {
		case 1:
			if (isPublic)
				pubMultiSelect = !pubMultiSelect;
			else
				privMultiSelect = !privMultiSelect;
			// Turning multi-select on or off drops any selection on the current side.
			adapter.clearSelection();
			adapter.notifyDataSetChanged();
			return true;
		case 2:
			adapter.selectAll();
			adapter.notifyDataSetChanged();
			return true;
		case 3:
			confirm(resources.getString(isPublic ? R.string.hideSelectedPrompt : R.string.unhideSelectedPrompt), new HideOrDeleteListener(this, 1));
			return true;
		case 4:
			// Exactly one checked item gets a prompt that names it. None or several checked items
			// go to the bulk delete prompt.
			if (adapter.countSelected() == 1) {
				for (Object o : adapter.items) {
					TransferItem checked = (TransferItem) o;
					if (checked.checked)
						confirm(resources.getString(R.string.deleteItemPrompt) + " " + checked.assetName + "?",
								new AssetActionListener(this, checked.path, isPublic, checked.id));
				}
			} else {
				confirm(resources.getString(R.string.deleteSelectedPrompt), new HideOrDeleteListener(this, 2));
			}
			return true;
		case 5: {
			// The selection is copied into selectedIds now, because the picker's result arrives
			// later in onActivityResult.
			privAdapter.collectSelectedIds(selectedIds);
			Intent intent = new Intent(this, UiFolderList.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUEST_FOLDER);
			return true;
		}
		case 6:
		case 7: {
			// Tools and help both receive the vault type bundle.
			Intent intent = new Intent(this, item.getItemId() == 6 ? UiTools.class : UiHelp.class);
			intent.putExtras(bundle);
			startActivity(intent);
			return true;
		}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Back from a folder's items returns to the folders of that side.
	 */
	@Override
	public void onBackPressed() {
		boolean isPublic = isPublicTab();
		// With folders disabled, or with the side already at its folder level, back leaves the
		// activity. Otherwise it clears that side's folder and shows its folders.
		if (settings.getDisableFolder() != 1 && (isPublic ? pubFolderName : privFolderName) != null) {
			if (isPublic) {
				pubFolderName = null;
				pubFolderId = null;
			} else {
				privFolderName = null;
				privFolderId = null;
			}
			populateGridView(true, tabsReady, null, null, isPublic);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onDestroy() {
		// These null checks cover the early returns in onCreate. interrupt asks the loader thread
		// to stop.
		if (thumbnailLoader != null)
			thumbnailLoader.loaderThread.interrupt();
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
		if (database != null)
			database.close();
		super.onDestroy();
	}
}
