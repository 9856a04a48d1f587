/*
 * Returns the platform API level from Build.VERSION.SDK_INT, or 3 if reading it throws anything.
 */
package melberel.basevault;

import android.os.Build;

public final class SdkVersion {

    public static int getSdkInt() 
    {
        try
        {
        	return Build.VERSION.SDK_INT;
        }
        catch (VerifyError ve) 
        {
        	return 3;
        }
        catch (Throwable t) 
        {
        	return 3;
        }
    }
    
}
