/*
 * Presents a keypad login for one vault. onCreate reads the caller's flags and vault type from the
 * intent extras, loads the stored password from VaultStorage, and registers listener objects on
 * the logo, the password field, the enter and submit buttons and the ten digit keys, passing each
 * this activity. enterPassword and backspace are public entry points that both work on the shared
 * loginField. enterPassword compares against the password read in onCreate, so onCreate must have
 * run first. On a match it either returns a result code to the caller or opens the asset screen,
 * then finishes.
 */
package melberel.basevault;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;
import melberel.MediaVault.R;

public class UiClassicLogin extends Activity { 
	
	private Context context;
	/**
	 * Stored password loaded in onCreate. It stays null until then, and enterPassword compares the
	 * typed text against it.
	 */
	private String pw = null;
	private VaultStorage vault;
	private Logger logger;
	/**
	 * Set from the IsEnteringPassword extra. It makes a correct password return result 501 instead
	 * of opening the vault.
	 */
	private boolean isEnteringPassword = false;
	/**
	 * Set from the IsEnteringPasswordToUnlock extra and checked only when isEnteringPassword is
	 * false. It makes a correct password return result 505.
	 */
	private boolean isUnlock = false;
	/**
	 * Password entry field found in onCreate. enterPassword reads it and backspace edits it, so
	 * both need onCreate to have run.
	 */
	EditText loginField;
	private Resources res;
	/**
	 * Vault selector from the VaultType extra, 0 when the extra is absent. It picks the title
	 * image and is forwarded to each screen opened from here.
	 */
	private int vaultType = 0;
	
	/**
	 * Example: pw "1234", typed "1234", no flags set. A bundle holding VaultType is built; the
	 * help tab opens if getDoNotShowHelp returns 0 and the asset tab opens otherwise; then the
	 * activity finishes. Typing "123" instead shows the wrong-password toast and keeps the screen
	 * open.
	 */
	public final void enterPassword()
	{
		String sPassword = loginField.getText().toString();
				
		try {				
			// equals is called on the typed text, which is never null, so a null pw gives false
			// rather than an exception.
			if (sPassword.equals(pw))
			{
				if (isEnteringPassword)
				{		 					
					// Result 501 tells the caller that the password was confirmed; the caller's
					// screen resumes once finish() runs below.
					this.setResult(501);					
				}
				else if (isUnlock)
				{
					this.setResult(505);
				}
				else
				{				
					Bundle bundle = new Bundle();
					bundle.putInt("VaultType", vaultType);
					Intent i = null;
					
					// A value of 0 means the help screen has not been switched off, so the help
					// tab is shown before the asset tab.
					if (vault.getDoNotShowHelp() == 0)
					{
						i = new Intent(context, UiAssetTabHelp.class);
					}
					else
					{
						i = new Intent(UiClassicLogin.this, UiAssetTab.class);
					}
					
					i.putExtras(bundle);
					startActivity(i);					
				}
				
				// All three matching branches reach this call, so the login screen leaves the back
				// stack after success and any result code set above is delivered.
				finish();				
			}
			else
			{
				Toast toast = Toast.makeText(context, res.getString(R.string.wrong_password), Toast.LENGTH_LONG);
	        	toast.show();
			}
		} catch (Throwable t) {			
			logger.log("OnCreate, EnterBtnClicked throws exception");
		}
	}
	
	/**
	 * Removes the last character. Example: for "123", length is 3, so delete(2, 3) leaves "12". An
	 * empty field is left untouched, which keeps delete from getting a start of -1.
	 */
	public final void backspace()
	{
		Editable editable = loginField.getText();
        
		int length = editable.toString().length();
		
		if (length > 0)
		{
			loginField.setText(editable.delete(length -1, length));
		}
	}	
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the FlagHolder instance reports disabled, the screen is replaced by UiVersionTooOld
		// and none of the setup below runs.
		FlagHolder ghost = FlagHolder.getInstance(); 
		
