/*
 * LoaderRunnable posts this after each pass so that onLoadFinished runs on the handler's thread.
 */
package melberel.basevault;

final class LoadDoneRunnable implements Runnable {
	final LoaderRunnable loader;
	private final boolean loadingFlag;
	LoadDoneRunnable(LoaderRunnable loader, boolean loadingFlag) {
		this.loader = loader;
		this.loadingFlag = loadingFlag;
	}

	@Override
	public final void run() {
		this.loader.loader.listener.onLoadFinished();
	}
}
