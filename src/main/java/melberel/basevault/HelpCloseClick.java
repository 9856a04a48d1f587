/*
 * Click listener that closes the password help screen by finishing its activity.
 */
package melberel.basevault;

import android.view.View;

final class HelpCloseClick 
implements View.OnClickListener 
{
  final UiPasswordHelp help;
  HelpCloseClick(UiPasswordHelp help) {
    this.help = help;
  }
  public final void onClick(View v) {
    help.finish();
  }
}
