/*
 * Confirms with the user and then moves one or more media files into the vault, recording each in
 * the vault database and removing its media-store entry. onCreate reads the file list from the
 * launching intent, opens the storage and database helpers and shows a confirm dialog.
 * onActivityResult, on the expected codes, walks the files and calls lookupMediaId or
 * lookupVideoInfo to fill the shared mediaFound, mediaUri, mediaId, title and duration fields,
 * which moveAndNotify reads right after. moveAndNotify calls transferFile, which picks a
 * destination, renames or copies the file and adds the database record, undoing the move if the
 * record fails.
 */
package melberel.basevault;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import melberel.MediaVault.R;

public class UiVaultReceive extends Activity
 {    
    Context context;    
    private Resources     resources;    
    private ContentResolver resolver;    
    private ProgressDialog  progressDialog;    
    /**
     * Opened in onCreate and closed in onDestroy; transferFile uses it both to generate
     * destination paths and to add records.
     */
    private VaultDatabase database;    
    private Logger logger;    
    private Uri[]        imageUris;    
    private Uri[]        videoUris;    
    String[] imageProjection;
    String[] videoProjection;    
    /**
     * Set by lookupMediaId and lookupVideoInfo and read by moveAndNotify right after, with
     * mediaUri and mediaId, to decide whether to delete a media-store row; each lookup resets it
     * to false, so a miss never reuses the previous file's row.
     */
    private boolean mediaFound;    
    private Uri     mediaUri;    
    private int     mediaId;    
    int vaultType;    
    VaultStorage vault;    
    private String fileName;    
    private int mediaCount;    
    /**
     * 1 for video and 0 for image once read from the intent; onCreate starts it at 100, which is
     * neither, and it stays there when the intent has no extras.
     */
    private int isVideo;    
    /**
     * When true, each file's type is found by trying the image lookup first and then the video
     * lookup, instead of using isVideo.
     */
    private boolean mixedFormat;    
    private String title;    
    private String duration;    
    /**
     * Set only when more than one file was sent; the loops read the first mediaCount entries, so
     * it must be at least that long, and null entries are skipped.
     */
    private String[] fileNames;    
    boolean finished = false;    
    
    
    
    /**
     * Moves the file at filePath into the vault and records it. It returns SUCCESS when the source
     * is gone from its old place, PENDING when a copy and record were made but the source could
     * not be deleted, and FAILED otherwise. assetType 1 means video; any other value counts as an
     * image when choosing a default extension.
     */
    private TransferStatus transferFile(final String filePath, final String folderName, 
                                        final String assetName, final String assetDuration, 
                                        final int assetType)    
    {   
        try   
        {           
            String safeFilePath = filePath;    
            int dotIndex = safeFilePath.lastIndexOf(".");   
            final int slashIndex = safeFilePath.lastIndexOf("/");         
            String extension = null;    
            
            // A dot before the last slash belongs to a folder name, not the file, so it is
            // ignored: for "/sdcard/a.b/photo" dotIndex 9 is below slashIndex 11, giving the
            // ".jpg" or ".mp4" default, while "/sdcard/DCIM/pic.png" keeps ".png" with its dot.
            if(dotIndex < slashIndex)   
                dotIndex = -1;    
            
            if(dotIndex == -1)   
            {    
                if(assetType == 1)   
                    extension = ".mp4";   
                else extension = ".jpg";  
            }    
            else  
            {    
                extension = safeFilePath.substring(dotIndex);    
            }                
            String safeDestFilePath = null;   
            
            // Destination roots are tried in order and the first match wins: a known storage path
            // prefixing the source, then a mount directory, then the two sdcard spellings, and
            // last a default path. The trailing "/" in each prefix test stops a sibling such as
            // root + "2" from matching root.
            for (int i = 0; i < StorageUtils.storagePaths.length; i++)   
            {    
                if(StorageUtils.storagePaths[i] != null)  
                {    
                    if (safeFilePath.startsWith(StorageUtils.storagePaths[i] + "/"))  
                    {    
                        safeDestFilePath = this.database.generateNewPath(true, 
                                StorageUtils.storagePaths[i], true, extension);  
                        break;    
                    }    
                    else if(i >= 28)  
                    {    
                        // From index 28 on, entries may also be relative to the external root
                        if (safeFilePath.startsWith(this.vault.getExternalRoot() + 
                                StorageUtils.storagePaths[i] + "/"))  
                        {    
                            safeDestFilePath = this.database.generateNewPath(true, 
                                    StorageUtils.storagePaths[i], false, extension);   
                            break;   
                        }    
                    }    
                }    
            }    	
            
            if(safeDestFilePath == null)   
            {    
                final String[] mountDirs = StorageUtils.listMountDirs();    
                
                for (int i = 0; i < mountDirs.length; i++)   
                {    
                    if (safeFilePath.startsWith(mountDirs[i] + "/"))   
                    {    
                        safeDestFilePath = this.database.generateNewPath(true, 
                                mountDirs[i], true, extension); 
                        break;    
                    }    
                }    
            }    
            
            // Only sources outside the vault's data directory get an sdcard-based destination; a
            // source inside it, or anywhere else unmatched, falls to the default path generated
            // with the first flag false and no root.
            if((safeDestFilePath == null) && (!safeFilePath.startsWith(this.vault.getDataDir())))   
            {   
                if(safeFilePath.startsWith("/sdcard/"))    
                    safeDestFilePath = this.database.generateNewPath(true, 
                            "/sdcard", true, extension);   
                
                if(safeFilePath.startsWith("/mnt/sdcard/"))    
                    safeDestFilePath = this.database.generateNewPath(true,
                            "/mnt/sdcard", true, extension);    
            }         
            
            if(safeDestFilePath == null)    
                safeDestFilePath = this.database.generateNewPath(false, "", false, extension); 
            
            try   
            {   
                boolean fileRenamed = false;   
                boolean fileCopied = false;   
                boolean fileDeleted = false;                
                final File srcFile = new File(safeFilePath);   
                File destFilePointer = new File(safeDestFilePath);    
                final String folderPath = safeDestFilePath.substring(0, safeDestFilePath.lastIndexOf('/') + 1);                    
                File folder = new File(folderPath);                    			             
                
                // A newly created destination folder gets an empty .nomedia file; failure to
                // create that file is ignored, and an existing folder is left as it is.
                if (!folder.exists()) 				 
                    if(this.vault.ensureDirectory(folder)) // add a .nomedia file	              
                    {    
                        final File noMediaFile = new File(folderPath + ".nomedia");               
                        try  
                        {    
                            noMediaFile.createNewFile();    
                        }    
                        catch (final Throwable error)
                        { } 
                    }     
                
                // An existing destination is never overwritten; the source is left untouched and
                // the transfer fails.
                if(destFilePointer.exists())   
                {    
                    if(this.logger != null)    
                        this.logger.log("[Public] OutputFile exists. Src(" + 
                                safeFilePath + "), dest(" + 
                                safeDestFilePath + ")");    
                    return TransferStatus.TRANSFER_FAILED;    
                }    
                
                // File.renameTo does not move files across file systems, so when it fails the code
                // copies to a path under the external root instead.
                fileRenamed	= srcFile.renameTo(destFilePointer);    
                
                if(!fileRenamed)   
                {    
                    if(this.logger != null)    
                        this.logger.log("[Public] Rename failed. Src(" + 
                                safeFilePath + "), dest(" + 
                                safeDestFilePath + ")");    	    							    
                    
                    // Rename failed, fall back to copying into the external root    
                    safeDestFilePath = this.database.generateNewPath(true, this.vault.getExternalRoot(), 
                            true, extension);    
                    
                    if(this.logger != null)    
                        this.logger.log("[Public] Try to copy to dest: (" + 
                                safeDestFilePath + ")");    	    
                    
                    // Create folder again   	    	    
                    String destFolderPath = safeDestFilePath.substring(0, 
                            safeDestFilePath.lastIndexOf('/') + 1);    
                    folder = new File(destFolderPath);    
                    
                    if(!folder.exists())   
                    {    
                        if(this.vault.ensureDirectory(folder))   
                        {    
                            final File noMediaFile2 = new File(destFolderPath + ".nomedia");    
                            try  
                            {    
                                noMediaFile2.createNewFile();   
                            }    
                            catch (final Throwable error)   
                            { }    
                        }    
                        else  
                        {    
                            if(this.logger != null)    
                                this.logger.log("[Public] Create copy dest folder: (" + 
                                        destFolderPath + ") failed");    	    			    	    
                            // Keep going; the copy may still succeed    
                        }    	    
                    }    
                    
                    // Copy, then delete the source    
                    destFilePointer = new File(safeDestFilePath);    	    
                    // If the copy destination already exists, fileCopied stays false and the
                    // method returns FAILED before touching the source.
                    if(!destFilePointer.exists())    
                        fileCopied = this.vault.copyFile(srcFile, destFilePointer);                
                    else  
                    {    
                        fileCopied = false;    
                        if(this.logger != null)    
                            this.logger.log("[Public] Trying to copy failed. dest(" + 
                                    safeDestFilePath + ") exists");    
                    }    
                    
                    // The source is deleted only after a successful copy; if that delete fails,
                    // fileDeleted stays false, the file stays in both places and the result
                    // becomes PENDING.
                    if(fileCopied)   
                        // try to delete the old file   
                        fileDeleted = srcFile.delete();    	    
                    else  
                        return TransferStatus.TRANSFER_FAILED;    
                    
                    // The original path is recorded relative to the new base path    
                    if(this.vault != null)   
                    {    
                        // When replaceBasePath returns null, the original source path is kept for
                        // the record.
                        final String newFilePath = this.vault.replaceBasePath(safeFilePath, 
                                safeDestFilePath);    
                        if(newFilePath != null)   
                        {    
                            safeFilePath = newFilePath;    
                            if(this.logger != null)    
                                this.logger.log("[Public] before adding record to " + 
                                        "DB, orig path has been updated to " + newFilePath);    
                        }    
                    }    
                }    
                
                // Try to add to DB. If failed, revert the move                
                long recordNo = this.database.addRecord(safeFilePath, 
                        safeDestFilePath, folderName, assetName, assetDuration, assetType);    
                
                // A negative record number marks a failed insert, which is logged with every
                // argument before the move is undone.
                if(recordNo < 0)  
                {    
                    if(this.logger != null)    
                        this.logger.log("[Public] Adding File to Database failed. " + 
                                "Src(" + safeFilePath + "), dest(" + safeDestFilePath + 
                                "), folderName(" + folderName + "), assetName(" + 
                                assetName + "), assetDuration(" + assetDuration + 
                                "), assetType(" + String.valueOf(assetType) + ")");    	    
                    
                    // The undo mirrors how the file was placed: a rename is renamed back; a copy
                    // whose source still exists only loses the copy; a copy whose source was
                    // deleted is copied back, leaving the vault copy in place.
                    if(fileRenamed)    
                        destFilePointer.renameTo(srcFile);                    
                    else if(!fileDeleted)   
                    {    
                        // copied successfully, but not deleted. == not moved             
                        //   just delete the dest    
                        destFilePointer.delete();    
                    }    
                    else    	    
                    {    
                        // Copied and the source deleted: copy the file back    
                        if(this.logger != null)    
                            this.logger.log("[Public] This should not happen. " + 
                                    "Means rename failed, copy succeeded, and delete succeeded");   
                        
                        if(!this.vault.copyFile(destFilePointer, srcFile))    
                            if(this.logger != null)    
                                this.logger.log("[Public] Copy things back failed");    
                    }                
                    return TransferStatus.TRANSFER_FAILED;    
                }    
                
                // Reached only after the record was added. Worked cases: rename ok gives SUCCESS;
                // rename failed, copy ok, delete ok gives SUCCESS; copy ok but delete failed gives
                // PENDING, which moveAndNotify neither announces nor follows with a media-store
                // delete.
                if((fileRenamed) || ((fileCopied) && (fileDeleted)))     
                    // Everything succeeded    
                    return TransferStatus.TRANSFER_SUCCESS;    
                else  
                    return TransferStatus.TRANSFER_PENDING;   
            }    
            catch(Throwable error)   
            {    
                if(this.logger != null)    
                    this.logger.log("[Public] LongClick failed. Src(" + safeFilePath + 
                            "), dest(" + safeDestFilePath + "), ex: " + error.getMessage());   
            }    
            
            return TransferStatus.TRANSFER_FAILED;    
        }    
        catch(Throwable error)    
        {   
            if(this.logger != null)    
                this.logger.log("Transfer Picture failed. Src(" + filePath + 
                        "), ex: " + error.getMessage());    
        }    
        
        return TransferStatus.TRANSFER_FAILED;    
    }    
    
    /**
     * Searches both image content URIs, external first and then "phoneStorage", for a row whose
     * DATA column equals fileName, and stores the first row's id and URI in the shared fields. It
     * returns true as soon as a query yields rows and false when neither does; the cursor is
     * closed on every path.
     */
    private boolean lookupMediaId(final String fileName)    
    {   
        mediaFound = false;    
        Cursor cursor = null;    
        
        for (int i = 0; i < 2; i++)   
        {    
            cursor = this.resolver.query(this.imageUris[i], this.imageProjection, 
                    MediaStore.Images.Media.DATA + " = ?", new String[] { fileName }, null);    
            if ((cursor != null) && (cursor.getCount() > 0))   
            {    
                if (cursor.moveToFirst())   
                {    
                    this.mediaId = cursor.getInt(cursor.getColumnIndexOrThrow(BaseColumns._ID));   
                    this.mediaUri = this.imageUris[i];    
                    mediaFound = true;    
                }    
                cursor.close();    
                // True here means rows were returned; mediaFound alone tells whether mediaId and
                // mediaUri were set.
                return true;    
            }    
            if(cursor != null)    
                cursor.close();    
        }    
        
        return false;    
    }    
    
    /**
     * Derives a display name and folder name from fileName, transfers the file and reports the
     * outcome with a toast. With no assetName, the name is the last path segment without its
     * extension: "/sdcard/DCIM/pic.png" gives "pic", and "/sdcard/a.b/photo" gives "photo" because
     * the period index is moved to the string end.
     */
    private boolean moveAndNotify(final String fileName, String assetName, int isVideo, 
                                  String duration)    
    {    
        if((assetName == null) || (assetName.isEmpty()))    
        {    
            int periodIndex = fileName.lastIndexOf('.');    
            int slashIndex = fileName.lastIndexOf('/');    
            if(periodIndex < slashIndex)    
                periodIndex = fileName.length();    
            assetName = fileName.substring(slashIndex + 1, periodIndex);    
        }   
        
        // folderName is the parent directory's own name: "/sdcard/DCIM/pic.png" gives folderPath
        // "/sdcard/DCIM" and folderName "DCIM". fileName must contain a '/', or substring throws.
        final String folderPath = fileName.substring(0, fileName.lastIndexOf('/'));    
        final String folderName = folderPath.substring(folderPath.lastIndexOf('/') + 1);    
        final TransferStatus status = this.transferFile(fileName, folderName, 
                assetName, duration, isVideo);    
        
        if(status == TransferStatus.TRANSFER_SUCCESS)  
        {    
            // The media-store row is deleted only on full success and only when the preceding
            // lookup found one, which is why a lookup must run just before each call.
            if(mediaFound)    
                this.resolver.delete(ContentUris.withAppendedId(this.mediaUri, 
                        this.mediaId), null, null);    
            
            Toast.makeText(this.context, assetName + " " + 
                    this.resources.getString(R.string.transferSucceeded), Toast.LENGTH_SHORT).show();    
        }    
        else if(status != TransferStatus.TRANSFER_PENDING)   
        {    
            Toast.makeText(this.context, this.resources.getString(R.string.transferFailedPrefix) + " " + 
                    assetName + " " + this.resources.getString(R.string.transferFailedSuffix), Toast.LENGTH_SHORT).show();   
        }   
        
        // Returns false in every case; the callers in onActivityResult ignore the result.
        return false;    
    }    
    
    /**
     * Like lookupMediaId but over the two video URIs, also reading title and duration. Every
     * shared output is reset first, so a file with no video row gets a null title and duration
     * "0", and moveAndNotify then builds the name from the path.
     */
    private boolean lookupVideoInfo(final String fileName)   
    {    
        mediaFound = false;    
        title = null;  
        duration = "0";    
        mediaId = 0;    
        Cursor cursor;    
        
        for (int i = 0; i < 2; i++)     
        {    
            cursor = this.resolver.query(this.videoUris[i], this.videoProjection, 
                    MediaStore.Video.Media.DATA + " = ?", new String[] { fileName }, null);    
            if ((cursor != null) && (cursor.getCount() > 0))  
            {    
                if (cursor.moveToFirst())  
                {    
                    final int idIdx = cursor.getColumnIndexOrThrow(BaseColumns._ID);    
                    final int titleIdx = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.TITLE);    
                    final int durationIdx = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION);    
                    mediaId = cursor.getInt(idIdx);    
                    title = cursor.getString(titleIdx);    
                    duration = cursor.getString(durationIdx);    
                    mediaUri = videoUris[i];    
                    mediaFound = true;    
                }    
                cursor.close();    
                return true;    
            }    
            if(cursor != null)    
                cursor.close();    
        }    
        
        return false;    
    }    
    
    /**
     * Pins the screen to landscape or portrait, whichever the current configuration reports; any
     * other orientation value maps to portrait. onActivityResult hands it back to the sensor.
     */
    public final void lockOrientation()   
    {    
        int currentOrientation = this.context.getResources().getConfiguration().orientation;    
        this.setRequestedOrientation(currentOrientation == Configuration.ORIENTATION_LANDSCAPE    
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);    
    }    
    
    @Override   
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent returnIntent)   
    {    
        // The transfer runs only for this request code and result code; any other result skips
        // straight to restoring the orientation and finishing, so nothing is moved.
        if (requestCode == 667)   
        {    
            if (resultCode == 501)   
            {    
                // Shown before the loop and cancelled after it; passing false for cancelable keeps
                // the user from dismissing it.
                this.progressDialog = ProgressDialog.show(this.context, 
                        this.resources.getString(R.string.progressTitle), 
                        this.resources.getString(R.string.progressMessage), true, false);    
                
                if(mediaCount == 1)   
                {    
                    // A single image is moved only when the media store knows it, while a single
                    // video is moved even when its lookup misses, using the fallback name and
                    // duration.
                    if(this.isVideo == 0)  
                    {    
                        if(lookupMediaId(fileName) == true)    
                            moveAndNotify(fileName, null, 0, "0");    
                    }    
                    else  
                    {    
                        lookupVideoInfo(fileName);    
                        moveAndNotify(fileName, title, 1, duration);    
                    }    
                }    
                else if(mediaCount > 1)   
                {    
                    // With mixed formats each file is tried as an image first; any file the image
                    // lookup does not return true for is handled as a video, so a file unknown to
                    // both stores is still moved as a video.
                    if(mixedFormat == true)   
                    {    
                        for (int i = 0; i < mediaCount; i++)  
                        {    
                            if(fileNames[i] != null)  
                            {    
                                if(lookupMediaId(fileNames[i]) == true)    
                                    moveAndNotify(fileNames[i], null, 
                                            0, "0");    
                                else   
                                {    
                                    lookupVideoInfo(fileNames[i]);    
                                    moveAndNotify(fileNames[i], title, 
                                            1, duration);    
                                }    
                            }    
                        }    
                    }    
                    else   
                    {    
                        for (int i = 0; i < mediaCount; i++)   
                        {    
                            if(fileNames[i] != null)  
                            {    	    				
                                // Without mixed formats the single isVideo flag decides for every
                                // file, with the same rule as the one-file case: an image unknown
                                // to the media store is skipped.
                                if(this.isVideo == 0)  
                                {    
                                    if(lookupMediaId(fileNames[i]) == true)    
                                        moveAndNotify(fileNames[i], null, 
                                                0, "0");    
                                }    
                                else  
                                {    
                                    lookupVideoInfo(fileNames[i]);    
                                    moveAndNotify(fileNames[i], title, 
                                            1, duration);    
                                }    
                            }    
                        }    
                    }    
                }    
                this.progressDialog.cancel();    
            }    
        }    
        
        // Orientation goes back to sensor control and the activity finishes in every case,
        // including a cancelled or unmatched result.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);    
        
        finish();    
    }    
    
    
    
    /**
     * Reads the request from the intent extras: with more than one file it takes the video flag,
     * the mixed-format flag and the name array; with one it takes a single name; with zero it
     * finishes at once. It then creates the vault storage, opens the database and shows a confirm
     * dialog whose two buttons each get a ReceiveDialogListener, built with true or false.
     */
    @Override   
    public void onCreate(final Bundle savedInstanceState)   
    {    
        super.onCreate(savedInstanceState);    
        
        this.context = this;    
        this.resources = this.getResources();    
        this.resolver = this.getContentResolver();    
        // Index 0 is the standard external content URI and index 1 the "phoneStorage" volume; both
        // lookups query them in this order.
        this.imageUris = new Uri[2];    
        this.imageUris[0] = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;    
        this.imageUris[1] = MediaStore.Images.Media.getContentUri("phoneStorage");    
        this.videoUris = new Uri[2];    
        this.videoUris[0] = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;    
        this.videoUris[1] = MediaStore.Video.Media.getContentUri("phoneStorage");    
        
        this.imageProjection = new String[] { BaseColumns._ID, MediaStore.Images.Media.DATA };    
        // The video projection adds TITLE and DURATION, which lookupVideoInfo reads by column
        // name.
        this.videoProjection = new String[] { BaseColumns._ID, MediaStore.Video.Media.DATA, 
                MediaStore.Video.VideoColumns.TITLE, MediaStore.Video.VideoColumns.DURATION };    
        this.vaultType = 0;    
        this.mediaCount = 0;    
        this.isVideo = 100;    
        this.mixedFormat = false;   
        
        final Bundle bundle = getIntent().getExtras();    
        
        // Without extras the defaults stand, vault type 0 and count 0, so the dialog still appears
        // but a confirmed run moves nothing.
        if (bundle != null)   
        {    
            this.vaultType = bundle.getInt("VaultType");    
            this.mediaCount = bundle.getInt("MediaCount");    
            
            if(this.mediaCount > 1)   
            {    
                this.isVideo = (bundle.getBoolean("IsVideo") ? 1 : 0);    
                this.mixedFormat = bundle.getBoolean("MixedFormat");    
                this.fileNames = bundle.getStringArray("FileNameArray");    
            }    
            else if(this.mediaCount == 1)   
            {   
                this.isVideo = (bundle.getBoolean("IsVideo") ? 1 : 0);    
                this.fileName = bundle.getString("FileName");    
                this.mixedFormat = false;    
            }   
            else
            {
                finish();    
                return;
            }
        }    
        
        this.vault = new VaultStorage(this.context, this.vaultType);    
        this.database = new VaultDatabase(this.context, this.vaultType);    
        this.database.open();                
        this.logger = new Logger(this.vault.getVaultName());    
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);    
        
        // Vault types 0, 1 and 2 each pick an icon; any other value leaves the dialog without one.
        if(this.vaultType == 1)   
            builder.setIcon(R.drawable.icon_vault_type1);    
        else if(this.vaultType == 2)   
            builder.setIcon(R.drawable.icon_vault_type2);    
        else if(this.vaultType == 0)   
            builder.setIcon(R.drawable.icon_vault_type0);       
        
        builder.setTitle(this.vault.getVaultName() + ":");    
        // The message embeds the file count, e.g. prefix, "3", suffix and "?" for three files.
        builder.setMessage(this.resources.getString(R.string.confirmMovePrefix) + " " + 
                String.valueOf(this.mediaCount) + " " + 
                this.resources.getString(R.string.confirmMoveSuffix) + "?");    
        builder.setPositiveButton(this.resources.getString(R.string.confirmButton), 
                new ReceiveDialogListener(this, true));    
        builder.setNegativeButton(this.resources.getString(R.string.cancelButton), 
                new ReceiveDialogListener(this, false));    
        builder.show();    
    }    
    
    
    
    /**
     * progressDialog is assigned only when a transfer ran, so otherwise isShowing throws on null,
     * which the empty catch absorbs, as the second catch does for any error from super.onDestroy.
     */
    @Override    
    public void onDestroy()    
    {    
        // Make sure any excess objects are nullifed for proper garbage collection.	       
        this.vault = null;    
        if(this.database != null)    
            this.database.close();    
        this.database = null;    
        this.logger = null;    
        
        try  
        {    
            if (this.progressDialog.isShowing())    
                this.progressDialog.cancel();    
        }    
        catch(final Throwable error)   
        { }    
        
        try    
        {    
            super.onDestroy();    
        }    
        catch (final Throwable error)    
        { }    
    }    
}
