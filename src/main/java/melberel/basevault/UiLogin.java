/*
 * Runs the text-field login for a vault, and also handles first-time password creation and the two
 * steps of a password change. onCreate reads flags and the vault type from the extras, and loads
 * the stored password, startup mode and classic-login setting. It then either forwards straight to
 * the vault when startup mode 2 allows it, or shows the login layout with the fields the mode
 * needs. submit checks the typed password or saves a new one. It then returns result 501, 502 or
 * 505, restarts this activity for step two of a change, or opens settings or the asset tabs, and
 * finishes.
 */
package melberel.basevault;

import android.app.Activity;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import melberel.MediaVault.R;

public class UiLogin extends Activity {
		
	private Resources res;
	private String pw = null;
	private VaultStorage vault;
	private EditText loginField;
	private TextView message;
	private EditText newPassword;
	private EditText confirmPassword;
	private int vaultType;
	/**
	 * A value of 0 here, or a classicLogin of 0, routes successful logins through UiSettings. A
	 * value of 2 lets onCreate skip the form.
	 */
	private int startupMode = 0;
	private int classicLogin = 0; 
			
	/**
	 * True when the two new-password fields are shown instead of the login field. It decides which
	 * half of submit runs.
	 */
	private boolean isCreatingPassword;
	/**
	 * Step one of a password change checks the old password and restarts this activity with
	 * IsChangingPassword2. Step two then shows the new-password fields.
	 */
	private boolean isChangingPassword = false;
	private boolean isChangingPassword2 = false;
	private boolean isEnteringPassword = false;
	private boolean isEnteringPasswordToHide = false;
	private boolean isEnteringPasswordToUnlock = false;

	/**
	 * Create-mode example: empty fields show password_empty; "abc" with "abd" shows
	 * passwords_do_not_match; a matching "abc" is saved and routed on. Login mode compares the
	 * field with pw.
	 */
	public final void submit()
	{			
		if (isCreatingPassword)
		{
			String password = null;
			String confirmation = null;
			Editable field = newPassword.getText();
			Editable field2 = confirmPassword.getText();
			password = field.toString();
			confirmation = field2.toString();
			
			// Both lengths are checked before comparing, so an empty password never reaches
			// setPassword.
			if (password.length() == 0 || confirmation.length() == 0)
			{
				message.setVisibility(View.VISIBLE);
				message.setText(res.getString(R.string.password_empty));			
			}
			else if (!password.equals(confirmation))
			{					
				message.setVisibility(View.VISIBLE);
				message.setText(res.getString(R.string.passwords_do_not_match));			
			}
			else
			{
				message.setVisibility(View.GONE);
				vault.setPassword(password);
				message.setVisibility(View.VISIBLE);
				message.setText(res.getString(R.string.password_saved));
				
				// Only when both startupMode and classicLogin are non-zero are the asset tabs
				// opened directly; otherwise UiSettings is started with StartAssetTabView.
				if (startupMode == 0 || classicLogin == 0)
				{
					Bundle bundle = new Bundle();
					bundle.putBoolean("StartAssetTabView", true);
					bundle.putInt("VaultType", vaultType);
					Intent i = new Intent(UiLogin.this, UiSettings.class);
					i.putExtras(bundle);
		        	startActivity(i);
				}
				else
				{
					// At the end of a password change nothing new is opened, so finish returns to
					// the screen underneath.
					if (!isChangingPassword2)
					{
						if (vault.getDoNotShowHelp() == 0)
						{
							Bundle bundle = new Bundle();
							bundle.putInt("VaultType", vaultType);
							Intent i = new Intent(UiLogin.this, UiAssetTabHelp.class);
							i.putExtras(bundle);
							startActivity(i);
						}
						else
						{		 						
							Bundle bundle = new Bundle();
							bundle.putInt("VaultType", vaultType);	 						
							Intent i = new Intent(UiLogin.this, UiAssetTab.class);
							i.putExtras(bundle);
							startActivity(i);
						}
					}			
				}
				
				finish(); 
			}
		}
		else 
		{
			// The typed text must equal the stored password exactly. A mismatch shows both the
			// inline message and a toast, and leaves the screen open.
			if (!loginField.getText().toString().equals(pw))
			{
				message.setVisibility(View.VISIBLE);
				message.setText(res.getString(R.string.wrong_password));
								
				Toast toast = Toast.makeText(UiLogin.this, res.getString(R.string.wrong_password), Toast.LENGTH_LONG);
	        	toast.show();				
			}
			else
			{ 		 				
				if (isChangingPassword)
				{			 						
					// Restarts this activity as step two, where isChangingPassword2 makes onCreate
					// show the new-password fields.
					Bundle bundle = new Bundle();
					bundle.putBoolean("IsChangingPassword", false);
		        	bundle.putBoolean("IsChangingPassword2", true);
					bundle.putInt("VaultType", vaultType); 		
					Intent i = new Intent(UiLogin.this, UiLogin.class);
					i.putExtras(bundle);
		        	startActivity(i); 				
				}
				else
				{
					if (startupMode == 0 || classicLogin == 0)
					{
						Bundle bundle = new Bundle();
						bundle.putBoolean("StartAssetTabView", true);
						bundle.putInt("VaultType", vaultType);						
						Intent i = new Intent(UiLogin.this, UiSettings.class);
						i.putExtras(bundle);
			        	startActivity(i);
					}
					else
					{ 						
			        	// The flags are checked in this order, so when several are set the first
			        	// one wins: 501 confirm, 502 hide, 505 unlock.
			        	if (isEnteringPassword)
			        	{		 					
			 				setResult(501);					
			        	}
			        	else if (isEnteringPasswordToHide)
			        	{
			        		setResult(502);
						}
			        	else if (isEnteringPasswordToUnlock)
			        	{
			        		setResult(505);
			        	}
						else
						{
							Bundle bundle = new Bundle();
							bundle.putInt("VaultType", vaultType);
							Intent i = null;
							if (vault.getDoNotShowHelp() == 0)
							{
								i = new Intent(UiLogin.this, UiAssetTabHelp.class);
							}
							else
							{
								i = new Intent(UiLogin.this, UiAssetTab.class);
							}
							i.putExtras(bundle);
			        		startActivity(i);
						}
					}						
				}			
		    	
		    	// Every matching path ends here, which also delivers any result code set above.
		    	finish();					
			}
		}		
	}
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		res = getResources();
		vaultType = 0;
				 	         
