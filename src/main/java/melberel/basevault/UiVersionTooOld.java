/*
 * Shows a fixed screen whose button gets a VersionTooOldCloseListener built with this activity.
 */
package melberel.basevault;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import melberel.MediaVault.R;

public class UiVersionTooOld extends Activity
 {    

    @Override    
    public void onCreate(final Bundle savedInstanceState)    
    {   
        super.onCreate(savedInstanceState);    

        // The layout must contain versionTooOldButton, or findViewById returns null and the next
        // line throws.
        this.setContentView(R.layout.version_too_old);                    
        final Button button = (Button) this.findViewById(R.id.versionTooOldButton);    
        button.setOnClickListener(new VersionTooOldCloseListener(this));    
    }    
}
