/*
 * Its long-press handler passes the asset's details to tab.moveAssetToVault, giving a folder only
 * on the public side, and branches on the returned TransferStatus. On success it sends a message
 * to uiHandler and shows a success toast; on pending it hands the follow-up to the tab; on any
 * other status it shows a failure toast. TransferAdapter passes 1 in flags for video rows and 0
 * otherwise.
 */
package melberel.basevault;

import android.view.View;
import android.widget.Toast;
import melberel.MediaVault.R;

/**
 * Long-press handler for one asset. It hides a gallery asset (isPublic true) into the vault, or
 * puts a vault asset back, then reports the result in a toast.
 */
public final class TransferLongClickListener implements View.OnLongClickListener {
	
	private String path;  
	private int assetId;
	private String assetName;
	/**
	 * Used as the destination folder on the public side when no public folder is open.
	 */
	private String fallbackName;
	private String duration;
	private int flags;
	private boolean isPublic;
	
	final UiAssetTab tab;
	
	public TransferLongClickListener(UiAssetTab tab, String path, int assetId, String fallbackName, String assetName, String duration, int flags, boolean isPublic) {
		this.tab = tab;
		this.path = path;
		this.assetId = assetId;
		this.fallbackName = fallbackName;
		this.assetName = assetName;
		this.duration = duration;
		this.flags = flags;
		this.isPublic = isPublic;
	}

	private void showSuccessToast(String name) {
		// For name clip on the public side this reads "<prefix> clip <public suffix>"; the failure
		// toast instead puts the side-specific text first.
		String mainMessage = tab.resources.getString(R.string.successPrefix) + " " + name + " ";
		String secondMessage;
		if (isPublic) {
			secondMessage = tab.resources.getString(R.string.publicSuccessSuffix);
		} else {
			secondMessage = tab.resources.getString(R.string.privateSuccessSuffix);
		}
		Toast.makeText(tab, mainMessage + secondMessage, Toast.LENGTH_LONG).show();
	}

	private void showFailureToast(String name) {
		String mainMessage;
		if (isPublic) {
			mainMessage = tab.resources.getString(R.string.publicFailurePrefix) + " " + name + " ";
		} else {
			mainMessage = tab.resources.getString(R.string.privateFailurePrefix) + " " + name + " ";
		}
		String secondMessage = tab.resources.getString(R.string.failureSuffix);
		Toast.makeText(tab, mainMessage + secondMessage, Toast.LENGTH_LONG).show();
	}
	
	@Override
	public boolean onLongClick(View view) {
		// Acts only when the tab was not started from the tool and multi-select is off for this
		// side. It reads as: isPublic ? !pubMultiSelect : !privMultiSelect.
		if ((!tab.startedFromTool) && ((!isPublic) || (!tab.pubMultiSelect)) && ((isPublic) || (!tab.privMultiSelect))) {
			if (isPublic) {
				// The open public folder, or else fallbackName, which TransferAdapter fills with
				// the row's title.
				String dstFolder = tab.pubFolderName;
				if (dstFolder == null) {
					dstFolder = fallbackName;
				}
				StringBuilder resultName = new StringBuilder();
				// resultName is filled by the call and used only when the status is pending.
				TransferStatus status = tab.moveAssetToVault(path, dstFolder, true, assetId, assetName, duration, flags, resultName);
				if (status == TransferStatus.TRANSFER_SUCCESS) {
					// Sends empty message 100 to uiHandler before the toast.
					tab.uiHandler.sendEmptyMessage(100);
					showSuccessToast(assetName);
				} else if (status == TransferStatus.TRANSFER_PENDING) {
					tab.showThumbnailPreview(tab.context, resultName.toString());
				} else {
					showFailureToast(assetName);
				}
			}
			else {
				StringBuilder resultName = new StringBuilder();
				TransferStatus status = tab.moveAssetToVault(path, null, false, assetId, assetName, duration, flags, resultName);
				if (status == TransferStatus.TRANSFER_SUCCESS) {
					tab.uiHandler.sendEmptyMessage(100);
					showSuccessToast(assetName);
				} else if (status == TransferStatus.TRANSFER_PENDING) {
					// On the private side a pending result opens the folder dialog for this path
					// instead of a preview.
					tab.showFolderDialog(path);
				} else {
					showFailureToast(assetName);
				}
			}
		}
		// Always true, so the long press is consumed even when the guard skipped everything, and
		// no click follows.
		return true;
	}
}
