/*
 * Runnable that LoaderThread posts through runOnUiThread to put a loaded thumbnail into its
 * ImageView. A null or recycled bitmap shows the owner's loading image instead. Any exception is
 * only logged, and only when the owner has a logger.
 */
package melberel.basevault;

import android.graphics.Bitmap;
import android.widget.ImageView;

//Used to display bitmap in the UI thread
final class BitmapDisplayer implements Runnable
{
	final ThumbnailLoader owner;
    Bitmap bitmap;
    ImageView view;
    public BitmapDisplayer(final ThumbnailLoader this_owner, final Bitmap b, final ImageView v)
    {
    	owner = this_owner;
    	bitmap=b;
    	view=v;
    }
    public final void run()
    {
    	try
    	{
    		if (bitmap!=null && !bitmap.isRecycled())
    		{
    			view.setImageBitmap(bitmap);
    		}
    		else
    		{
    			view.setImageResource(owner.loadingImageRes);
    		}
    	}
    	catch (final Throwable t)
    	{
    		if (owner.logger != null)
    			owner.logger.log("BitmapDisplayer:Run() throws exception. Ex=" + t.getMessage());
    	}
    }
}
