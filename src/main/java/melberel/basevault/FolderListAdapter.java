/*
 * List adapter for the folder screen: row 0 is a fixed "Create New Folder" item and each later row
 * shows one stored folder, each row with its own click handler aimed at the folder list.
 */
package melberel.basevault;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedList;
import melberel.MediaVault.R;

public final class FolderListAdapter extends ArrayAdapter
{
    FolderListAdapter(UiFolderList list, Context c,LinkedList myfolders)
    {
    	
        super(c, R.layout.folder_list_item, myfolders);
        owner = list;
        this.context = c;
        this.folders = myfolders;
    }

    @Override
    public final int getCount()
    {
            // One extra row for the create item: three folders give four rows.
            return folders.size() + 1;
    }

    @Override
    public final View getView(int index, View v, ViewGroup set)
    {
    	// A fresh row is inflated on every call; the recycled view passed in is not reused.
    	v = View.inflate(context, R.layout.folder_list_item, null);
        TextView text = (TextView)v.findViewById(R.id.folder_name);
        ImageView icon = (ImageView)v.findViewById(R.id.folder_icon);
        if(index==0){
        	icon.setImageResource(R.drawable.new_folder);
        	text.setText("Create New Folder");
        	v.setOnClickListener(new CreateFolderClickListener(owner));
        }else{
        	icon.setImageResource(R.drawable.folder);
        	// Rows are shifted by one: row 2 shows the folder at list index 1.
        	FolderEntry folder = (FolderEntry)folders.get(index-1);
        	text.setText(folder.folderName);
        	v.setOnClickListener(new FolderChoiceClickListener(owner,folder.folderName));
        }
        return v;
        
    }

    Context context;
    final UiFolderList owner;
    LinkedList folders;
}
