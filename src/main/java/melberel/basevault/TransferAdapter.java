/*
 * Keeps the asset rows of one side of a UiAssetTab in a linked list, each a TransferItem whose
 * checked flag is its selection state. Selection helpers count, collect, clear or set those flags.
 * moveSelectedToFolder and startTransfers act on the checked rows through the tab's database.
 * getView binds each row and attaches click, long-click and, on the private side, rename
 * listeners. New rows start unchecked.
 */
package melberel.basevault;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import melberel.MediaVault.R;

public final class TransferAdapter extends BaseAdapter {

	/**
	 * Fixed at construction; it chooses the public or private folder fields, the multi-select flag
	 * and the listener wiring.
	 */
	private boolean isPublic;
	
	LinkedList items;
	
	final UiAssetTab tab;
	
	public TransferAdapter(UiAssetTab tab, Context context, boolean isPublic) {
		super();
		this.tab = tab;
		// Writes the shared tab context, so the last adapter built decides its value.
		tab.context = context;
		this.isPublic = isPublic;
		items =  new LinkedList();
	}

	/**
	 * Replaces the list's contents with the ids of checked rows in list order and returns their
	 * count; a null list returns 0. For ids 4, 7 and 9 with 7 and 9 checked, the list becomes [7,
	 * 9] and the result is 2.
	 */
	public int collectSelectedIds(ArrayList selections) {
		int count = 0;
		
		if (selections != null) {
			selections.clear();
			// Any throwable ends the scan quietly, keeping the ids gathered so far and their
			// count.
			try {
				for (Iterator it = items.iterator(); it.hasNext(); ) {
					TransferItem itemRow = (TransferItem) it.next();
					if (itemRow.checked) {
						count++;
						selections.add(Integer.valueOf(itemRow.id));
					}
				}
			} catch (Throwable ignored) {
			}
		}

		return count;
	}

	/**
	 * Moves the selected items to folderName and returns how many moved. Always 0 on the public
	 * side. On the private side, checked items here are moved; tab.selectedIds is used only when
	 * none are checked. An exception returns the partial count.
	 */
	public long moveSelectedToFolder(String folderName) {
		long result = 0;
		try {
			if ((isPublic) || (countSelected() == 0)) {
				if ((isPublic) || (tab.selectedIds.size() == 0)) {
					return 0;
				}
				for (Iterator it = tab.selectedIds.iterator(); it.hasNext(); ) {
					int assetId = ((Integer) it.next()).intValue();
					// Only successful setAssetFolder calls are counted, so three ids with one
					// failure return 2.
					if (tab.database.setAssetFolder(assetId, folderName)) {
						result++;
					}
				}
			} else {
				for (Iterator it = items.iterator(); it.hasNext(); ) {
					TransferItem itemRow = (TransferItem) it.next();
					// && short-circuits, so unchecked rows never reach the database.
					if ((itemRow.checked) && (tab.database.setAssetFolder(itemRow.id, folderName))) {
						result++;
					}
				}
			}
		} catch (Throwable ignored) {
		}
		return result;
	}

	/**
	 * Linear search by id that removes and returns the first matching row, or returns null when no
	 * row has that id.
	 */
	public TransferItem removeItem(int id) {
		TransferItem result = null;
		for (Iterator it = items.iterator(); it.hasNext(); ) {
			TransferItem itemRow = (TransferItem) it.next();
			if (itemRow.id == id) {
				if (!items.remove(itemRow)) {
					return null;
				}
				result = itemRow;
				// Leaving the loop right after the removal avoids advancing an iterator over a
				// list changed behind it, which LinkedList iterators reject.
				break;
			}
		}
		return result;
	}

	/**
	 * Only the flags change; the views show this once the list is bound again.
	 */
	public void clearSelection() {
		try {
			for (Iterator it = items.iterator(); it.hasNext(); ) {
				TransferItem itemRow = (TransferItem) it.next();
				itemRow.checked = false;
			}
		} catch (Throwable ignored) {
		}
	}

	/**
	 * addLast appends the row; otherwise the row goes in front of every existing row.
	 */
	public void addItem(int id, String path, String folderName, String title, String assetName, String duration, boolean isVideo, boolean isLocked, boolean addLast) {
		if (addLast) {
			items.addLast(new TransferItem(tab, id, path, folderName, title, assetName, isVideo, isLocked, duration));
		} else {
			items.addFirst(new TransferItem(tab, id, path, folderName, title, assetName, isVideo, isLocked, duration));
		}
	}

	public void selectAll() {
		try {
			for (Iterator it = items.iterator(); it.hasNext(); ) {
				TransferItem itemRow = (TransferItem) it.next();
				itemRow.checked = true;
			}
		} catch (Throwable ignored) {
		}
	}