		Bundle extras = getIntent().getExtras();
		// Missing extras leave every flag false and vaultType 0, which is the plain login that
		// opens the vault.
		if (extras != null) {				
			vaultType = extras.getInt("VaultType");
        	isChangingPassword = extras.getBoolean("IsChangingPassword");
	        isChangingPassword2 = extras.getBoolean("IsChangingPassword2");
	        isEnteringPassword = extras.getBoolean("IsEnteringPassword");
	        isEnteringPasswordToHide = extras.getBoolean("IsEnteringPasswordToHide");
	        isEnteringPasswordToUnlock = extras.getBoolean("IsEnteringPasswordToUnlock");
        }
        
        // Set up the vault
        vault = new VaultStorage(this, vaultType);
		pw = vault.getPassword();
		startupMode = vault.getStartupMode();
		classicLogin = vault.getUsingClassicLogin();
			
		// Example: a plain launch with pw set, startupMode 2 and classicLogin 0 goes to UiSettings
		// with StartAssetTabViewInPublic true and then finishes. Any confirm, hide, unlock or
		// change request, or a missing password, falls through to the form.
		if (!isEnteringPassword && 
				!isEnteringPasswordToHide && 
				!isEnteringPasswordToUnlock &&
				!isChangingPassword &&
				!isChangingPassword2 &&
				pw != null &&
				startupMode == 2)
		{			
			if (classicLogin == 0)
			{			
			 	Bundle bundle = new Bundle();
				bundle.putBoolean("StartAssetTabView", true);
				bundle.putBoolean("StartAssetTabViewInPublic", true);
				bundle.putInt("VaultType", vaultType);
				Intent i = new Intent(UiLogin.this, UiSettings.class);
				i.putExtras(bundle);
		    	startActivity(i);				
			}
			else
			{
				if (vault.getDoNotShowHelp() == 0)
				{
					Bundle bundle = new Bundle();
					bundle.putInt("VaultType", vaultType);
					Intent i = new Intent(UiLogin.this, UiAssetTabHelp.class);
					i.putExtras(bundle);
					startActivity(i);
				}
				else
				{		 						
					Bundle bundle = new Bundle();
					// MODE 2 is passed only on this direct path to the asset tab.
					bundle.putInt("MODE", 2);
					bundle.putInt("VaultType", vaultType);						
					Intent i = new Intent(UiLogin.this, UiAssetTab.class);
					i.putExtras(bundle);
					startActivity(i);
				}
			}		
			finish();
		}
		else
		{				
			// Reset here so that only the field-visibility branches below decide the mode.
			isCreatingPassword = false;		
				
			// Must come before the findViewById calls, which return null without a layout.
			setContentView(R.layout.login);
			 
			 
			ImageView icon = (ImageView)findViewById(R.id.logo_icon);
			OnClickListener listener = new LoginLogoClickListener(this); 
			icon.setOnClickListener(listener);
			
			
			ImageView title = (ImageView)findViewById(R.id.title_image);
			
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
			
			   
			ImageButton submit = (ImageButton)findViewById(R.id.submit_button);
			OnClickListener submitListener = new LoginClickListener(this);
			submit.setOnClickListener(submitListener); 
			
			loginField = (EditText)findViewById(R.id.password_field);
			// All three fields use the same listener class, each with its own instance.
			OnKeyListener keyListener = new LoginFieldKeyListener(this);
			loginField.setOnKeyListener(keyListener);
				
			message = (TextView)findViewById(R.id.message_text);
			
			newPassword = (EditText)findViewById(R.id.new_password_field);
			OnKeyListener newPasswordKeyListener = new LoginFieldKeyListener(this);
			newPassword.setOnKeyListener(newPasswordKeyListener);
			
			confirmPassword = (EditText)findViewById(R.id.confirm_password_field); 
			OnKeyListener confirmpwKeyListener = new LoginFieldKeyListener(this);
			confirmPassword.setOnKeyListener(confirmpwKeyListener);
				
			// No stored password means first use, so the creation fields are shown. Step two of a
			// change uses the same fields.
			if (pw == null) {
				loginField.setVisibility(View.GONE);
				newPassword.setVisibility(View.VISIBLE);
				confirmPassword.setVisibility(View.VISIBLE);
				isCreatingPassword = true;
			}	
			else if (isChangingPassword2) {
				loginField.setVisibility(View.GONE);
				newPassword.setVisibility(View.VISIBLE);
				confirmPassword.setVisibility(View.VISIBLE);
				isCreatingPassword = true;
			}
			else {
				loginField.setVisibility(View.VISIBLE);
				newPassword.setVisibility(View.GONE);
				confirmPassword.setVisibility(View.GONE);
				isCreatingPassword = false;
			
			}			
		}
    	
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Ids 1, 2 and 3 must match the cases in onMenuItemSelected.
		MenuItem tools = menu.add(0, 1, 1, res.getString(R.string.menu_tools));
		tools.setIcon(R.drawable.menu_tools_icon); 
		MenuItem help = menu.add(0, 2, 2, res.getString(R.string.menu_help));
		help.setIcon(R.drawable.menu_help_icon);		
		MenuItem exit = menu.add(0, 3, 3, res.getString(R.string.menu_exit));
		exit.setIcon(R.drawable.menu_exit_icon); 

		return true;
	}
	
	@Override
	public void onDestroy() {				
		if (vault != null)
		{		
			vault = null;
		}
        				          
		super.onDestroy();
	}

	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
				
		// Tools and Help get IsLoginPage true plus the vault type. Exit only finishes. Any other
		// id goes to the superclass.
		switch (item.getItemId()) {
	        case 1:
	        {
	        	Bundle bundle = new Bundle();
	        	bundle.putBoolean("IsLoginPage", true);
	        	bundle.putInt("VaultType", vaultType);
	        	Intent i = new Intent(UiLogin.this, UiTools.class);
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
