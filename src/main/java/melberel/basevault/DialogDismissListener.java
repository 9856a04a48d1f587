/*
 * Click handler that dismisses the dialog given at construction, whichever view is clicked.
 */
package melberel.basevault;

import android.app.Dialog;
import android.view.View;

final class DialogDismissListener implements android.view.View.OnClickListener {
    DialogDismissListener(Dialog dialog2) {
        dialog = dialog2;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }

    private final Dialog dialog;
}
