/*
 * Negative-button handler of the create-folder dialog; it only cancels the dialog, so no folder
 * name reaches the folder list.
 */
package melberel.basevault;

import android.content.DialogInterface;

final class CreateFolderCancelListener implements android.content.DialogInterface.OnClickListener {
    CreateFolderCancelListener(CreateFolderClickListener listener) {
        this.owner = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        dialog.cancel();
    }

    final CreateFolderClickListener owner;
}
