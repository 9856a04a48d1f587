/*
 * Receives images and videos shared from other apps through ACTION_SEND or ACTION_SEND_MULTIPLE
 * and turns each shared URI into a file path with resolveFilePath. It hands the paths to
 * UiVaultReceive in a bundle with vault type 0, a media count and flags for video or mixed
 * content. Nothing is started when a path cannot be resolved, and the activity finishes after
 * handling any non-null action.
 */
package melberel.MediaVault;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedList;

import melberel.basevault.Logger;
import melberel.basevault.UiVaultReceive;

public class MediaVaultReceive extends Activity {

	/**
	 * Prefers the provider's "_data" column and falls back to the URI path when there is no row, no
	 * such column or the value is null. A null URI gives null.
	 */
	private String resolveFilePath(Uri aUri){
		
		String filepath = null;
		
		// First, try to grab the real file path.
		// If it is not available, then grab the file path from the uri
		if(aUri != null){
			
			// The query asks only for the "_data" column; a provider that does not expose it gives
			// index -1 below, which leads to the URI-path fallback.
			Cursor cursor = managedQuery(aUri,
					new String[] { "_data" }, null, null, null);
           
			if(cursor != null){
              int column_index2 = cursor.getColumnIndex("_data");
              if(cursor.getCount() > 0 && column_index2 != -1){
                  cursor.moveToFirst();
                  filepath = cursor.getString(column_index2);
                }
			}
			// Covers a null cursor as well as an empty result, a missing column and a null value,
			// so the caller gets the URI's path component whenever the provider gives no stored
			// path.
			if(filepath == null){
				filepath = aUri.getPath();
			}
		}
				  
		return filepath;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        
        String action = intent.getAction();
        // Without an action the intent cannot be classified, so it is only logged.
        if(action == null){
        	Logger log = new Logger("MediaVault");
        	log.log("MediaVaultReceive: the action is null");
        }
        else {
        	String type = intent.getType();
	        // A null MIME type fails both branches, so nothing is received for such an intent.
	        if (action.equalsIgnoreCase(Intent.ACTION_SEND) && type != null) {
	        	// This is a single file sent to the vault
	        	String filePath = null;
	        	boolean isVideo = false;
	        	
	        	if (type.startsWith("image/")) {
	                if(intent.hasExtra(Intent.EXTRA_STREAM)){
	                    Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
	                    if(imageUri != null){
	                    	filePath = resolveFilePath(imageUri);
	                    	isVideo = false;
	                    }
	                }
	         
	            } else if (type.startsWith("video/")) {
	                if(intent.hasExtra(Intent.EXTRA_STREAM)){
	                	Uri videoUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
	                    if(videoUri != null){
	                    	filePath = resolveFilePath(videoUri);
	                    	isVideo = true;
	                    }
	                }
	            }
	        	if(filePath != null){
	                Bundle extras = new Bundle();
	                extras.putInt("VaultType", 0);
	                extras.putString("FileName", filePath);
	                extras.putBoolean("IsVideo", isVideo);
	                // A single item is reported with a count of 1 and its path under FileName,
	                // while the multiple-item branch uses FileNameArray instead.
	                extras.putInt("MediaCount", 1);
	        		Intent i = new Intent(this, UiVaultReceive.class);
	        		i.putExtras(extras);
	        		this.startActivity(i);
	        	}
	        } else if ( action.equalsIgnoreCase(Intent.ACTION_SEND_MULTIPLE) && type != null) {
	        	// This could be one or more files sent to the vault
	        	LinkedList<String> filePaths = new LinkedList<String>();
	        	boolean mixedFormat = false;
	        	boolean isVideo = false;
	        	int fileCount = 0;
	        	
	        	// Each branch resolves every URI in the list and keeps only the non-null paths,
	        	// while fileCount holds the list's size so the check below can tell whether any
	        	// item was dropped.
	        	if (type.startsWith("image/")) {
	                if(intent.hasExtra(Intent.EXTRA_STREAM)){
	                	ArrayList<Uri> multimediaList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
	                    if(multimediaList != null){
	                    	fileCount = multimediaList.size();
	                    	if(fileCount > 0){
		                    	for (Uri multimediaUri : multimediaList) {
		                    		String newPath = resolveFilePath(multimediaUri);
		                    		if(newPath != null){
		                    			filePaths.add(newPath);
		                    		}
		                    	}
	                    	}
	                    }
	                }
	         
	            } else if (type.startsWith("video/")) {
	                ArrayList<Uri> multimediaList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
	                if(multimediaList != null){
	                	fileCount = multimediaList.size();
	                	if(fileCount > 0){
		                	for (Uri multimediaUri : multimediaList) {
		                		String newPath = resolveFilePath(multimediaUri);
		                		if(newPath != null){
		                			filePaths.add(newPath);
		                		}
		                	}
	                	}
	                	// isVideo is set whenever the list is non-null, even if it is empty, but
	                	// an empty list is then stopped by the count check.
	                	isVideo = true;
	                }
	            }
	        	else if(type.startsWith("*/")){
	                ArrayList<Uri> multimediaList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
	                if(multimediaList != null){
	                	fileCount = multimediaList.size();
	                	if(fileCount > 0){
		                	for (Uri multimediaUri : multimediaList) {
		                		String newPath = resolveFilePath(multimediaUri);
		                		if(newPath != null){
		                			filePaths.add(newPath);
		                		}
		                	}
	                	}
	                	mixedFormat = true;
	                }
	        	}

	        	// All or nothing: with three URIs of which one resolves to null, fileCount is 3
	        	// but the list holds 2, so no activity starts; the array is sized by fileCount,
	        	// which matches the list only when this holds.
	        	if((fileCount > 0) && (fileCount == filePaths.size())){
	                Bundle extras = new Bundle();
	                extras.putInt("VaultType", 0);
	        		extras.putStringArray("FileNameArray", 
	        				filePaths.toArray(new String[fileCount]));
	                extras.putBoolean("MixedFormat", mixedFormat);
	                extras.putBoolean("IsVideo", isVideo);
	                extras.putInt("MediaCount", fileCount);
	        		Intent i = new Intent(this, UiVaultReceive.class);
	        		i.putExtras(extras);
	        		this.startActivity(i);
	        	}
	        }
	        // Ends the activity whether or not a receiving screen was started.
	        finish();
        }
	}
}
