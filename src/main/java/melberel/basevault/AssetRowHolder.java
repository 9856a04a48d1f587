/*
 * Plain holder for the views of one asset row: type and lock icons, title, duration text and
 * thumbnail.
 */
package melberel.basevault;

import android.widget.ImageView;
import android.widget.TextView;

public final class AssetRowHolder
{
	public ImageView typeIcon;
	public TextView titleView;
	public TextView durationView;
	public ImageView lockIcon;
	public ImageView thumbnailView;
}
