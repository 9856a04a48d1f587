/*
 * Asks for the vault password before hiding files. onCreate starts either the keypad or the text
 * login, chosen by getUsingClassicLogin, with IsEnteringPasswordToHide and request code 669.
 * onActivityResult shows a confirmation dialog when that login returns 502.
 */
package melberel.basevault;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import melberel.MediaVault.R;

public class UiSendResponder extends Activity { 
	
	private int vaultType;	
	private VaultStorage vault;
	private Resources res;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 669 matches the request code used in onCreate; results for other requests are ignored.
		if (requestCode == 669)
		{
			// UiLogin sets 502 for a confirmed hide request. Any other result, including a cancel,
			// shows nothing.
			if (resultCode == 502) // Hide Files
			{
				// Confirm
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
					
				alert.setTitle(res.getString(R.string.hide_files_title) + ":");
				alert.setMessage(res.getString(R.string.hide_files_message) + " Are you sure you want to hide these files?");
				
				// Only a negative button is added, and its click handler receives this activity.
				alert.setNegativeButton(res.getString(R.string.cancel), new ResponderDialogClick(this));
				
				alert.show();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) { 
			// vaultType stays 0 when the extras are missing.
			vaultType = extras.getInt("VaultType");
		}
		
		// res must be set here because onActivityResult uses it when the login returns.
		res = getResources();
        
        // Set up the vault
        vault = new VaultStorage(this, vaultType);
		
		//start login
        Intent i = null;
    	Bundle bundle = new Bundle();
        bundle.putBoolean("IsEnteringPasswordToHide", true);
        bundle.putInt("VaultType", vaultType);           

        if (vault.getUsingClassicLogin() == 1)
        {
			i = new Intent(this, UiClassicLogin.class);
		}
		else
		{
			i = new Intent(this, UiLogin.class);
		}
			
  		i.putExtras(bundle);
  		startActivityForResult(i, 669);        		          	     	       
	}		
		
	@Override
	public void onDestroy() {				
		vault = null;        				          
		super.onDestroy();
	}

}