	/**
	 * Queues one database transfer per checked row with the given flags; unchecked rows are
	 * skipped.
	 */
	public void startTransfers(int transferFlags) {
		try {
			for (Iterator it = items.iterator(); it.hasNext(); ) {
				TransferItem itemRow = (TransferItem) it.next();
				if (itemRow.checked) {
					if (isPublic) {
						// On the public side the folder is the tab's open public folder, or the
						// row's title when none is open.
						String folderName = tab.pubFolderName;
						if (folderName == null) {
							folderName = itemRow.title;
						}
						if (itemRow.assetName == null) {
							// Derive the asset name from the file name without its extension
							String newName = null;
							// A dot counts only after the last slash, so "/a/trip.v1.mp4" gives
							// "trip.v1" and "/a/dir.x/clip" gives "clip"; a path with no slash
							// starts the name at index 0.
							int extOffset = itemRow.path.lastIndexOf(".");
							if (extOffset < itemRow.path.lastIndexOf("/"))
								extOffset = -1;

							int newNameOffset = itemRow.path.lastIndexOf("/");
							if (extOffset == -1)
								newName = itemRow.path.substring(newNameOffset + 1);
							else
								newName = itemRow.path.substring(newNameOffset + 1, extOffset);
							itemRow.assetName = newName;
						}
						tab.database.addTransfer(itemRow.path, folderName, itemRow.assetName, itemRow.isVideo ? 1 : 0, itemRow.duration, isPublic, itemRow.id, transferFlags);
						continue;
					}

					// On the private side the folder is privFolderName or the title, and assetName
					// is passed unchanged, even when null.
					String folderName = tab.privFolderName;
					if (folderName == null) {
						folderName = itemRow.title;
					}
					tab.database.addTransfer(itemRow.path, folderName, itemRow.assetName, itemRow.isVideo ? 1 : 0, itemRow.duration, isPublic, itemRow.id, transferFlags);
				}
			}
		} catch (Throwable e) {
			// The first exception ends the loop: rows before it are already queued, the rest are
			// not.
			tab.logger.log("addTransfer: throws exception. Ex=" + e.getMessage());
		}
	}

	/**
	 * Number of checked rows; a throwable mid-scan returns the partial count.
	 */
	public long countSelected() {
		long result = 0;
		try {
			for (Iterator it = items.iterator(); it.hasNext(); ) {
				TransferItem itemRow = (TransferItem) it.next();
				if (itemRow.checked) {
					result++;
				}
			}
		} catch (Throwable ignored) {
		}
		return result;
	}

	@Override
	public int getCount() {
		int itemCount = items.size();
		// This runs on each count query, so every adapter refresh also refreshes the tab's view
		// visibility.
		tab.refreshViewVisibility(isPublic);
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
		AssetRowHolder holder;
		View rootView;
		if (convertView == null) {
			// tabsReady picks the list row, whose thumbnail frame is a columnWidth square and
			// whose info frame matches that height; otherwise it picks a square grid tile.
			if (tab.tabsReady) {
        		rootView = UiAssetTab.inflater.inflate(R.layout.asset_list_item, parent, false);
				View innerLayout = rootView.findViewById(R.id.assetThumbFrame);
        		innerLayout.getLayoutParams().height = tab.columnWidth;
        		innerLayout.getLayoutParams().width = tab.columnWidth;        		
        		rootView.findViewById(R.id.assetInfoFrame).getLayoutParams().height = tab.columnWidth;        		
        	} else {
        		rootView = UiAssetTab.inflater.inflate(R.layout.asset_grid_item, parent, false);
        		rootView.getLayoutParams().height = tab.columnWidth;
        		rootView.getLayoutParams().width = tab.columnWidth;
        	}

        	holder = new AssetRowHolder();
        	// lockIcon holds the assetThumb image, and thumbnailView below holds the check mark.
        	holder.lockIcon = (ImageView) rootView.findViewById(R.id.assetThumb);
      		if (tab.tabsReady) {       			
        		holder.lockIcon.getLayoutParams().height = tab.columnWidth;
        		holder.lockIcon.getLayoutParams().width = tab.columnWidth;
        	}
        	holder.thumbnailView = (ImageView) rootView.findViewById(R.id.assetCheck);
        	holder.typeIcon = (ImageView) rootView.findViewById(R.id.assetStoredIcon);
        	// Title and duration views exist only in the list layout; in grid mode they stay null
        	// and are used only under tabsReady.
        	if (tab.tabsReady) {
        		holder.titleView = (TextView) rootView.findViewById(R.id.assetName);
        		holder.durationView = (TextView) rootView.findViewById(R.id.assetDuration);
        	}

        	rootView.setTag(holder);
        } else {
        	rootView = convertView;
        	holder = (AssetRowHolder) rootView.getTag();
        }
        	 
        // The check mark shows only while this side's multi-select is on; INVISIBLE keeps its
        // space otherwise.
        if ((isPublic && tab.pubMultiSelect) || ((!isPublic) && tab.privMultiSelect)) {
        	if (((TransferItem) items.get(position)).checked)
        		holder.thumbnailView.setImageResource(R.drawable.check_on);
        	else
        		holder.thumbnailView.setImageResource(R.drawable.check_off);
        	holder.thumbnailView.setVisibility(View.VISIBLE);
        } else {
        	holder.thumbnailView.setVisibility(View.INVISIBLE);
        }
        if (((TransferItem) items.get(position)).isVideo) {
        	holder.typeIcon.setVisibility(View.VISIBLE);
        } else {
        	holder.typeIcon.setVisibility(View.GONE);
        }

        holder.lockIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);

