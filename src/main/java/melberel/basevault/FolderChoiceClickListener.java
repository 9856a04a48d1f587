/*
 * Binds one folder name to a view when constructed, then passes that same name to the owning
 * list's finishWithFolder on every click.
 */
package melberel.basevault;

import android.view.View;

/**
 * On click, the list finishes with this folder's name.
 */
public final class FolderChoiceClickListener implements android.view.View.OnClickListener {

    public FolderChoiceClickListener(UiFolderList list, String folderName) {
    	this.owner = list;
    	this.folderName = folderName;
    }

    @Override
    public final void onClick(View v) {
        owner.finishWithFolder(this.folderName);
    }
    
    final UiFolderList owner;
    /**
     * Not final, so assigning a new name changes what later clicks pass on.
     */
    String folderName;
}
