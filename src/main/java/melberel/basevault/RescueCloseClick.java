/*
 * Click listener that closes the rescue info screen by finishing its activity.
 */
package melberel.basevault;

import android.view.View;

final class RescueCloseClick 
implements View.OnClickListener 
{
  final UiRescueAssetInfo info;
  RescueCloseClick(UiRescueAssetInfo info) {
    this.info = info;
  }
  public final void onClick(View v) {
    info.finish();
  }
}