        TransferItem transferItem = (TransferItem) items.get(position);
        String thumbnailPath = transferItem.path;
        String thumbnailName = transferItem.displayName;
        // The thumbnail name is computed once per item from its path and cached in displayName.
        if (thumbnailName == null) {
        	thumbnailName = tab.thumbnails.makeThumbnailName(thumbnailPath);
        	transferItem.displayName = thumbnailName;
        }
        
        if (thumbnailPath != null)
        	holder.lockIcon.setTag(thumbnailPath);

        if (tab.tabsReady) {
        	try {
        		// A null name is replaced by "--" on the item itself, so it is logged only once
        		// per item.
        		if (transferItem.assetName == null) {
        			holder.titleView.setText("--");
        			transferItem.assetName = "--";
        			if (tab.logger != null) {
        				tab.logger.log("GetView: AssetName is null");
        			}
        		}
        		holder.titleView.setText(transferItem.assetName);
        	} catch (Throwable e) {
        		// Any failure while setting the name also falls back to "--".
        		holder.titleView.setText("--");
        		transferItem.assetName = "--";
        	}
        	
        	if (isPublic == false) {
        		holder.titleView.setClickable(true);
        		holder.titleView.setOnClickListener(new RenameClickListener(tab, holder.titleView.getText().toString(), transferItem.id, holder.titleView, transferItem));
        	}

        	try {
        		// Null and "0" both show "00:00:00"; other values go through
        		// settings.formatDuration, and a throw there also falls back to "00:00:00".
        		if (transferItem.duration == null) {
        			holder.durationView.setText("00:00:00");
        			if (tab.logger != null) {
        				tab.logger.log("GetView: SetText for assetDuration use default. AssetDuration is null");
        			}
        		} else if (transferItem.duration.equals("0")) {
        			holder.durationView.setText("00:00:00");
        		} else {
        			holder.durationView.setText(tab.settings.formatDuration(transferItem.duration));
        		}
        	} catch (Throwable e) {
        		holder.durationView.setText("00:00:00");
        		if (tab.logger != null) {
        			tab.logger.log("GetView: SetText for assetDuration failed. Will use default, the duration is (" + transferItem.duration + ")");
        		}
        	}
        	if (isPublic == false) {
        		holder.durationView.setClickable(true);
        		// The duration label also opens the rename dialog, and it passes titleView so the
        		// new name lands in the title, not the duration.
        		holder.durationView.setOnClickListener(new RenameClickListener(tab, holder.titleView.getText().toString(), transferItem.id, holder.titleView, transferItem));
        	}
        }
        tab.thumbnailLoader.displayImage(thumbnailPath, thumbnailName, isPublic, transferItem.isVideo, holder.lockIcon);
        // Public rows take clicks on the whole row; private rows take them only on the thumbnail,
        // leaving title and duration taps for renaming.
        if (isPublic) {
        	rootView.setOnClickListener(new AssetItemClickListener(tab, transferItem.path, transferItem.id, isPublic, position, transferItem.isVideo, transferItem.isLocked));
        	rootView.setOnLongClickListener(new TransferLongClickListener(tab, transferItem.path, transferItem.id, transferItem.title, transferItem.assetName, transferItem.duration, transferItem.isVideo ? 1 : 0, isPublic));
        } else {
        	holder.lockIcon.setClickable(true);
        	holder.lockIcon.setOnClickListener(new AssetItemClickListener(tab, transferItem.path, transferItem.id, isPublic, position, transferItem.isVideo, transferItem.isLocked));
        	holder.lockIcon.setOnLongClickListener(new TransferLongClickListener(tab, transferItem.path, transferItem.id, transferItem.title, transferItem.assetName, transferItem.duration, transferItem.isVideo ? 1 : 0, isPublic));
        }
        return rootView;
	}
}
