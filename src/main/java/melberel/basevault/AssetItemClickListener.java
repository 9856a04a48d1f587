package melberel.basevault;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import java.io.File;
import java.util.ArrayList;

/**
 * A tap on an asset: in multi-select it toggles the item's check; otherwise it opens the item, a
 * video by a view intent, a GIF in UiViewGif and a picture in the picture viewer with the other
 * pictures of the list.
 */
public final class AssetItemClickListener implements View.OnClickListener {
	final UiAssetTab tab;
	String path;
	int assetId;
	boolean isPublic;
	int position;
	boolean isVideo;
	boolean isLocked;

	public AssetItemClickListener(UiAssetTab tab, String path, int assetId, boolean isPublic, int position, boolean isVideo, boolean isLocked) {
		this.tab = tab;
		this.path = path;
		this.assetId = assetId;
		this.isPublic = isPublic;
		this.position = position;
		this.isVideo = isVideo;
		this.isLocked = isLocked;
	}

	static boolean isGif(String path) {
		String lower = path.toLowerCase();
		return lower.endsWith(".gif") || lower.endsWith(".gif.pss");
	}

	@Override
	public void onClick(View view) {
		TransferAdapter adapter = isPublic ? tab.pubAdapter : tab.privAdapter;
		if (isPublic ? tab.pubMultiSelect : tab.privMultiSelect) {
			TransferItem item = (TransferItem) adapter.getItem(position);
			item.checked = !item.checked;
			adapter.notifyDataSetChanged();
			return;
		}
		if (isVideo) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
			tab.startActivity(intent);
			return;
		}
		Bundle extras = new Bundle();
		Intent intent;
		if (isGif(path)) {
			extras.putString("FilePath", path);
			intent = new Intent(tab, UiViewGif.class);
		} else {
			ArrayList<String> pictures = new ArrayList<String>();
			for (Object o : adapter.items) {
				TransferItem item = (TransferItem) o;
				if (!item.isVideo && !isGif(item.path))
					pictures.add(item.path);
			}
			extras.putStringArray("ImageFileList", pictures.toArray(new String[pictures.size()]));
			extras.putInt("CurrentPosition", pictures.indexOf(path));
			extras.putBoolean("IsPublic", isPublic);
			extras.putInt("VaultType", tab.vaultType);
			extras.putBoolean("EnableSlideShow", pictures.size() > 1 || tab.settings.getAlwaysShowSlideShow() == 1);
			extras.putBoolean("LockedToSinglePicture", isLocked);
			extras.putBoolean("IsInternal", path.startsWith(tab.settings.getExternalRoot()));
			// Multi-touch zoom needs API level 5; older platforms get the viewer with zoom controls
			intent = new Intent(tab, VaultStorage.getSdkLevel() < 5 ? UiOlderVersionViewImage.class : UiViewImage.class);
		}
		intent.putExtras(extras);
		tab.startActivity(intent);
	}
}
