/*
 * Lazily created single holder of one boolean flag, which starts true. enable only sets it to
 * true, and this class has no way to clear it.
 */
package melberel.basevault;

public final class FlagHolder {
	private static FlagHolder instance = null;
	private boolean enabled;

	public static FlagHolder getInstance() {
		if (FlagHolder.instance == null) {
			FlagHolder.instance = new FlagHolder();
			FlagHolder.instance.enabled = true;
		}
		return FlagHolder.instance;
	}

	public final void enable() {
		this.enabled = true;
	}

	public final boolean isEnabled() {
		return this.enabled;
	}
}
