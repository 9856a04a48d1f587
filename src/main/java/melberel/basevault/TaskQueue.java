/*
 * Keeps pending ImageRequests on a Stack, so LoaderThread's pop serves the newest request first.
 * removeRequestsFor drops every request for a view and advances its index only when nothing was
 * removed.
 */
package melberel.basevault;

import android.widget.ImageView;

import java.util.Stack;

final class TaskQueue
{
	final ThumbnailLoader owner;
    Stack pending;
    
    TaskQueue(final ThumbnailLoader theOwner) {
    	owner = theOwner;
        pending=new Stack();
    }
    
    public final void removeRequestsFor(final ImageView view) {
        for(int i=0; i < pending.size(); ) {
	        if(((ImageRequest)pending.get(i)).view == view) {
		        pending.remove(i);
	        } else {
	            i++;
	        }
        }
    }
}
