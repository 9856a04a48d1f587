/*
 * Hands one bitmap decoded on the loader thread to the viewer callback on the thread that runs it,
 * or recycles the bitmap when it is stale.
 */
package melberel.basevault;

import android.graphics.Bitmap;

final class BitmapDelivery implements Runnable {

  
  private final int position;
  private final int index;
  private final Bitmap bitmap;
  /**
   * Always false, because the only constructor sets it so; it is passed as the callback's fromDisk
   * argument.
   */
  private final boolean fullSize;

  final ImageLoader loader;
  BitmapDelivery(ImageLoader loaderForIt, int position, 
      int index, Bitmap bitmap) 
  {
    this.loader = loaderForIt;
    this.position = position;
    this.index = index;
    this.bitmap = bitmap;
    this.fullSize = false;
  }
  public final void run() {
    // A busy getter or a changed position means the viewer has moved on since decoding, so the
    // bitmap is freed instead.
    if ( ! loader.owner.isBusy() && this.position == this.loader.owner.position ) {
      this.loader.owner.callback.onBitmapReady(this.index, this.bitmap, this.fullSize);
    }
    else if ( bitmap != null ) {
      bitmap.recycle();
    }
  }
}
