/*
 * Holds one folder tile's icon, name and count views for reuse.
 */
package melberel.basevault;

import android.widget.ImageView;
import android.widget.TextView;

public final class FolderViewHolder {

	public ImageView icon;  
	public TextView nameView;  
	public TextView durationView;
}
