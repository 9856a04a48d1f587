/*
 * Appends lines to one file at <external storage>/MelbeRel/Vault/Logs/log, each with the
 * constructor's tag and a timestamp. The constructor reads the storage state once and decides
 * whether this instance writes at all. Each log call recreates the folder and file if they are
 * missing. Every error is swallowed, so log never throws to its callers. When called,
 * trimLogIfLarge deletes the whole file if it exceeds 2,000,000 bytes.
 */
package melberel.basevault;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.util.Date;

public final class Logger 
{
	private String basePath = null;
	private boolean writable = false;
	private String tag = null;
	
	public Logger(final String theTag)
	{
		tag = theTag;
		basePath = Environment.getExternalStorageDirectory().getAbsolutePath();
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) 
		{
		    writable = true;
		} 
		else 
		{
		    writable = false;
		}
	}
	
	public final String getLogDir()
	{
		return basePath + "/MelbeRel/Vault/Logs/";
	}
	
	public final String getLogFilePath()
	{
		return getLogDir() + "log";
	}
	
	public final void log(final String message)
	{
		try
		{
			if (writable)
			{
				new File(getLogDir()).mkdirs();
				new File(getLogFilePath()).createNewFile();
				
				final Date theDate = new Date();

				final String timeString = StorageUtils.dateFormat.format(theDate);
				try (final FileWriter logFile = new FileWriter(getLogFilePath(),true))
				{
					logFile.write(tag + "[5.2.2]" + timeString + " " + message + "\r\n");
					logFile.flush();
				}
			}
		}
		catch (final Throwable t)
		{
			// do nothing
		}
	}
	
	
	public final void trimLogIfLarge()
	{
		try
		{
			File lf = new File(getLogFilePath());
		    if (lf.exists()) 
		    {
		    	long len = lf.length();
		    	if (len > 2000000)
		    	{
		    		lf.delete();
		    	}
		    }
		}
		catch (Throwable e)
		{
			// do nothing
		}
	}
	
};
