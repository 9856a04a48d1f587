/*
 * Dialog button handler that opens a plain-text mail composer through the system chooser, with a
 * preset recipient and subject and no body text.
 */
package melberel.basevault;

import android.content.DialogInterface;
import android.content.Intent;

public final class SendMailListener implements DialogInterface.OnClickListener {

	final UiAssetTab tab;
	boolean failed;
	
	public SendMailListener(UiAssetTab tab, boolean failed) {
		this.tab = tab;
		this.failed = failed;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		emailIntent.putExtra(Intent.EXTRA_EMAIL,new String[]{"help@vendor.example"});
		// failed picks the subject tag, so the mail says whether copying private files to internal
		// storage failed or succeeded.
		String subject = failed ? "[Failed] Copy private files to internal storage" : "[Success] Copy private files to internal storage";
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		tab.context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	}
}
