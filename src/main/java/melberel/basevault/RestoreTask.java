/*
 * Runs on a background thread and moves every asset listed in the vault database back to its
 * original path. For each row it renames the vault file to the original location, waits for the
 * media scanner to index it, looks up the new MediaStore id, deletes the row from the vault
 * database and moves the thumbnail back. Results go into UiRestoreAll fields (processedCount for
 * successes, totalCount for failures, currentPath for messages), and the UI changes only through
 * runnables posted to the handler, ending with resultRunnable.
 */
package melberel.basevault;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import melberel.MediaVault.R;

final class RestoreTask
implements Runnable {
  final UiRestoreAll restoreAll;
  RestoreTask(UiRestoreAll restoreAll) {
    this.restoreAll = restoreAll;
  }
  public final void run() {	
    VaultDatabase localVaultDb = 
      new VaultDatabase(restoreAll.context, 
        restoreAll.vaultType);
    // A database that cannot be opened gives no cursor.
    boolean opened = localVaultDb.open() != null;

    // The resolver serves the MediaStore lookups and also the cleanup when a database delete
    // fails.
    ContentResolver resolver = restoreAll.getContentResolver();
    Cursor c = !opened ? null : localVaultDb.queryAllAssets(
        restoreAll.vaultType);
    // A null cursor and an empty vault both end with a message in currentPath and a single
    // resultRunnable post.
    if ( c == null ) {
      restoreAll.currentPath = 
        restoreAll.resources.getString(R.string.noDatabaseMessage); 
      restoreAll.handler.post(restoreAll.resultRunnable);
    }
    else {
      // startManagingCursor hands the cursor's lifetime to the activity, which is why it is never
      // closed here.
      restoreAll.startManagingCursor(c);
      if ( c.getCount() == 0 ) {
        restoreAll.currentPath = 
          restoreAll.resources.getString(R.string.emptyVaultMessage); 
        restoreAll.handler.post(restoreAll.resultRunnable);
      }
      else {
        if (c.moveToFirst()) {
          // getColumnIndexOrThrow throws when a column is missing, and that throw lies outside the
          // per-row catch below.
          int i_newPath = c.getColumnIndexOrThrow("newpath");
          int i_oldPath = c.getColumnIndexOrThrow("origpath");
          int i_id = c.getColumnIndexOrThrow("_id");

          // Without the scanner connection nothing is moved. This early return posts
          // resultRunnable itself, because the post after the loop is skipped.
          if ( ! restoreAll.restoreHelper.isConnected()) {
            restoreAll.currentPath = 
              restoreAll.resources.getString(R.string.scannerNotReadyMessage); 
            restoreAll.handler.post(restoreAll.resultRunnable);
            return;
          }
          do {
            // When isRunning is true the loop stops before the next row; rows already handled stay
            // restored.
            if ( restoreAll.isRunning ) {
              break;
            }    
            File srcFile,destFile,destDirectory;
            Uri[] uris;
            int contentCount;
            int index = 0;
            Cursor query;
            int findId = -1; 
            try {
              String oldPath = c.getString(i_oldPath);
              String newPath = c.getString(i_newPath);
              int rowId = c.getInt(i_id);

              // Rename the old (actual) file.
              srcFile = new File(newPath);
              destFile = new File(oldPath);

              // The thumbnail name comes from the vault path, before the clash handling below can
              // change oldPath.
              String newThumbnail = 
                ThumbnailManager.makeThumbnailName(newPath);
              if ( srcFile.exists() ) {
                // Keeps everything up to and including the last slash, so "/a/b/x.jpg" gives
                // "/a/b/".
                final String oldDirPath = oldPath.substring(0, oldPath.lastIndexOf('/') + 1);
                destDirectory = new File(oldDirPath);
                if ( ! destDirectory.exists()) {
                  restoreAll.vault.ensureDirectory(destDirectory);
                }
                // On a name clash the original name gets a day-hour prefix, so at 14:00 on the
                // 5th "x.jpg" becomes "0514_x.jpg". The prefix is added again while the name still
                // exists, and oldPath then names where the file goes.
                while ( destFile.exists() ) {
                  final Date now = new Date();
                  final DateFormat df = new SimpleDateFormat("ddHH");
                  oldPath = oldDirPath + df.format(now) + "_" + destFile.getName();
                  destFile = new File(oldPath);
                }

                restoreAll.logger.log("[RestoreAll]: Src(" + newPath + "), dest(" + oldPath  + ")");

                // renameTo moves files only within one file system; a false result counts as a
                // failure and the row stays in the database.
                boolean success = srcFile.renameTo(destFile);
                if ( ! success ) {
                  restoreAll.logger.log("[RestoreAll] Rename failed. Src(" + newPath + "), dest(" + oldPath  + ")");
                  restoreAll.totalCount++;
                  restoreAll.handler.post(restoreAll.countRunnable);
                  continue; // Couldn't rename the actual file
                }

                // Scan New File
                restoreAll.restoreHelper.scanFile(oldPath,"image/*");
                // Polls once a second for up to 30 seconds; after the timeout the code goes on,
                // and the lookup below may then find nothing.
                int timeOutSec = 30;

                while ( ! restoreAll.restoreHelper.isScanCompleted() && timeOutSec > 0 ) {
                  Thread.sleep(1000);
                  timeOutSec--;
                }   

                // Get the newly inserted record from
                // the content resolver so we can delete it from 
                // our database.
                uris = new Uri[] { MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
                    MediaStore.Images.Media.getContentUri("phoneStorage") };

                // Tries the external images table first and then the "phoneStorage" volume,
                // keeping the first cursor that has a match and closing the others; with no match,
                // query ends as null.
                query = null;
                for (contentCount = 0; contentCount < uris.length; contentCount++) {
                  query = resolver.query( uris[contentCount],
                    restoreAll.mediaProjection, 
                    MediaStore.Images.ImageColumns.DATA + "= ?", 
                    new String[] { oldPath }, null);

                  if (( query != null ) && (query.getCount() != 0)) {
                    break;
                  }
                  if ( query != null ) {
                    query.close();
                  }
                  query = null;
                }
                // With no match findId stays -1, and contentCount is reset to 0 because the loop
                // left it at uris.length, which would be out of range in the cleanup below.
                findId = -1;
                if (( query != null ) && (query.getCount() != 0)) {
                  if (query.moveToFirst()) {
                    index = query.getColumnIndexOrThrow("_id");
                    findId = query.getInt(index);
                  }
                  query.close();
                }
                else {
                  restoreAll.logger.log("[RestoreAll] QueryContentResolver failed. Src(" + 
                    newPath + "), dest(" + oldPath  + ")");          
                  contentCount = 0;
                }
                if ( findId == -1 ) {
                  restoreAll.logger.log("[RestoreAll] QueryContentResolver returned rowId (-1). Src(" + newPath + 
                    "), dest(" + oldPath  + ")");                  
                }
        
                // Delete from the database
                if ( ! localVaultDb.deleteAsset(rowId)) {
                  // If the row cannot be deleted, the restore is undone: the MediaStore entry
                  // found above is deleted and the file is renamed back into the vault, so the row
                  // still matches the disk, and the row counts as a failure.
                  restoreAll.logger.log("[RestoreAll] Delete from database failed. Src(" + newPath + "), dest(" + oldPath  + ")");        	  
                  resolver.delete(ContentUris.withAppendedId(uris[contentCount],findId), null, null);
                  destFile.renameTo(srcFile);
                  restoreAll.totalCount++;
                  restoreAll.handler.post(restoreAll.countRunnable);
                  continue;
                }

                // Rename the thumbnail
                final String oldThumbnail = ThumbnailManager.makeThumbnailName(oldPath);
                // Errors while moving the thumbnail are ignored, because the asset already counts
                // as restored once its row is gone.
                try {
                  // The thumbnail moves from the private dir to the public dir, under a name taken
                  // from the destination path, including any date prefix.
                  final String newThumbPath = restoreAll.vault.getPrivateDir() + newThumbnail;
                  final String oldThumbPath = restoreAll.vault.getPublicDir() + oldThumbnail;
                  File newThumb = new File(newThumbPath);
                  File oldThumb = new File(oldThumbPath);

                  newThumb.renameTo(oldThumb);

                }
                catch (Throwable t) {
                }

                // Update the progress
                restoreAll.processedCount++;
                restoreAll.handler.post(restoreAll.countRunnable);
              }
              else { // Rename failed
                // A missing vault file is only logged; neither count changes, so such a row
                // appears in no total.
                restoreAll.logger.log("[RestoreAll] Rename failed. Src(" + newPath + ") does not exist!");        					
              }
            }
            catch (Throwable t) {
              // Any throw within a row, including an interrupted sleep, counts that row as failed,
              // and the loop goes on to the next row.
              restoreAll.totalCount++;
              restoreAll.handler.post(restoreAll.countRunnable);
            }
          } while (c.moveToNext());
        }
        // Next step
        restoreAll.handler.post(restoreAll.resultRunnable);           	
      }
    }
  }
}
