/*
 * Copies the owner's pendingName into its name view when run.
 */
package melberel.basevault;

final class RenameTextUpdater implements Runnable {
	
	final RenameClickListener owner;
	
	RenameTextUpdater(RenameClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.nameView.setText(owner.pendingName);
	}
}
