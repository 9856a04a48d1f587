/*
 * Serves only as an entry point that starts MediaVault and finishes at once, leaving the choice of
 * first screen to MediaVault.
 */
package melberel.MediaVault;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import melberel.basevault.VaultStorage;

public class MediaVaultRoot extends Activity {
	VaultStorage vault;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, MediaVault.class);
		// Fire the first view, closing ourselves.
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onDestroy(){
		
		// Clears the storage reference before the superclass teardown, whose exceptions are
		// swallowed.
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
