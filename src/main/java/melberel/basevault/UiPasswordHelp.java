/*
 * Shows the password help layout and registers a HelpCloseClick, created with this activity, as
 * the close button's click listener.
 */
package melberel.basevault;

import android.app.Activity;
import android.os.Bundle;
import android.view.View.OnClickListener;
import android.widget.Button;
import melberel.MediaVault.R;

public class UiPasswordHelp extends Activity {	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		setContentView(R.layout.password_help);
		
		Button close = (Button)findViewById(R.id.close_button);
		OnClickListener closeListener = new HelpCloseClick(this); 
		close.setOnClickListener(closeListener);	
	}
	
}
