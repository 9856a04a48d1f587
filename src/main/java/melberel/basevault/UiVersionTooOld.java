package melberel.basevault;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

public class UiVersionTooOld extends Activity
 {    

    @Override    
    public void onCreate(final Bundle savedInstanceState)    
    {   
        super.onCreate(savedInstanceState);    

        this.setContentView(LayoutIds.versionTooOld);                    
        final Button button = (Button) this.findViewById(ViewIds.versionTooOldButton);    
        button.setOnClickListener(new VersionTooOldCloseListener(this));    
    }    
}
