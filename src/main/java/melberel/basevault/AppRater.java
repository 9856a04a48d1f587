/*
 * Counts launches and records the first launch time in the "apprater" preferences. Once enough
 * launches and days have passed, it shows a rating dialog built in code for the given vault type.
 * The rate, later and never buttons each get their own listener with the dialog, and the never
 * button also gets this method's preferences editor. The prompt returns on every later launch
 * until "appratedontshowagain" is true.
 */
package melberel.basevault;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import melberel.MediaVault.R;

public final class AppRater {
	
	static String lastMessage = "";
	
	public static void showRatingPrompt( Context context, Resources resources, final int vaultType)
	{
		// Per-app private preferences file; every value this method reads or writes lives in it.
		final SharedPreferences prefs = context.getSharedPreferences( "apprater", Context.MODE_PRIVATE);
		
		// Once the never flag is set, the method returns before touching the counter, so
		// launch_count stops growing.
		if ( prefs.getBoolean( "appratedontshowagain", false))
			return;
	
		final SharedPreferences.Editor editor = prefs.edit();
	
		// A missing counter reads as 0, so the first call stores 1; a stored 6 becomes 7 and meets
		// the launch threshold.
		long launch_count = prefs.getLong( "launch_count", 0) + 1;
		editor.putLong( "launch_count", launch_count);
	
        Long date_firstlaunch = prefs.getLong( "date_firstlaunch", 0);
        // Zero means no first-launch time has been stored yet; the current time is saved once and
        // kept from then on.
        if (date_firstlaunch == 0) {
            date_firstlaunch = System.currentTimeMillis();
            editor.putLong( "date_firstlaunch", date_firstlaunch);
        }

        // Wait at least 3 days and 7 launches before opening
        if (launch_count >= 7 && (System.currentTimeMillis() >= date_firstlaunch + (3*24*60*60*1000))) {
			VaultStorage settings = new VaultStorage(context, vaultType);
			settings.getVaultName();
			lastMessage = settings.getVaultPackage();

			// Pick the vault name by vault type
			String vaultName;
			// Types 1 and 2 pick their own names; any other value, including 0 or a negative one,
			// falls back to the default name.
			if (vaultType == 1)
				vaultName = resources.getString(R.string.firstVaultName);
			else if (vaultType == 2)
				vaultName = resources.getString(R.string.secondVaultName);
			else
				vaultName = resources.getString(R.string.defaultVaultName);

        	final Dialog dialog = new Dialog(context);
            dialog.setTitle(resources.getString(R.string.rateLabel) + " " + vaultName);
            LinearLayout ll = new LinearLayout(context);
            ll.setOrientation(LinearLayout.VERTICAL);
            TextView tv = new TextView(context);
            tv.setText(resources.getString(R.string.rateMessagePrefix) + " " + vaultName + ", " + resources.getString(R.string.rateMessageSuffix));
			tv.setWidth(300);
            tv.setPadding(4, 0, 4, 10);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            ll.addView(tv);
				
            Button b1 = new Button(context);
            b1.setText(resources.getString(R.string.rateLabel) + " " + vaultName);
            b1.setOnClickListener(new RateClickListener(context, dialog));
            ll.addView(b1);
				
            Button b2 = new Button(context);
            b2.setText(resources.getString(R.string.rateLaterLabel));
            b2.setOnClickListener(new DialogDismissListener(dialog));
            ll.addView(b2);
				
            Button b3 = new Button(context);
            b3.setText(resources.getString(R.string.rateNeverLabel));
            b3.setOnClickListener(new EditorDismissClick(editor, dialog));
            ll.addView(b3);
				
            dialog.setContentView(ll);
            dialog.show();        	
        }
        // This runs right after show(), which does not wait for the user, so the new count and
        // first-launch time are saved whether or not the dialog appears.
        editor.commit();
	}
}
