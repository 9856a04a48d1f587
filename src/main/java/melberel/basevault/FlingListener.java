/*
 * Turns a mostly horizontal fling in the image viewer into a move to the next or previous image. A
 * right-to-left fling adds one to currentPosition and a left-to-right fling subtracts one; either
 * way the player is cleaned up before showImage runs, under a lock on the activity's context.
 * Every path returns false, and any exception is swallowed.
 */
package melberel.basevault;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class FlingListener 
  extends GestureDetector.SimpleOnGestureListener {
  final UiOlderVersionViewImage activity;
  FlingListener(UiOlderVersionViewImage activity) {
    this.activity = activity;
  }
  @Override
  public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    try {
      // Flings that drift more than 250 vertically are ignored; for example, a start at y=100 and
      // an end at y=400 is rejected.
      if (Math.abs(e1.getY() - e2.getY()) > 250) {
        return false;
      }
      final UiOlderVersionViewImage finalActivity = (UiOlderVersionViewImage) activity.context;
      // right to left swipe              
      if(e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {
        // Reached only with more than 120 of leftward travel and a speed over 200; a 150 drag at
        // speed 150 does not get here.
        int newpos = activity.currentPosition + 1;
        // The bounds check keeps showImage inside imageFileList, so a forward fling on the last
        // image does nothing.
        if (newpos >= 0 && 
            newpos < activity.imageFileList.length) {
          synchronized( finalActivity) {
            finalActivity.cleanupPlayer();
            finalActivity.showImage(newpos);
          }
        }
      }  

      //left to right swipe.             
      else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {
        int newpos = activity.currentPosition - 1;
        if (newpos >= 0 && 
            newpos < activity.imageFileList.length) {
          synchronized( finalActivity) {
            finalActivity.cleanupPlayer();
            finalActivity.showImage(newpos);
          }
        }
      }
    } catch (Exception e) {            
    }
    return false;          
  }
}
