/*
 * Callback the loader thread uses to learn which offsets to load, and to report decoded bitmaps
 * and the end of each pass.
 */
package melberel.basevault;

import android.graphics.Bitmap;

interface ImageLoaderCallback {

  public void onBitmapReady(int index, Bitmap bitmap, boolean fromDisk);
  public void onLoadFinished();
  public boolean isLoaded(int index);
  public boolean isCancelled();
  public int[] getPendingIndices();
}
