/*
 * Opens a text-entry dialog for a new folder name when clicked; Ok hands the typed text to the
 * folder list, and Cancel closes the dialog.
 */
package melberel.basevault;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

public final class CreateFolderClickListener implements android.view.View.OnClickListener {
    public CreateFolderClickListener(UiFolderList list) {
        this.owner = list;
    }

    @Override
    public final void onClick(View v) {
        AlertDialog.Builder alert = new AlertDialog.Builder(owner.context);
        // The same EditText goes to the Ok listener, which reads it only when Ok is pressed.
        final EditText input = new EditText(owner.context);
        alert.setView(input);
        alert.setPositiveButton("Ok", new CreateFolderOkListener(this, input));
        alert.setNegativeButton("Cancel", new CreateFolderCancelListener(this));
        alert.show();
    }

    final UiFolderList owner;
}
