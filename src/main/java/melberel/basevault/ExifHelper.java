package melberel.basevault;

import android.media.ExifInterface;

import java.io.IOException;

public final class ExifHelper 
{
	/****
	 * gets the exif attribute of a jpg file.
	 * 
	 * returns 999 if the exif data cannot be read.
	 * returns the orientation otherwise. be sure to check the return value
	 * and adjust the target orientation if needed.
	 * 
	 */
	public static int getExifOrientation(
			final String sourceFile)
	{
		try
		{
			ExifInterface ei = null;
			
			try
			{
				// if this throws, getExifOrientation() returns 999.
				ei = new ExifInterface(sourceFile);
			}
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			
			// A constructor failure leaves ei null, and the method falls through to 999.
			if (ei != null)
			{
				// A file without the tag returns 1, the EXIF code for normal orientation, not 999.
				return ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
			}
		}
		catch (Throwable t)
		{
			
		}
		
		return 999;
	}

	/*********
	 * 
	 * sets the exif orientation attribute for a jpg image.
	 * 
	 * returns true if the attribute was saved, false otherwise.
	 * 
	 */
	public static boolean setExifOrientation(
			final String sourceFile,
			final int exifOrientation)
	{
		// trim the invalid values first
		if (exifOrientation != 0
			&& exifOrientation != 90
			&& exifOrientation != 180
			&& exifOrientation != 270)
		{
			return false;
		}
		
		try
		{
			ExifInterface ei = null;
			
			try 
			{
				ei = new ExifInterface(sourceFile);
			}
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			
			if (ei != null)
			{
				// Degrees are mapped to EXIF codes and stored as decimal text, since setAttribute
				// takes strings. For example, 90 is stored as "6".
				String orientation = "";
				if (exifOrientation == 0)
				{
					orientation += (ExifInterface.ORIENTATION_NORMAL);
				}
				
				if (exifOrientation == 90)
				{
					orientation += (ExifInterface.ORIENTATION_ROTATE_90);
				}
				else if (exifOrientation == 270)
				{
					orientation += (ExifInterface.ORIENTATION_ROTATE_270);
				}
				else if (exifOrientation == 180)
				{
					orientation += (ExifInterface.ORIENTATION_ROTATE_180);
				}

				ei.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
				// saveAttributes rewrites the file. A failure here is caught and returns false.
				ei.saveAttributes();
				
				return true;
			}
		}
		catch (Throwable t)
		{
				
		}
		
		return false;
	}
	
}
