/*
 * Opens a rename dialog for one private asset, prefilled with the name currently shown. Its fields
 * are shared state: RenameOkListener writes pendingName, and RenameTextUpdater copies it into
 * nameView.
 */
package melberel.basevault;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import melberel.MediaVault.R;

public final class RenameClickListener implements View.OnClickListener {
	
	String currentName;
	int assetId;
	TextView nameView;
	String pendingName;
	Runnable updateRunnable;
	TransferItem item;
	
	final UiAssetTab tab;
	
	public RenameClickListener(UiAssetTab tab, String currentName, int assetId, TextView nameView, TransferItem item) {
		this.tab = tab;
		// One updater is made per listener and reused by every confirmed rename from this row.
		updateRunnable = new RenameTextUpdater(this);
		this.currentName = currentName;
		this.assetId = assetId;
		this.nameView = nameView;
		this.item = item;
	}

	@Override
	public void onClick(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(tab.context);
		builder.setTitle(tab.resources.getString(R.string.renameTitle));
		
		// The title and the duration label each have a listener; the title holds the current name.
		currentName = nameView.getText().toString();
		EditText editField = new EditText(tab.context);
		editField.setText(currentName);
		builder.setView(editField);
		
		// The OK listener reads the edit field only when pressed, so it uses the text as typed at
		// that moment.
		builder.setPositiveButton("Ok", new RenameOkListener(this, editField));
		builder.setNegativeButton("Cancel", new RenameCancelListener(this));
		builder.show();
	}
}
