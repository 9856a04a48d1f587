/*
 * Background loop that waits on the shared ViewerImageLoader monitor for a new pendingIndex, then
 * decodes the images around it. Before blocking it sets waiting and calls notify, so a thread
 * waiting on the monitor can see the loader is idle. The stopped flag ends the loop at the top of
 * the next iteration. For each preload offset it skips indexes outside imageFiles, asks
 * isLoadable, and decodes through loader.task. The bitmap is recycled if isLoading is true, and
 * otherwise posted in a BitmapDeliverRunnable. Each pass ends by posting a LoadDoneRunnable.
 */
package melberel.basevault;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import java.io.File;

final class LoaderRunnable implements Runnable {
	final ViewerImageLoader loader;
	LoaderRunnable(ViewerImageLoader loader) {
		this.loader = loader;
	}

	@Override
	public final void run() {
		int lastPending = -1;
		while (true) {
			if (this.loader.stopped)
				break;
			synchronized (this.loader) {
				this.loader.waiting = true;
				this.loader.notify();
				// A repeated pendingIndex also blocks, so each index is processed once; after
				// loading index 3, a second request for 3 waits until the index changes.
				if ((this.loader.pendingIndex == -1)
						|| (lastPending == this.loader.pendingIndex))
					try {
						this.loader.wait();
					}
					catch (InterruptedException ex) {
						// An interrupt restarts the loop so stopped is checked again before
						// waiting.
						continue;
					}
				lastPending = this.loader.pendingIndex;
				this.loader.waiting = false;
			}
			if (lastPending != -1) {
				final int imageCount = this.loader.image.imageFiles.length;
				final int[] offsets = this.loader.listener.getPreloadIndexes();
				for (int i = 0; i < offsets.length; i++) {
					final int displayOffset = offsets[i];
					final int bitmapIndex = lastPending + displayOffset;
					// Offsets can point past either end of imageFiles; with lastPending 0, offset
					// -1 gives -1 and is skipped.
					if ((bitmapIndex < 0) || (bitmapIndex >= imageCount))
						continue;
					if (this.loader.image.imageFiles[displayOffset + lastPending] == null
							|| this.loader.isLoading())
						break;
					this.loader.listener.isCancelled();
				}
				for (int i = 0; i < offsets.length; i++) {
					final int displayOffset = offsets[i];
					final int bitmapIndex = lastPending + displayOffset;
					if ((bitmapIndex < 0) || (bitmapIndex >= imageCount))
						continue;
					final File file = new File(
							this.loader.image.imageFiles[displayOffset
									+ lastPending]);
					if (this.loader.listener.isLoadable(displayOffset)) {
						if (!this.loader.isLoading())
							this.loader.task = this.loader.image.createImageSource(Uri.fromFile(file));
						if (this.loader.task != null) {
							Bitmap bitmap = null;
							try {
								bitmap = this.loader.task.decode();
							}
							catch (OutOfMemoryError error) {
								Log.e("ViewImage",
										"couldn't load full size bitmap for ");
								bitmap = null;
							}
							// The task is cleared after each decode so the next loadable offset
							// creates a fresh one.
							this.loader.task = null;
							if (bitmap != null) {
								if (this.loader.isLoading())
									bitmap.recycle();
								else
									this.loader.image.handler.post(new BitmapDeliverRunnable(this, lastPending, displayOffset, bitmap));
							}
						}
					}
				}
				this.loader.image.handler.post(new LoadDoneRunnable(this, this.loader.isLoading()));
			}
		}
	}
}
