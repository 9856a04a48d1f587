/*
 * Owns one background thread that loads viewer images, with this object as the monitor shared with
 * that thread. request hands it a position and a listener. The loading, waiting and stopped flags
 * are written under this monitor, and stop sets stopped, wakes the thread and joins it.
 */
package melberel.basevault;

final class ViewerImageLoader {
	ImageLoadListener listener;
	final UiViewImage image;
	int pendingIndex;

	boolean loading;
	boolean stopped;
	boolean waiting;
	private Thread thread;
	BitmapTask task;

	public ViewerImageLoader(UiViewImage image) {
		this.image = image;
		this.pendingIndex = -1;
		this.loading = false;
		this.stopped = false;
		this.waiting = false;
		this.thread = new Thread(new LoaderRunnable(this));
		this.thread.setName("ImageGettter");
		this.thread.start();
	}

	final boolean isLoading() {
		boolean retval = false;
		synchronized (this) {
			retval = this.loading;
		}
		return retval;
	}

	static void cancelCurrentTask(ViewerImageLoader loader) {
		synchronized (loader) {
			if (!loader.waiting) {
				loader.loading = true;
				final BitmapTask currentTask = loader.task;
				if (currentTask != null)
					currentTask.awaitResult();
				loader.loading = false;
			}
		}
	}

	/**
	 * Blocks the caller until the worker thread ends; an interrupt during the join is ignored.
	 */
	public final void stop() {
		synchronized (this) {
			this.stopped = true;
			this.notify();
		}
		try {
			this.thread.join();
		}
		catch (InterruptedException ex) {
		}
	}

	/**
	 * When the worker is not waiting, this waits for the current task's result, notifies, and
	 * waits to be notified back. Only then does it store the new position and listener and notify
	 * again.
	 */
	public final void request(int position, ImageLoadListener listener) {
		synchronized (this) {
			if (!this.waiting)
				try {
					this.loading = true;
					final BitmapTask currentTask = this.task;
					if (currentTask != null)
						currentTask.awaitResult();
					this.notify();
					this.wait();
					this.loading = false;
				}
				catch (InterruptedException ex) {
				}
		}
		this.pendingIndex = position;
		this.listener = listener;
		synchronized (this) {
			this.notify();
		}
	}
}
