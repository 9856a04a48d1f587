/*
 * Plain holder of a folder's display name and database id, plus the list screen that created it.
 */
package melberel.basevault;

public final class FolderEntry {

	
	FolderEntry(UiFolderList list,String folderName,String folderId){
		this.owner = list;
		this.folderName = folderName;
		this.folderId = folderId;
	}
	
    final UiFolderList owner;
String folderName;
String folderId;
}
