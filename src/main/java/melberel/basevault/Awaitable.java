/*
 * Single-method contract that BitmapTask extends; awaitResult reports a boolean outcome.
 */
package melberel.basevault;

public interface Awaitable {
	public boolean awaitResult();
}
