/*
 * Worker loop for a background thread that decodes images around the getter's current position.
 * Under the getter's monitor it sets finished, notifies any waiter and sleeps until a new position
 * arrives. Then, outside the lock, it walks the callback's pending offsets, decodes each one that
 * isLoaded accepts and posts each bitmap to the owner's handler as a BitmapDelivery. Every pass
 * ends by posting a LoadFinished, and the loop runs until stopRequested is set.
 */
package melberel.basevault;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import java.io.File;

final class ImageLoader
implements Runnable {

  final ImageGetter owner;
  ImageLoader(ImageGetter owner) {
    this.owner = owner;
  }
  public final void run() {
    int localPosition = -1;
    while (!owner.stopRequested) {
      synchronized (owner) {
        owner.finished = true;
        owner.notify();
        // Waits only when no position is set or the current one was already handled, so a position
        // that changed during a pass is picked up without waiting.
        if ( owner.position == -1 || localPosition == owner.position ) {
          try {
            owner.wait();
          } catch (InterruptedException e) {
            continue;
          }
        }
        localPosition = owner.position;
        owner.finished = false;
      }

      // A wake-up that leaves the position at -1 does no work and goes back to waiting.
      if ( localPosition == -1 ) {
        continue;
      }
      final int allImages = owner.owner.imageFileList.length;
      final int[] offsets =  owner.callback.getPendingIndices();
      int i = 0;
      for ( i = 0; i < offsets.length; i++) {
        int index = offsets[i];
        // Offsets are relative to the position: at position 0, offset -1 gives index -1 and is
        // skipped.
        if ((localPosition + index < 0) || 
            (localPosition + index >= allImages)){
          continue;
        }
        if ( owner.owner.imageFileList[localPosition + index] == null ) {
          break;
        }
        if (owner.isBusy()) {
          break;
        }
        owner.callback.isCancelled();
      }
      for (i = 0; i < offsets.length; i++) {
        int actualIndex = offsets[i];
        if ((localPosition + actualIndex < 0) || 
            (localPosition + actualIndex >= allImages)){
          continue;
        }
        File f = new File( owner.owner.imageFileList[localPosition + offsets[i] ]);
        if ( owner.callback.isLoaded( offsets[i] )) {
          // While the getter is busy no new task is opened; a task already set is still decoded.
          if ( ! owner.isBusy() ) {
            owner.task = owner.owner.openImage(Uri.fromFile( f ));
          }
          if (owner.task != null) {
            Bitmap currentBitmap = null;
            try {
              currentBitmap = owner.task.decode();
            } catch (OutOfMemoryError oom) {
              // After an OutOfMemoryError the bitmap stays null, so nothing is posted for that
              // offset.
              Log.e("ViewImage", "couldn't load full size bitmap for ");
            }
            
            // The task is cleared after each decode, so the next offset opens a fresh one.
            owner.task = null;
            if ( currentBitmap != null ) {
              // If the getter became busy during decoding, the bitmap is freed at once instead of
              // being posted.
              if ( owner.isBusy() ) {
                currentBitmap.recycle();
              }
              else {
                owner.owner.handler.post(new BitmapDelivery(this, localPosition, offsets[i], currentBitmap ));
              }
            }
          }
        }
      }
      // Posted after every pass, whether or not any bitmap was delivered.
      owner.owner.handler.post(new LoadFinished(this, owner.isBusy()));
    }
  }
}
