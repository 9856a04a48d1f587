/*
 * On a long press of a folder tile, asks for confirmation with the folder's item count and name.
 * On confirm it hands the path, name and side to a QueueTransferListener.
 */
package melberel.basevault;

import android.app.AlertDialog;
import android.view.View;
import melberel.MediaVault.R;

public final class FolderLongClickListener implements View.OnLongClickListener {

	private String name;
	private String path;
	private boolean isPublic;
	private int size;
	
	final UiAssetTab tab;
	
	public FolderLongClickListener(UiAssetTab tab, String name, String path, int size, boolean isPublic) {
		this.tab = tab;
		this.name = name;
		this.path = path;
		this.size = size;
		this.isPublic = isPublic;
	}

	@Override
	public boolean onLongClick(View view) {
		// Returning true still consumes the press, so neither a dialog nor a click follows.
		if (tab.startedFromTool) {
			return true;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(tab);
		builder.setTitle(tab.resources.getString(R.string.folderDialogTitle) + ":");
		if (isPublic) {
			// For size 5 and name Trip this reads "<public prompt> <prefix> 5 <suffix> 'Trip'?";
			// the private branch differs only in its prompt string.
			builder.setMessage(tab.resources.getString(R.string.publicFolderPrompt) + " " + tab.resources.getString(R.string.promptCountPrefix) + " " + String.valueOf(size) + " " +
				tab.resources.getString(R.string.promptCountSuffix) + " '" + name + "'?");
		} else {
			builder.setMessage(tab.resources.getString(R.string.privateFolderPrompt) + " " + tab.resources.getString(R.string.promptCountPrefix) + " " + String.valueOf(size) + " " +
				tab.resources.getString(R.string.promptCountSuffix) + " '" + name + "'?");	
		}
		builder.setPositiveButton(tab.resources.getString(R.string.confirmLabel), new QueueTransferListener(tab, path, name, isPublic));
		// A null listener just dismisses the dialog.
		builder.setNegativeButton(tab.resources.getString(R.string.cancelLabel), null);
		builder.show();
		return true;
	}
}
