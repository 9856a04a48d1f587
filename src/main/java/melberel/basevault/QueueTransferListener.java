/*
 * Dialog handler that fills the transfer queue and then starts a ProcessTransferQueueTask to work
 * through it. With scanByBucket set, it queries the system image and video sources for media in
 * the given bucket and queues each item. Otherwise it queues the vault's own assets stored under
 * that bucket id. Every row it queues uses transfer type 1, which the task sends to
 * moveAssetToVault.
 */
package melberel.basevault;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import melberel.MediaVault.R;

public final class QueueTransferListener implements DialogInterface.OnClickListener {

	final UiAssetTab tab;
    String folderName;
    int transferType;
    String bucketId;
    boolean scanByBucket;

	public QueueTransferListener(UiAssetTab uiassettab, String bucket, String folder, boolean byBucket) {
		tab = uiassettab;
		// Always 1 here; the constructor takes no type.
		transferType = 1;
		bucketId = bucket;
		folderName = folder;
		scanByBucket = byBucket;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		tab.lockScreenOrientation();
		// Sources are scanned in order 0 to 3, so image rows are queued before video rows. Vault
		// type 2 keeps only 2 and 3, type 1 keeps only 0 and 1, and any other type scans all four.
		if (scanByBucket) {
			for (int indexAddImage = 0; indexAddImage<4; indexAddImage++) {
				// sources 0-1 hold pictures, 2-3 hold videos; skip those the vault type does not take
				if (tab.vaultType == 2) {
					if (indexAddImage < 2)
						continue;
				}
				else if (tab.vaultType == 1) {
					if (indexAddImage >= 2)
						continue;
				}

				Uri contentURI;
				if (indexAddImage < 2)
					contentURI = tab.imageUris[indexAddImage];
				else
					contentURI = tab.videoUris[indexAddImage-2];

				Cursor cursor;
		    	// Limits the source to one media bucket. An empty cursor is closed at once; a
		    	// non-empty one is left to the activity to manage.
		    	cursor = tab.contentResolver.query(contentURI, null, "bucket_id = ?", new String[] {
		    		bucketId
		    	}, null);
		        if (cursor != null) {
		        	tab.startManagingCursor(cursor);
		            if (cursor.getCount() == 0)
		                cursor.close();
		            else if (cursor.moveToFirst()) {
		                int idIndex;
		                int pathIndex;
		                int titleIndex;
		                int durationIndex;
		                
		                if (indexAddImage < 2) 
		                {
							idIndex = cursor.getColumnIndexOrThrow("_id");
							pathIndex = cursor.getColumnIndexOrThrow("_data");
							titleIndex = cursor.getColumnIndexOrThrow("title");
							// Image sources have no duration column; this index is never read,
							// because image rows use "0".
							durationIndex = 0;
		                } else {
							idIndex = cursor.getColumnIndexOrThrow("_id");
							pathIndex = cursor.getColumnIndexOrThrow("_data");
							titleIndex = cursor.getColumnIndexOrThrow("title");
							durationIndex = cursor.getColumnIndexOrThrow("duration");
		                }
	                
		                do {
		                	try
		                	{
		                		int mediaId = cursor.getInt(idIndex);
		                		String mediaPath = cursor.getString(pathIndex);
		                		
		                		String titleString = cursor.getString(titleIndex);
		                		// With no title, the file name without its extension is used.
		                		// "/sdcard/x/pic.jpg" gives "pic". "/sdcard/a.b/photo" gives
		                		// "photo", because a dot before the last slash is ignored.
		                		if (titleString == null)
		                		{
		                			int p = mediaPath.lastIndexOf(".");
		                			if (p < mediaPath.lastIndexOf("/"))
		                				p = -1;
		                			
		                			if (p == -1)
		                				titleString = mediaPath.substring(mediaPath.lastIndexOf("/")+1);
		                			else
		                				titleString = mediaPath.substring(mediaPath.lastIndexOf("/")+1, p);
		                		}
		                		String duration;
		                		int mediaType;
		                		if (indexAddImage < 2) {
									duration = "0";
									mediaType = 0;
				                } else {
									duration = cursor.getString(durationIndex);
									mediaType = 1;
				                }
		                		
		                		// A failure on one row is swallowed, and the scan goes on with the
		                		// next row.
		                		tab.database.addTransfer(mediaPath, folderName, titleString, mediaType, duration, scanByBucket, mediaId, transferType);
		                	}
		                	catch (Throwable e)
		                	{
		                		
		                	}
		                }
		                while (cursor.moveToNext());
		            }
		        }
			}
		}
		else { 
			// Vault assets are selected by bucket id and the tab's vault type.
			Cursor bCur= tab.database.queryAssets(bucketId, tab.vaultType);

			// A null or empty result returns here, so no progress dialog is shown and no task is
			// started.
			if (bCur == null)
				return;

			if(bCur.getCount() == 0) {
				bCur.close();
				return;
			}  
			if (bCur.moveToFirst()) {  
				int pathIndex = bCur.getColumnIndexOrThrow("newpath");   
				int idIndex = bCur.getColumnIndexOrThrow("_id"); 
				int nameIndex = bCur.getColumnIndexOrThrow("name"); 
				int typeIndex = bCur.getColumnIndexOrThrow("type"); 
				int durationIndex = bCur.getColumnIndexOrThrow("duration");
				do {
					try
					{
						String imagePath = bCur.getString(pathIndex);  
						int mediaId= bCur.getInt(idIndex);
						String imageName = bCur.getString(nameIndex);
						int mediaType = bCur.getInt(typeIndex);
						String duration = bCur.getString(durationIndex);
	
			            // Here the queued path is the asset's newpath, and the type and duration
			            // come from the vault row itself.
			            tab.database.addTransfer(imagePath, folderName, imageName, mediaType, duration, scanByBucket, mediaId, transferType);
					}
					catch (Throwable e)
	                {
							
	                }
				} while	(bCur.moveToNext());  
				bCur.close();  
			} 
		}

		// Runs after either branch; the task then reads the rows queued above.
		tab.loadingDialog = ProgressDialog.show(tab, tab.resources.getString(R.string.progressTitle), tab.resources.getString(R.string.processingMessage), true, false);
		tab.refreshTask = new ProcessTransferQueueTask(tab);
		tab.refreshTask.execute(new String[] {
			"Processing..."
		});
	}
}
