/*
 * Lets a caller block until a decode finishes: execute calls prepare, then waits on this object
 * until signalDone notifies it; both flags are guarded by this object's lock.
 */
package melberel.basevault;

public abstract class AbstractImageTask implements CancellableTask {
    public AbstractImageTask(UiOlderVersionViewImage activity) {
        owner = activity;
        running = false;
        done = false;
    }

    public abstract boolean prepare();

    protected final void signalDone() {
        synchronized(this) {
            done = true;
            // With no waiter only done is set, so a later execute returns false at once rather
            // than waiting.
            if(running) {
                notify();
            }
        }
    }

    @Override
    public final boolean execute() {
        synchronized(this) {
            if(!running && !done) {
                running = true;
                prepare();
                try {
                    wait();
                } catch(InterruptedException e) {
                }
                return true;
            } else {
                return false;
            }
        }
    }

    final UiOlderVersionViewImage owner;
    boolean done;
    boolean running;
}
