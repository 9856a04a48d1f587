package melberel.basevault;

import android.content.DialogInterface;

/**
 * Holds the responder, but a click triggers no further action here.
 */
public final class ResponderDialogClick 
  implements DialogInterface.OnClickListener 
{
  final UiSendResponder responder;
  
  public ResponderDialogClick(UiSendResponder responder) {
    this.responder = responder;
  }

  public final void onClick(DialogInterface dialog, int which) {
  }
}
