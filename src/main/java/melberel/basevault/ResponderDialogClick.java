/*
 * Dialog button listener that ends the UiSendResponder activity whichever button was pressed,
 * because the which argument is never read.
 */
package melberel.basevault;

import android.content.DialogInterface;

/**
 * Holds the responder; a click closes it.
 */
public final class ResponderDialogClick 
  implements DialogInterface.OnClickListener 
{
  final UiSendResponder responder;
  
  public ResponderDialogClick(UiSendResponder responder) {
    this.responder = responder;
  }

  public final void onClick(DialogInterface dialog, int which) {
    responder.finish();
  }
}
