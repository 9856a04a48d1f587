/*
 * Shows thumbnails in ImageViews. A saved thumbnail is set at once. Otherwise the view shows a
 * loading stub, and an ImageRequest is pushed onto the queue's pending stack for one LoaderThread,
 * which is started on the first such request. The queue, each request and the thread are all built
 * with this loader.
 */
package melberel.basevault;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import melberel.MediaVault.R;

public final class ThumbnailLoader {
	
    ThumbnailManager cache;
    Logger logger;
    TaskQueue queue = new TaskQueue(this);
    final int loadingImageRes = R.drawable.loading_stub;
    final int emptyImageRes = R.drawable.empty_image;
    
    private VaultStorage storage;
    private Context context;
    
    public ThumbnailLoader(Context context, int vaultType)
    {
    	this.context = context;
    	// loaderThread is declared further down, but field initializers run before the constructor
    	// body, so it is already set here.
    	loaderThread.setPriority(Thread.NORM_PRIORITY-1);
        cache = new ThumbnailManager(this.context, vaultType);
        storage = new VaultStorage(this.context, vaultType);
        logger = new Logger(storage.getVaultPackage());
    }
    
    public final void displayImage(final String path, final String maybeThumbPath, final boolean isPublic, final boolean isVideo, final ImageView imageView) {

    	// first make up the thumbname if it's not given
    	String thumbPath = maybeThumbPath;
    	// A missing thumbnail name is made from path; when path is also null, thumbPath stays
    	// null.
    	if (thumbPath == null)
    		thumbPath = ThumbnailManager.makeThumbnailName(path);
    	
    	if (thumbPath != null)
    	{
    		// first try the cached thumbnail
	        final Bitmap bitmap = cache.loadThumbnail(thumbPath, isPublic);
	        if (bitmap != null)
	        {
	        	// if exists, show it right now
	        	imageView.setImageBitmap(bitmap);
	        	return;
	        }
    	}
    	
        // Reached only when no saved thumbnail was found. With neither a path nor a thumbnail name
        // there is nothing to load, so the empty image is shown.
        if (thumbPath == null 
        	&& path == null)
        {
            imageView.setImageResource(emptyImageRes);
        	return;
        }

        // queue the request for the loader thread
        queue.removeRequestsFor(imageView);
        
        final ImageRequest request = new ImageRequest(this, path, thumbPath, imageView, isVideo, isPublic);
        // Pushing and notifying under the pending lock wakes a thread waiting on that list to take
        // the new request.
        synchronized(queue.pending) {
        	queue.pending.push(request);
        	queue.pending.notifyAll();
        }
        // getState is NEW only before the first start, so the thread is started once; a second
        // start would throw IllegalThreadStateException.
        if(loaderThread.getState() == Thread.State.NEW) {
        	loaderThread.start(); // start thread if it's not started yet
        }
        
        imageView.setImageResource(loadingImageRes); // sets a stub Image

    }

    LoaderThread loaderThread = new LoaderThread(this);
    
}