		if (!ghost.isEnabled()) {
			startActivity(new Intent(this, UiVersionTooOld.class));
			finish();
		} else {				
			context = UiClassicLogin.this;
						 	
			// Extras are optional. Without them both flags stay false and vaultType stays 0, which
			// gives the plain login that opens the vault.
			Bundle extras = getIntent().getExtras();
			if (extras != null) {				
	        	isEnteringPassword = extras.getBoolean("IsEnteringPassword");
	        	isUnlock = extras.getBoolean("IsEnteringPasswordToUnlock");
	        	vaultType = extras.getInt("VaultType");
	        }
				        
	        // Set up the vault
	        vault = new VaultStorage(context, vaultType);
			logger = new Logger(vault.getVaultName());
	        res = getResources();
			
			// The layout must be set before any findViewById call below, or every lookup returns
			// null.
			setContentView(R.layout.classic_login);
			
			ImageView title = (ImageView)findViewById(R.id.title_image);
			
			// Only types 0, 1 and 2 get a title image; any other value leaves the image from the
			// layout.
			if (title != null)
			{
				if (vaultType == 1)
				{				
					title.setImageResource(R.drawable.title_vault_type1);
				}
				else if (vaultType == 2)
				{
					title.setImageResource(R.drawable.title_vault_type2);
				}
				else if (vaultType == 0)
				{
					title.setImageResource(R.drawable.title_vault_type0);
				}
			}
			
			
			ImageView icon = (ImageView)findViewById(R.id.logo_icon);
			OnClickListener listener = new LogoClickListener(this); 
			icon.setOnClickListener(listener);
				
			// The password is read once here, so a change stored elsewhere while this screen is
			// open is not seen by enterPassword.
			pw = vault.getPassword();
			
			// With no stored password there is nothing to check against, so the user is told and
			// the activity is asked to finish.
			if (pw == null) {
				Toast toast = Toast.makeText(this, res.getString(R.string.password_missing), 5000);
	        	toast.show();
	        	finish();
			}	
				
			loginField = (EditText)findViewById(R.id.password_field);
			loginField.setVisibility(View.VISIBLE);
			
			OnClickListener focusListener = new FocusOnTouchListener(this);			
			loginField.setOnClickListener(focusListener);
			
			OnKeyListener keyListener = new EnterKeyListener(this);			
			loginField.setOnKeyListener(keyListener);
			
			ImageViewRoundedCorner enterButton = (ImageViewRoundedCorner)findViewById(R.id.enter_button);			
			// Each ImageViewRoundedCorner is registered as its own touch listener and also gets a
			// separate click listener. The same pairing repeats for every key below.
			enterButton.setOnTouchListener(enterButton);
			OnClickListener enterListener = new BackspaceClickListener(this);			
			enterButton.setOnClickListener(enterListener);				 			 			
			
			
			ImageViewRoundedCorner zeroBtn = (ImageViewRoundedCorner)findViewById(R.id.key_0);
			zeroBtn.setOnTouchListener(zeroBtn);
			OnClickListener zeroListener = new KeypadZeroListener(this);			
			zeroBtn.setOnClickListener(zeroListener);						
			// Two images are set in a row; the second one, key_zero, is the one left showing.
			zeroBtn.setImageResource(R.drawable.key_zero_alt);
			zeroBtn.setImageResource(R.drawable.key_zero);	
			 			 			
			ImageViewRoundedCorner authBtn = (ImageViewRoundedCorner)findViewById(R.id.submit_button);			
			authBtn.setOnTouchListener(authBtn);
			OnClickListener authListener = new SubmitClickListener(this);
			authBtn.setOnClickListener(authListener);	 			 			
		
			
			ImageViewRoundedCorner oneBtn = (ImageViewRoundedCorner)findViewById(R.id.key_1);
			oneBtn.setOnTouchListener(oneBtn);
			OnClickListener oneListener = new KeypadOneListener(this);
			oneBtn.setOnClickListener(oneListener);
	 			 				 			 			
			
			ImageViewRoundedCorner twoBtn = (ImageViewRoundedCorner)findViewById(R.id.key_2);
			twoBtn.setOnTouchListener(twoBtn);
			OnClickListener twoListener = new KeypadTwoListener(this);
			twoBtn.setOnClickListener(twoListener);
	 			 			 			
			
			ImageViewRoundedCorner threeBtn = (ImageViewRoundedCorner)findViewById(R.id.key_3);
			threeBtn.setOnTouchListener(threeBtn);
			OnClickListener threeListener = new KeypadThreeListener(this);
			threeBtn.setOnClickListener(threeListener);
	 			 				 			 			
			
			ImageViewRoundedCorner fourBtn = (ImageViewRoundedCorner)findViewById(R.id.key_4);
			fourBtn.setOnTouchListener(fourBtn);
			OnClickListener fourListener = new KeypadFourListener(this);
			fourBtn.setOnClickListener(fourListener);
				 			 			 			
			
			ImageViewRoundedCorner fiveBtn = (ImageViewRoundedCorner)findViewById(R.id.key_5);
			fiveBtn.setOnTouchListener(fiveBtn);
			OnClickListener fiveListener = new KeypadFiveListener(this);
			fiveBtn.setOnClickListener(fiveListener);
		 			 			
			
			ImageViewRoundedCorner sixBtn = (ImageViewRoundedCorner)findViewById(R.id.key_6);
			sixBtn.setOnTouchListener(sixBtn);
			OnClickListener sixListener = new KeypadSixListener(this);
			sixBtn.setOnClickListener(sixListener);
	 				
			
			ImageViewRoundedCorner sevenBtn = (ImageViewRoundedCorner)findViewById(R.id.key_7);
			sevenBtn.setOnTouchListener(sevenBtn);
			OnClickListener sevenListener = new KeypadSevenListener(this);
			sevenBtn.setOnClickListener(sevenListener);
		 
			
			ImageViewRoundedCorner eightBtn = (ImageViewRoundedCorner)findViewById(R.id.key_8);
			eightBtn.setOnTouchListener(eightBtn);
			OnClickListener eightListener = new KeypadEightListener(this);
			eightBtn.setOnClickListener(eightListener);
					 				
			
			ImageViewRoundedCorner nineBtn = (ImageViewRoundedCorner)findViewById(R.id.key_9);
			nineBtn.setOnTouchListener(nineBtn);
			OnClickListener nineListener = new KeypadNineListener(this);
			nineBtn.setOnClickListener(nineListener);
	 						
					        		
		}
    	
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuItem tools = menu.add(0, 1, 1, 
				res.getString(R.string.menu_tools));
		tools.setIcon(R.drawable.menu_tools_icon); 
		MenuItem help = menu.add(0, 2, 2, 
				res.getString(R.string.menu_help));
		help.setIcon(R.drawable.menu_help_icon);
		MenuItem exit = menu.add(0, 3, 3, 
				res.getString(R.string.menu_exit));
		exit.setIcon(R.drawable.menu_exit_icon);

		return true;
	}
	
	@Override
	public void onDestroy() {					
		vault = null;
        logger = null;
        				     				          
        super.onDestroy();
	}

	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		
		switch (item.getItemId()) {			
			case 1:
	        {
	        	Bundle bundle = new Bundle();
	        	bundle.putBoolean("IsLoginPage", true);
	        	bundle.putInt("VaultType", vaultType);
	        	Intent i = new Intent(UiClassicLogin.this, UiTools.class);
	        	i.putExtras(bundle);
	        	startActivity(i);
	        	
	    		return true;
	        }		
			case 2:
	        {
	        	Bundle bundle = new Bundle();
	        	bundle.putBoolean("IsLoginPage", true);
	        	bundle.putInt("VaultType", vaultType);
				Intent i = new Intent(this, UiHelp.class);
				i.putExtras(bundle);
				startActivity(i);
	            return true;
	        }
			case 3:
	        { 
	            finish(); 
	            return true;
	        }	        
		}
		
		return super.onMenuItemSelected(featureId, item);
	} 
}
