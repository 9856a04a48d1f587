/*
 * Positive-button handler that passes the dialog's typed text to the folder list's
 * finishWithFolder.
 */
package melberel.basevault;

import android.content.DialogInterface;
import android.widget.EditText;

final class CreateFolderOkListener implements android.content.DialogInterface.OnClickListener {
    CreateFolderOkListener(CreateFolderClickListener listener, EditText editText) {
        this.owner = listener;
        this.input = editText;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        // The text is passed as typed, so an empty field yields an empty name here.
        owner.owner.finishWithFolder(input.getText().toString());
    }

    final CreateFolderClickListener owner;
    private final EditText input;
}
