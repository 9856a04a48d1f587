/*
 * Runnable that hides the viewer's zoom controls when it runs.
 */
package melberel.basevault;

final class HideControlsRunnable implements Runnable {
    HideControlsRunnable(UiOlderVersionViewImage activity) {
        this.owner = activity;
    }

    @Override
    public final void run() {
        owner.zoomControls.hide();
    }

    final UiOlderVersionViewImage owner;
}
