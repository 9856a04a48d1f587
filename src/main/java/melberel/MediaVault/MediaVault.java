/*
 * Chooses the first screen at launch. It reads the startup mode and the classic-login setting from
 * a VaultStorage opened with vault type 0 and enables the shared FlagHolder flag. It then starts
 * UiAssetTab, UiClassicLogin or UiLogin with the extras and finishes itself.
 */
package melberel.MediaVault;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import melberel.basevault.FlagHolder;
import melberel.basevault.UiAssetTab;
import melberel.basevault.UiClassicLogin;
import melberel.basevault.UiLogin;
import melberel.basevault.VaultStorage;

public class MediaVault extends Activity {

	VaultStorage vault;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Load the stored settings to know which first view to start.
		Bundle extras = new Bundle();
		extras.putInt("VaultType", 0);
		vault = new VaultStorage(this, 0);
		
		FlagHolder.getInstance().enable();
		
		int hasStartupMode = vault.getStartupMode();
		int hasClassicLogin = vault.getUsingClassicLogin();
		Intent intent;
		// Startup mode 2 skips login and passes MODE 2 on to the asset tab; any other mode goes to
		// one of the two login screens.
		if(hasStartupMode == 2)
		{
			extras.putInt("MODE", 2);
    		intent = new Intent(this, UiAssetTab.class);
		}
		else
		{
    		if (hasClassicLogin == 1)
    			intent = new Intent(this, UiClassicLogin.class);
    		else
    			intent = new Intent(this, UiLogin.class);
		}

		
		// Fire the first view, closing ourselves.
		intent.putExtras(extras);
		startActivity(intent);
		finish();		
		}
	
	@Override
	public void onDestroy(){
		
		vault = null;
		
		try{
			super.onDestroy();
			
		}
		catch(Throwable e){}

	}
		@Override
		protected void onResume() {
			super.onResume(); 
		}
	}
