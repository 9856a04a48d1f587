package melberel.basevault;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the market page of the package AppRater last prompted for, then closes the dialog.
 */
final class RateClickListener implements View.OnClickListener {
	private final Context context;
	private final Dialog dialog;

	RateClickListener(Context context, Dialog dialog) {
		this.context = context;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppRater.lastMessage)));
		dialog.dismiss();
	}
}
