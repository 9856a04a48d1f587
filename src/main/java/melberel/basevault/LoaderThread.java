package melberel.basevault;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.File;

/**
 * The single consumer of the queue. It waits while the queue is empty, pops the newest request,
 * loads or builds its thumbnail, and posts it to the UI thread.
 */
final class LoaderThread extends Thread
{
	final ThumbnailLoader owner;
	LoaderThread(final ThumbnailLoader owner)
	{
		this.owner = owner;
	}
	public final void run()
	{
		Bitmap bmp = null;
		try
		{
			while(true)
			{
				//thread waits until there are images in the
				//queue to be retrieved
				synchronized(owner.queue.pending)
				{
					if(owner.queue.pending.size()==0)
						owner.queue.pending.wait();
				}
				
				//When we have images to be loaded
				if(owner.queue.pending.size()!=0)
				try
				{
					final ImageRequest imageToLoad;
					synchronized(owner.queue.pending)
					{
						imageToLoad=(ImageRequest)owner.queue.pending.pop();
					}
					if (imageToLoad.thumbPath == null)
						imageToLoad.thumbPath = ThumbnailManager.makeThumbnailName(imageToLoad.path);
					
					if (imageToLoad.thumbPath != null)
					{
						// try to load the thumb from cache
						bmp = owner.cache.loadThumbnail(imageToLoad.thumbPath, imageToLoad.isPublic);
						// The source file is decoded only when no cached thumbnail exists and the
						// file is present. A fresh result is saved so the next request hits the
						// cache.
						if (bmp == null
							&& (new File(imageToLoad.path)).exists())
						{
							// then try to load the image
			            	if (imageToLoad.isVideo)
			            		bmp = owner.cache.getVideoFrame(imageToLoad.path);
			            	else
			            		bmp = owner.cache.makeBitmap(imageToLoad.path);
			            		
			            	if (bmp != null)
			            	{
			            		// save it as a thumbnail
			            		owner.cache.saveThumbnail(bmp, imageToLoad.thumbPath, imageToLoad.isPublic);
			            	}
						}
						
						// The view's tag must still equal the request path, ignoring case. A
						// recycled view now showing another item gets no stale bitmap.
						if (bmp != null
							// still current for the UI, load to UI
							&& ((String)imageToLoad.view.getTag()).equalsIgnoreCase(imageToLoad.path))
			            {
			            	final BitmapDisplayer bd = 
			            		new BitmapDisplayer(owner, bmp, imageToLoad.view);
			            	
			            	// The cast requires the view to belong to an Activity context.
			            	Activity a=(Activity)imageToLoad.view.getContext();
			            	a.runOnUiThread(bd);
			            }
					}
				}
				catch (final Throwable e)
				{
					// A request that fails is dropped; the loader goes on with the next one.
				}
				// interrupted() clears the flag and ends the loop. An interrupt during wait ends
				// it through the InterruptedException catch.
				if(Thread.interrupted())
				{
					break;
				}
			}
		}
		catch (final InterruptedException ie)
		{}
		catch (final Throwable t)
		{}
	}
}
