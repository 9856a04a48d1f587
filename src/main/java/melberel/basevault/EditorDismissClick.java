/*
 * Click listener that, given an editor, stores true under "appratedontshowagain" and then closes
 * the dialog.
 */
package melberel.basevault;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

final class EditorDismissClick 
implements View.OnClickListener {
  private final SharedPreferences.Editor editor;
  private final Dialog dialog;
  EditorDismissClick(SharedPreferences.Editor editor, 
      Dialog dialog) {
    this.editor = editor;
    this.dialog = dialog;
  }
  public final void onClick(View v) {
    // With a null editor nothing is stored, but the dialog is still dismissed; commit writes
    // synchronously.
    if (editor != null) {
      editor.putBoolean("appratedontshowagain", true);
      editor.commit();
    }
    dialog.dismiss();
  }
}
