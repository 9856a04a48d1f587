/*
 * UI-thread handler that, on any message, dismisses the folder list's progress dialog and then
 * runs onFoldersLoaded; with no dialog it does nothing.
 */
package melberel.basevault;

import android.os.Handler;
import android.os.Message;

final class FolderListHandler extends Handler {
    FolderListHandler(UiFolderList list) {
        super();
        this.owner = list;
    }

    @Override
    public final void handleMessage(Message msg) {
        if(owner.pd != null) {
            owner.pd.dismiss();
            UiFolderList.onFoldersLoaded(owner);
        }
    }

    final UiFolderList owner;
}
