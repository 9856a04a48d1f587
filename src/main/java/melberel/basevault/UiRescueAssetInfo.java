/*
 * Shows the rescue information layout and attaches close and start click listeners that receive
 * this activity. vaultType is read from the extras and left at 0 when they are missing.
 */
package melberel.basevault;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View.OnClickListener;
import android.widget.Button;
import melberel.MediaVault.R;

public class UiRescueAssetInfo extends Activity {

	/**
	 * Package-private, so the listener classes in this package can read these fields through the
	 * activity they hold.
	 */
	Context context = null;
	int vaultType = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = UiRescueAssetInfo.this;
		vaultType = 0;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			vaultType = extras.getInt("VaultType");
		}
		setContentView(R.layout.rescue_asset_info);

		Button closeButton = (Button)findViewById(R.id.rescue_close_button);
		OnClickListener closeListener = new RescueCloseClick(this);
		closeButton.setOnClickListener(closeListener);

		Button startButton = (Button)findViewById(R.id.rescue_start_button);
		OnClickListener scanListener = new RescueStartClick(this);
		startButton.setOnClickListener(scanListener);
	}	

}
