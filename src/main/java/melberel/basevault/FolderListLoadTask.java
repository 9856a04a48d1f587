/*
 * Loads the folder list off the UI thread: doInBackground reads the folder query into the owner's
 * shared files list, a progress update signals the owner's handler, and onPostExecute wraps the
 * list in a FolderListAdapter and installs it with a context menu.
 */
package melberel.basevault;

import android.database.Cursor;
import android.os.AsyncTask;

import java.util.LinkedList;

final class FolderListLoadTask extends AsyncTask {
    FolderListLoadTask(UiFolderList list) {
        super();
        this.owner = list;
    }

    /**
     * Rows are appended to owner.files, and entries already there stay. On a null or empty
     * cursor the existing list is returned unchanged.
     */
    private LinkedList loadFolders() {
        Cursor cur;
        try {
            cur = owner.db.queryFolders();
            if(cur == null) {
                Logger logger = owner.logger;
            } else if(cur.getCount() == 0) {
                Logger logger = owner.logger;
                cur.close();
            } else if(cur.moveToFirst()) {
                // A missing column throws into the outer catch, which still publishes progress and
                // returns the list unchanged.
                int idIndex = cur.getColumnIndexOrThrow("_id");
                int nameIndex = cur.getColumnIndexOrThrow("foldername");
                do {
                    // Per-row catch: a row that fails is skipped and the loop moves on to the
                    // next.
                    try {
                        String id = cur.getString(idIndex);
                        String name = cur.getString(nameIndex);
                        FolderEntry entry = new FolderEntry(owner, name, id);
                        owner.files.add(entry);

                    } catch(Throwable e) {
                        Logger logger = owner.logger;
                    }
                } while(cur.moveToNext());
                cur.close();
            }
        } catch(Throwable e) {
        }

        // Reached on every path through the try, so the handler is signalled even when the query
        // fails.
        publishProgress(new String[] {
            "Done BuildFolderList Task"
        });
        return owner.files;
    }

    @Override
    protected final Object doInBackground(Object args[]) {
        return loadFolders();
    }

    @Override
    protected final void onPostExecute(Object result) {
        LinkedList newfolders = (LinkedList)result;
        // An empty list still installs an adapter, which then shows only the create row.
        if(newfolders != null) {
            owner.folderLoader = new FolderListAdapter(owner, owner.context, newfolders);
            owner.setListAdapter(owner.folderLoader);
            owner.registerForContextMenu(owner.getListView());
        }
    }

    @Override
    protected final void onProgressUpdate(Object progress[]) {
        owner.handler.sendEmptyMessage(0);
    }

    final UiFolderList owner;
}
