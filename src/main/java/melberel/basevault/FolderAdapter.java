/*
 * Supplies folder tiles for one side of a UiAssetTab, chosen by isPublic, from a list filled
 * through addItem. Each count query also tells the tab whether to show its root view or refresh
 * its view visibility. Each bound tile gets fresh click and long-click listeners that carry that
 * folder's name, path and size.
 */
package melberel.basevault;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedList;
import melberel.MediaVault.R;

/**
 * Adapter for folder tiles on one side (isPublic). It also switches the tab between the root
 * view and the list.
 */
public final class FolderAdapter extends BaseAdapter {
	
	/**
	 * Fixed at construction and passed to every tab call and listener, so each side stays
	 * separate.
	 */
	private boolean isPublic;
	
	/**
	 * Untyped list of FolderItem; getView casts each entry back.
	 */
	LinkedList items;
	
	final UiAssetTab tab;
	
	public FolderAdapter(UiAssetTab tab, Context context, boolean isPublic) {
		super();
		this.tab = tab;
		// Writes the shared context into the tab, so the last adapter built decides its value.
		tab.context = context;
		this.isPublic = isPublic;
		items = new LinkedList();
	}

	public void addItem(FolderItem item) {
		items.add(item);
	}

	@Override
	public int getCount() {
		int itemCount = items.size();
		// This runs on every count query, so an empty list switches the tab to its root view.
		if (itemCount == 0) {
			tab.showRootView(isPublic);
		} else {
			tab.refreshViewVisibility(isPublic);
		}
		return itemCount;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FolderViewHolder holder;
		View rootView;
		if (convertView == null) {
			// tabsReady selects the list row layout, which is sized only by height; otherwise it
			// selects a square grid tile that is columnWidth on each side.
			if (tab.tabsReady) {
				rootView = UiAssetTab.inflater.inflate(R.layout.folder_list_row, parent, false);
				rootView.getLayoutParams().height = tab.columnWidth;
			} else {
				rootView = UiAssetTab.inflater.inflate(R.layout.folder_grid_item, parent, false);
				rootView.getLayoutParams().width = tab.columnWidth;
				rootView.getLayoutParams().height = tab.columnWidth;
			}
			holder = new FolderViewHolder();
			holder.icon = (ImageView) rootView.findViewById(R.id.folderIcon);
			if (tab.tabsReady) {
				holder.icon.getLayoutParams().width = tab.columnWidth;
				holder.icon.getLayoutParams().height = tab.columnWidth;
			}
			holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.nameView = (TextView) rootView.findViewById(R.id.folderName);
			holder.durationView = (TextView) rootView.findViewById(R.id.folderCount);
			// The looked-up views are cached on the row, so recycled rows skip findViewById.
			rootView.setTag(holder);
		} else {
			rootView = convertView;
			holder = (FolderViewHolder) rootView.getTag();
		}
		FolderItem folderItem = (FolderItem) items.get(position);
		if (folderItem.imagePath != null) {
			holder.icon.setTag(folderItem.imagePath);
		} else {
			// A null imagePath is only logged; displayImage below still runs with null.
			tab.logger.log("Folder(" + folderItem.name + ") GetView(), the image is null");
		}
		tab.thumbnailLoader.displayImage(folderItem.imagePath, null, isPublic, folderItem.isVideo, holder.icon);
		holder.nameView.setText(folderItem.name);
		// The size is shown in brackets, so 12 becomes "(12)".
		holder.durationView.setText("(" + String.valueOf(folderItem.size) + ")");
		// New listeners are made on each bind, so a recycled view acts on the folder it now shows.
		rootView.setOnClickListener(new FolderClickListener(tab, folderItem.name, folderItem.path, isPublic));
		rootView.setOnLongClickListener(new FolderLongClickListener(tab, folderItem.name, folderItem.path, folderItem.size, isPublic));
		return rootView;
	}
}
