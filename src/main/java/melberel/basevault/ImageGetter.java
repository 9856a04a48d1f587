/*
 * Owns a background thread, started in the constructor, that runs ImageLoader against this object;
 * task, position, callback and the flags are shared with it through this object's monitor. load
 * cancels the current task, hands off to the thread with notify and wait, then stores the new
 * request; stop ends the thread and joins it.
 */
package melberel.basevault;

final class ImageGetter {

	public ImageGetter(UiOlderVersionViewImage activity) {

		position = -1;
		busy = false;
		stopRequested = false;
		finished = false;
		this.owner = activity;
		thread = new Thread(new ImageLoader(this));
		thread.setName("ImageGettter");
		thread.start();
		
	}

	final boolean isBusy() {
		synchronized (this) {
			return busy;
		}
	}

	// Cancels the task currently being decoded, if any.
	static void cancelCurrent(ImageGetter getter) {
		synchronized (getter) {
			if (!getter.finished) {
				getter.busy = true;
				BitmapLoadable task = getter.task;
				if (task != null) {
					task.execute();
				}
				getter.busy = false;
			}
		}
	}

	public final void stop() {
		synchronized (this) {
			stopRequested = true;
			notify();
		}
		try {
			thread.join();
			
		} catch (InterruptedException e) {
		}
	}

	public final void load(int position, ImageLoaderCallback callback) {
		synchronized (this) {
			if(!finished) {
				try {
					busy = true;
					if(task != null) {
						task.execute();
					}
					notify();
					// Blocks until another thread notifies this object; an interrupt ends the wait
					// and skips clearing busy.
					wait();
					busy = false;
				} catch(InterruptedException e) {
				}
			}
		}
		this.position = position;
		this.callback = callback;
		synchronized (this) {
			notify();
		}
	}

	BitmapLoadable task;
	int position;
	boolean busy;
	boolean stopRequested;
	boolean finished;
	ImageLoaderCallback callback;
	private Thread thread;
	final UiOlderVersionViewImage owner;
}
