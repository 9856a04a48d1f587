/*
 * Rotates the given bitmap by the chosen angle when the dialog button is clicked, writes it as a
 * JPEG over the viewer's current image file, then starts a new UiViewImage with the same position,
 * file list, public flag and vault type and finishes the old one, so the rotated file is shown.
 */
package melberel.basevault;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;

import java.io.FileOutputStream;

//Rotates the image, saves it over the current file and reopens the viewer
public final class RotateSaveListener implements DialogInterface.OnClickListener
{
	float degrees;
	Bitmap bitmap;
	final UiViewImage viewer;
	
    public RotateSaveListener(UiViewImage v_img, float angle, Bitmap bmap)
    {
    	viewer = v_img;
    	degrees = angle;
    	bitmap = bmap;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    	try
    	{
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			Bitmap rotated_bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
			try (FileOutputStream fos = new FileOutputStream(viewer.imageFiles[viewer.currentPosition]))
			{
				// Quality 75 is lossy, so each rotation re-encodes the image, and the file is
				// written as JPEG whatever its extension.
				rotated_bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
				fos.flush();
			}
			rotated_bitmap.recycle();
			
			Bundle extras = new Bundle();
			extras.putInt("CurrentPosition", viewer.currentPosition);
			extras.putStringArray("ImageFileList", viewer.imageFiles);
			extras.putBoolean("IsPublic", viewer.isPublic);
			extras.putInt("VaultType", viewer.vaultType);
			Intent i = new Intent(viewer.context, UiViewImage.class);
			i.putExtras(extras);

			viewer.startActivity(i);
			viewer.finish();
    	}
    	catch(Throwable t)
    	{
    		// Any error, out-of-memory included, ends the click silently and leaves the current
    		// viewer open.
    		return;
    	}
    }
}
