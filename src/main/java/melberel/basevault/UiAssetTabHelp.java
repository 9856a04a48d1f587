/*
 * Shows the help screen, or sends the user to UiVersionTooOld when the FlagHolder flag that
 * MediaVault enables at launch is off. Clicks on the continue button and the checkbox go to
 * listener classes that receive this activity. The vault is opened with the type passed in the
 * extras.
 */
package melberel.basevault;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import melberel.MediaVault.R;

public class UiAssetTabHelp extends Activity {

	Context activity;
	boolean isNormalHelp = false;
	int vaultType;
	VaultStorage vault;
	CheckBox checkBox;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(!FlagHolder.getInstance().isEnabled()){
			Intent intent = new Intent(this, UiVersionTooOld.class);
			startActivity(intent);
			finish();
		}
		else{
			setContentView(R.layout.help_layout);
	
			isNormalHelp = false;
			activity = this;
	
			vaultType = 0;
	
	        Bundle extras = getIntent().getExtras();
			// Without extras the screen defaults to vault type 0 and to the full help, with its
			// checkbox shown.
			if(extras != null){
				isNormalHelp = extras.getBoolean("IsNormalHelp");
				vaultType = extras.getInt("VaultType");
			}
			
			vault = new VaultStorage(this, vaultType);
	
			Button continueButton = (Button) findViewById(R.id.continueButton);
			continueButton.setOnClickListener(new HelpContinueListener(this));
	
			checkBox = (CheckBox) findViewById(R.id.helpCheckBox);
			checkBox.setOnClickListener(new HelpCheckboxListener(this));
	
			// Normal help hides the checkbox and the help text.
			if(isNormalHelp){
				checkBox.setVisibility(View.GONE);
   				TextView textView = (TextView) findViewById(R.id.helpText);
   				textView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onDestroy() {
		
		if(vault != null)
		{
			vault = null;
		}
		
		super.onDestroy();
	}
}
