package melberel.basevault;

import android.app.Activity;
import android.os.Bundle;
import android.view.View.OnClickListener;
import android.widget.Button;

public class UiPasswordHelp extends Activity {	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		setContentView(LayoutRes.password_help);
		
		Button close = (Button)findViewById(IdRes.close_button);
		OnClickListener closeListener = new HelpCloseClick(this); 
		close.setOnClickListener(closeListener);	
	}
	
}
