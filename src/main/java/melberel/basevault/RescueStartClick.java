/*
 * Click listener that starts the rescue worker activity, passing the info screen's vaultType under
 * the "VaultType" extra, and then finishes the info screen so it does not stay on the back stack.
 */
package melberel.basevault;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class RescueStartClick 
implements View.OnClickListener 
{
  final UiRescueAssetInfo info;
  RescueStartClick(UiRescueAssetInfo info) {
    this.info = info;
  }
  public final void onClick(View v) {
    // Start Worker
    Bundle extras = new Bundle();
    extras.putInt("VaultType", info.vaultType);
    
    Intent intent = new Intent(
      info.context, UiRescueAssetWorker.class);
    intent.putExtras(extras);
    info.startActivity(intent);
    info.finish();
  }
}
