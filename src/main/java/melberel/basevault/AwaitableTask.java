/*
 * Lets one caller block until a subclass's work calls markDone: awaitResult asks the work to
 * cancel, then waits on this object's monitor.
 */
package melberel.basevault;

public abstract class AwaitableTask implements Awaitable {
	boolean done;
	boolean started;
	final UiViewImage image;
	public AwaitableTask(UiViewImage image) {
		this.image = image;
		this.started = false;
		this.done = false;
	}

	public abstract boolean requestCancel();

	protected final void markDone() {
		synchronized (this) {
			this.done = true;
			// Both flags change under this lock, so if no waiter has started, awaitResult later
			// sees done and never waits.
			if (this.started) {
				this.notify();
			}
		}
	}

	@Override
	public final boolean awaitResult() {
		synchronized (this) {
			if (!this.started)
				if (!this.done) {
					this.started = true;
					this.requestCancel();
					try {
						this.wait();
					}
					catch (InterruptedException ex) {
					}
					return true;
				}
			return false;
		}
	}
}
