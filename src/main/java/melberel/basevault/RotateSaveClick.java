/*
 * Saves the shown image rotated by the given angle, overwriting its file, and then reopens the
 * viewer at the same position. The bitmap is rotated through a Matrix into a new bitmap and
 * written as JPEG at quality 75 to imageFileList[currentPosition]. The viewer is then restarted
 * with the same list and flags, and this activity finishes. Any error, OutOfMemoryError included,
 * is caught and ignored, and in that case the viewer is not restarted.
 */
package melberel.basevault;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;

import java.io.FileOutputStream;

public final class RotateSaveClick 
implements DialogInterface.OnClickListener {
  float rotation;
  Bitmap bitmap;
  final UiOlderVersionViewImage activity;
  public RotateSaveClick(UiOlderVersionViewImage activity,
      float rotation, Bitmap bitmap)
  {
    this.activity = activity;
    this.rotation = rotation;
    this.bitmap = bitmap;
  }
  public final void onClick(DialogInterface dialog, int which) {
    try {
      Matrix matrix = new Matrix();
      matrix.postRotate(rotation);
      // createBitmap with the matrix returns a new bitmap in the rotated size; for example,
      // rotating a 400x300 image by 90 gives 300x400.
      Bitmap rotatedBitmap = Bitmap.createBitmap(
          bitmap, 0, 0, 
          bitmap.getWidth(), bitmap.getHeight(),
          matrix, false);

      // try-with-resources closes the stream even if compress throws.
      try (FileOutputStream outStream = 
        new FileOutputStream(activity.imageFileList[activity.currentPosition])) {

        rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 75, outStream);

        outStream.flush();
      }
      rotatedBitmap.recycle();

      // Restart image view
      Bundle extras = new Bundle();

      // These extras rebuild the viewer, so it reloads the file that was just rewritten.
      extras.putInt("CurrentPosition", activity.currentPosition);
      extras.putStringArray("ImageFileList", activity.imageFileList);
      extras.putBoolean("IsPublic", activity.isPublic);
      extras.putBoolean("IsInternal", activity.isInternal);

      Intent intent = new Intent(
          activity.context, UiOlderVersionViewImage.class);
      intent.putExtras(extras);
      activity.startActivity(intent);
      activity.finish();
    }
    catch (Throwable t) {
    }
  }
}
