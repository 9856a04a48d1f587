/*
 * Posted at the end of each loader pass to tell the callback, on the handler's thread, that
 * loading finished.
 */
package melberel.basevault;

final class LoadFinished
implements Runnable {
  private final boolean hasMore;
  final ImageLoader loader;
  LoadFinished(ImageLoader loader, boolean hasMore) {
    this.loader = loader;
    this.hasMore = hasMore;
  }
  public final void run() {
    this.loader.owner.callback.onLoadFinished();
  }
}
