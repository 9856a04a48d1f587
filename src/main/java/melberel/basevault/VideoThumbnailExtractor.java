/*
 * Produces a thumbnail from a video file at the given path using the platform ThumbnailUtils,
 * returning null when none can be made.
 */
package melberel.basevault;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

public final class VideoThumbnailExtractor extends ThumbnailSource
 {    

    @Override      
    public final Bitmap loadThumbnail(final String url)    
    {   
        Bitmap thumbnail;    
        try    
        {    
            // Returns null when the platform cannot extract a frame from the file, and that null
            // is passed through unchanged.
            thumbnail = ThumbnailUtils.createVideoThumbnail(url, MediaStore.Images.Thumbnails.MINI_KIND);    
            if(thumbnail != null)    
            {
                new Logger("NewAPIVideoFrameExtractor");
                final String message = "Using new way to create thumbnail for (" + url + "), bitmap is not null";    
            }
            else  
            {
                new Logger("NewAPIVideoFrameExtractor");
                final String message = "Using new way to create thumbnail for (" + url + "), bitmap is null";    
            }
        }    
        catch(final Throwable error)    
        {    
            // Any Throwable, not only exceptions, yields null, so callers must handle a null
            // bitmap.
            thumbnail = null;    
        }    
        
        return thumbnail;    
    }    
}
