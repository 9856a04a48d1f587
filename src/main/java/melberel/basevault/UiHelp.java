/*
 * Lists three help entries for a vault and opens the matching screen on a tap. The first entry
 * opens password help when this list was started from a login page, and the asset-tab help
 * otherwise. The other two entries open web pages through ACTION_VIEW.
 */
package melberel.basevault;

import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import melberel.MediaVault.R;

public class UiHelp extends ListActivity {
				

	private int vaultType;
	private Resources res;
	private VaultStorage vault;
			
	/**
	 * Set from the IsLoginPage extra. It decides which help screen the first entry opens.
	 */
	private boolean isLoginPage = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		res = getResources();
		vaultType = 0;
				 	
		Bundle extras = getIntent().getExtras();
		if (extras != null) {								        
        	isLoginPage = extras.getBoolean("IsLoginPage");
        	vaultType = extras.getInt("VaultType");
		}
		
		// Set up the vault
		vault = new VaultStorage(this, vaultType);
		
		// The order here fixes the ids handled in onListItemClick: 0 for password help, 1 for the
		// FAQ, 2 for support.
		String[] values = new String[] { 
				res.getString(R.string.help_password), 
				res.getString(R.string.help_faq),
				res.getString(R.string.help_support)
		};
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, values));		
	}		
		
	@Override
	public void onDestroy() {				
		vault = null;        				          
		super.onDestroy();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
	    super.onListItemClick(l, v, position, id);	    
	    
	    // ArrayAdapter uses the position as the row id, so ids 0, 1 and 2 match the three entries
	    // above; any other id does nothing.
	    if (id == 0L)
		{
			Bundle bundle = new Bundle();
			bundle.putInt("VaultType", vaultType);
			Intent i = null;
			if (isLoginPage)
			{
				i = new Intent(UiHelp.this, UiPasswordHelp.class);
			}
			else
			{
				i = new Intent(this, UiAssetTabHelp.class);
				// IsNormalHelp is set only on this path, not when coming from a login page.
				bundle.putBoolean("IsNormalHelp", true);
			}
			
			i.putExtras(bundle);
			startActivity(i);
			return;
		} 
		else if (id == 1L)
		{
			Uri address = Uri.parse("http://www.appvendor.example/vaultfaqs.asp");
			// ACTION_VIEW lets the system pick an app to show the page.
			Intent i = new Intent(Intent.ACTION_VIEW, address);
			startActivity(i);
			return;
		} 
		else if (id == 2L)
		{	
			Uri address = Uri.parse("http://www.appvendor.example/support.html");
			Intent i = new Intent(Intent.ACTION_VIEW, address);
			startActivity(i);
			return;
		}
	    
	}
			
	
}
