/*
 * Contract for a task driven through one boolean-returning execute call.
 */
package melberel.basevault;

public interface CancellableTask {

	public abstract boolean execute();

}
