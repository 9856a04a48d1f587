/*
 * Gives one vault its storage layout, settings and file helpers. The vault type chosen at
 * construction fixes the vault name. That name is the logger tag and, with "Settings" appended,
 * names the SharedPreferences file that every settings accessor reopens. All folder paths are
 * built on the external storage root captured in the constructor. Thumbnail cleanup runs
 * hasSmallThumbnail over the public and then the private folder, and on a hit runs deleteTempFiles
 * over both. replaceBasePath relies on getBasePath to find which storage root a path lies under.
 */
package melberel.basevault;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;



public final class VaultStorage
{
	
	/**
	 * Read once at construction and appended to by the folder getters, so a later change of the
	 * storage root is not seen by this instance.
	 */
	private String externalRoot = null;
	private Context context;
	/**
	 * 1 selects PhotoVault, 2 selects VideoVault, and any other value selects MediaVault, in both
	 * getVaultName and getVaultPackage.
	 */
	private int vaultType;
	private Logger logger;
	
	public VaultStorage(Context context, int vaultType)
	{
		this.context = context;
		this.vaultType = vaultType;
		externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
		
		logger = new Logger(getVaultName());
	}

	/**
	 * Deletes only plain files ending in .pth or .psst that sit directly inside dirname, without
	 * going into subfolders. A failure on one file is ignored and the loop goes on, and a missing
	 * folder does nothing.
	 */
	private static void deleteTempFiles(final String dirname)
	{
		try
		{
			final File dir = new File(dirname);
			if (dir.exists())
			{
				File files[] = dir.listFiles();
				
				for (int i=0; i<files.length; i++)
				{
					try
					{
						if (!files[i].isDirectory())
						{
							final String pathName = files[i].getName();
							if (pathName.endsWith(".pth") || pathName.endsWith(".psst"))
								files[i].delete();
						}
					}
					catch (final Throwable t)
					{
						
					}
				}
			}
		}
		catch (Throwable e)
		{
			
		}
	}
	
	/**
	 * Returns the first known root, with a trailing slash, that path lies under, or null when none
	 * matches. It checks StorageUtils.storagePaths first, then the mounted dirs, then /sdcard/,
	 * /mnt/sdcard/ and the external root. Appending "/" before startsWith keeps a root such as
	 * /sdcard from matching /sdcard2/a.jpg.
	 */
	private String getBasePath(
			final String path)
	{
		final String[] mountedDirs = StorageUtils.listMountDirs();
		
		for (int i=0; i<StorageUtils.storagePaths.length; i++)
		{
			if (path.startsWith(StorageUtils.storagePaths[i] + "/"))
			{
				return StorageUtils.storagePaths[i] + "/";
			}
		}

		for (int i=0; i<mountedDirs.length; i++)
		{
			if (path.startsWith(mountedDirs[i] + "/"))
			{
				return mountedDirs[i] + "/";
			}
		}

		if (path.startsWith("/sdcard/"))
		{
			return "/sdcard/";
		}

		if (path.startsWith("/mnt/sdcard/"))
		{
			return "/mnt/sdcard/";
		}

		if (path.startsWith(externalRoot + "/"))
		{
			return externalRoot + "/";
		}

		return null;
	}

	
	public static int getSdkLevel()
	{
		// first make sure old version of android doesn't crash.
		int api_level = 3;
		// Releases whose version string starts with 1.5 keep 3 without loading SdkVersion at all.
		// A VerifyError from loading it also leaves 3.
		if (!(Build.VERSION.RELEASE.startsWith("1.5")))
		{
			try
			{
				new SdkVersion();
				api_level = SdkVersion.getSdkInt();
			}
			catch (final VerifyError ve)
			{
				// do nothing
			}
			catch (final Throwable t)
			{
				// die silently
				api_level = 3;
			}
		}		
		
		return api_level;
	}

	
	/**
	 * Copies with a single FileChannel.transferTo call and returns true only when the bytes moved
	 * equal the source size, so a short transfer returns false without a retry. An existing
	 * destination is only logged; the output stream then truncates and overwrites it. Open or copy
	 * errors are logged and return false.
	 */
	public final boolean copyFile(final File source, final File dest)
	{
		if (dest.exists() && logger != null)
			logger.log("Copy: copy from " + source.getAbsolutePath() + " to " + dest.getAbsolutePath() + " failed because destination exists");
		
		try (final FileInputStream  fIn = new FileInputStream(source);
			final FileOutputStream fOut = new FileOutputStream(dest))
		{
			FileChannel src = fIn.getChannel();
			FileChannel dst = fOut.getChannel();
			long size = src.size();
			long sbytes = src.transferTo(0, size, dst);
			
			if (size == sbytes)
				return true;
		}
		catch (final Throwable t)
		{
			if (logger != null)
				logger.log("Copy: copy from " + source.getAbsolutePath() + " to " + dest.getAbsolutePath() + " failed. Ex:" + t.getLocalizedMessage());
		}
		
		return false;
	}

	/**
	 * Parses the string as milliseconds and formats it in GMT so the device time zone adds no
	 * offset; for example "3723000" becomes "01:02:03". A string that is not a number is logged
	 * and gives "00:00:00".
	 */
	public static String formatDuration(
			final String milliseconds_str)
	{
		String assetDurationBuffer = "00:00:00";
		try
		{
			final Date date = new Date(Long.valueOf(milliseconds_str).longValue());
			final SimpleDateFormat formatter = new SimpleDateFormat("KK:mm:ss");
			formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
			assetDurationBuffer = formatter.format(date);
		}
		catch (Throwable e)
		{
			Logger log = new Logger("Helper");
			log.log("ConvertAssetDuration(" + milliseconds_str + ") throws exception. E:" + e.getMessage());
		}

		return assetDurationBuffer;
	}

	/**
	 * Accepts an optional leading minus followed by digits: "-42" and "7" pass, while "4a" and ""
	 * fail. It checks characters only, so digit strings too long for an int still pass.
	 */
	public static boolean isInteger(final String value)
	{
		if (value == null || value.length() == 0)
			return false;

		// an optional leading minus sign, then digits only
		if (!Character.isDigit(value.charAt(0)) && value.charAt(0) != '-')
			return false;

		for (int i=1; i<value.length(); i++)
		{
			if (!Character.isDigit(value.charAt(i)))
				return false;
		}

		return true;
	}

	/**
	 * Creates missing folders from the topmost absent ancestor downward by handling the parent
	 * first. Returns true when the folder already exists or every needed mkdir succeeds. Returns
	 * false for null or when any mkdir fails.
	 */
	public final boolean ensureDirectory(
			final File dirname)
	{
		if (dirname != null)
		{
			if (!dirname.exists())
			{
				final File parent = dirname.getParentFile();
				if (parent.exists())
				{
					return dirname.mkdir();
				}
				else
				{
					final boolean gotparent = ensureDirectory(parent);
					if (gotparent)
						return dirname.mkdir();
				}
			}
			else
				return true;
		}

		return false;
	}
	
	/**
	 * Decodes only the first .psst file listed in the folder and returns true when its width is
	 * under 150 pixels, recycling the bitmap afterwards. A missing folder, no such file, a failed
	 * decode or any exception returns false.
	 */
	private static boolean hasSmallThumbnail(final String dirname)
	{
		boolean rv = false;
		try
		{
			final File dir = new File(dirname);
			if (dir.exists())
			{
				String thumbname = null;
				File files[] = dir.listFiles();
				
				for (int i=0; i<files.length; i++)
				{
					if (files[i].isFile())
					{
						if (files[i].getPath().endsWith(".psst"))
						{
							thumbname = files[i].getAbsolutePath();
							break;
						}
					}
				}

				if (thumbname != null)
				{
					final Bitmap bitmap = BitmapFactory.decodeFile(thumbname);
					if (bitmap != null)
					{
						rv = (bitmap.getWidth() < 150);
						bitmap.recycle();
					}
				}
			}
		}
		catch (Throwable t)
		{
		}
		return rv;
	}

	/**
	 * All vault folders live under <external root>/MelbeRel/Vault/, and the data, private and
	 * public folder names begin with a dot.
	 */
	public final String getDataDir()
	{
		return externalRoot + "/MelbeRel/Vault/.Data/"; 
	}
	
	public final String getDatabaseDir()
	{
		return externalRoot + "/MelbeRel/Vault/Database/"; 
	}
	
	public final String getDatabasePath()
	{
		return getDatabaseDir() + "database";
	}
	
	public final String getExternalRoot()
	{
		return externalRoot;
	}
	
	public final String getPrivateDir()
	{
		return externalRoot + "/MelbeRel/Vault/.Private/"; 
	}
	
	public final String getPublicDir()
	{
		return externalRoot + "/MelbeRel/Vault/.Public/";
	}
	
	/**
	 * Checks the public folder first and the private one only if the public folder has no small
	 * thumbnail. One hit, for example a 120-pixel-wide .psst in either folder, removes the .pth
	 * and .psst files from both.
	 */
	public final void cleanupIfSmallThumbs()
	{
		boolean hasIt = hasSmallThumbnail(getPublicDir());
		if (!hasIt)
			hasIt = hasSmallThumbnail(getPrivateDir());
		
		if (hasIt)
		{
			// clean the cache so it rebuilds it again
			clearVaultFolders();
		}
	}
	
	public final void clearVaultFolders()
	{
		deleteTempFiles(getPrivateDir());
		deleteTempFiles(getPublicDir());
	}
	
	/**
	 * Each settings accessor reopens the vault's private preferences file, and unset int keys read
	 * as 0. Setters use commit, so the write completes before the call returns.
	 */
	public final int getUseListView()
	{
		return context.getSharedPreferences(getVaultName() + "Settings", Context.MODE_PRIVATE).getInt("UseListView", 0);
	}
	
	public final void setUseListView(final int val)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences(getVaultName() + "Settings", Context.MODE_PRIVATE).edit();
		editor.putInt("UseListView", val);
		editor.commit();
	}
	
	public final int getStartupMode()
	{
		return context.getSharedPreferences(getVaultName() + "Settings", Context.MODE_PRIVATE).getInt("StartupMode", 0);
	}
	
	public final void setStartupMode(final int val)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences(getVaultName() + "Settings", Context.MODE_PRIVATE).edit();
		editor.putInt("StartupMode", val);
		editor.commit();
	}	
	
	public final int getUsingHiddenMode()
	{
		return context.getSharedPreferences(getVaultName() + "Settings", Context.MODE_PRIVATE).getInt("UsingHiddenMode", 0);
	}

	public final void setUsingHiddenMode(final int val)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences(getVaultName() + "Settings", Context.MODE_PRIVATE).edit();
		editor.putInt("UsingHiddenMode", val);
		editor.commit();
	}
	
	/**
	 * Returns null when nothing is stored under HiddenModeCode.
	 */
	public final String getHiddenModeCode()
	{
		return context.getSharedPreferences(getVaultName() + "Settings", Context.MODE_PRIVATE).getString("HiddenModeCode", null);
	}
	
	public final int getUsingClassicLogin()
	{
		return context.getSharedPreferences(getVaultName() + "Settings", Context.MODE_PRIVATE).getInt("UsingClassicLogin", 0);
	}
	
	public final void setUsingClassicLogin(final int val)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences(getVaultName() + "Settings", Context.MODE_PRIVATE).edit();
		editor.putInt("UsingClassicLogin", val);
		editor.commit();
	}
	
	public final int getDisableFolder()
	{
		return context.getSharedPreferences(getVaultName() + "Settings", Context.MODE_PRIVATE).getInt("DisableFolder", 0);
	}
	
	public final void setDisableFolder(final int val)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences(getVaultName() + "Settings", Context.MODE_PRIVATE).edit();
		editor.putInt("DisableFolder", val);
		editor.commit();
	}
	
	public final String getVaultName()
	{
		switch(vaultType)
		{
		case 2:
			return "VideoVault";
		case 1:
			return "PhotoVault";
		default:
			return "MediaVault";
		}
	}
	
	public final String getVaultPackage()
	{
		switch(vaultType)
		{
		case 2:
			return "PSS.VideoVault";
		case 1:
			return "com.android.PhotoVault";
		default:
			return "melberel.MediaVault";
		}
	}
	

	/**
	 * Returns null until setPassword has stored a value.
	 */
	public final String getPassword()
	{
		return context.getSharedPreferences(getVaultName() + "Settings", Context.MODE_PRIVATE).getString("Password", null);
	}
	
	public final void setPassword(final String password)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences(getVaultName() + "Settings", Context.MODE_PRIVATE).edit();
		editor.putString("Password", password);
		editor.commit();
	}
	
	/**
	 * Repairs out-of-range stored values as it reads them. An unset 0 is saved and returned as 3,
	 * a negative value as 1, and 15, for example, as 10.
	 */
	public final int getSlideShowSpeed()
	{
		int rv = context.getSharedPreferences(getVaultName() + "Settings", Context.MODE_PRIVATE).getInt("SlideShowSpeed", 0);
		if (rv <= 0)
		{
			if (rv == 0)
			{
				setSlideShowSpeed(3);
				rv = 3;
			}
			else
			{
				setSlideShowSpeed(1);
				rv = 1;
			}
		}
		else if (rv > 10)
		{
			rv = 10;
			setSlideShowSpeed(rv);
		}
		
		return rv;
	}
	
	/**
	 * Clamps the value to 1..10 before saving, so 0 becomes 1 and 12 becomes 10.
	 */
	public final void setSlideShowSpeed(int val)
	{
		if (val > 10)
			val = 10;
		else if (val <= 0)
			val = 1;
		
		SharedPreferences.Editor editor = context.getSharedPreferences(getVaultName() + "Settings", Context.MODE_PRIVATE).edit();
		editor.putInt("SlideShowSpeed", val);
		editor.commit();
	}
	
	public final int getSlideShowLoop()
	{
		return context.getSharedPreferences(getVaultName() + "Settings", Context.MODE_PRIVATE).getInt("SlideShowLoop", 0);
	}
	
	public final void setSlideShowLoop(final int val)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences(getVaultName() + "Settings", Context.MODE_PRIVATE).edit();
		editor.putInt("SlideShowLoop", val);
		editor.commit();
	}
	
	public final int getSlideShowRandom()
	{
		return context.getSharedPreferences(getVaultName() + "Settings", Context.MODE_PRIVATE).getInt("SlideShowRandom", 0);
	}
	
	public final void setSlideShowRandom(final int val)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences(getVaultName() + "Settings", Context.MODE_PRIVATE).edit();
		editor.putInt("SlideShowRandom", val);
		editor.commit();
	}
	
	public final int getAlwaysShowSlideShow()
	{
		return context.getSharedPreferences(getVaultName() + "Settings", Context.MODE_PRIVATE).getInt("AlwaysShowSlideShow", 0);
	}
	
	public final void setAlwaysShowSlideShow(final int val)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences(getVaultName() + "Settings", Context.MODE_PRIVATE).edit();
		editor.putInt("AlwaysShowSlideShow", val);
		editor.commit();
	}
	
	
	
	
	public final int getSortOrder()
	{
		return context.getSharedPreferences(getVaultName() + "Settings", Context.MODE_PRIVATE).getInt("SortOrder", 0);
	}
	
	public final void setSortOrder(final int val)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences(getVaultName() + "Settings", Context.MODE_PRIVATE).edit();
		editor.putInt("SortOrder", val);
		editor.commit();
	}

	public final int getDoNotShowHelp()
	{
		return context.getSharedPreferences(getVaultName() + "Settings", Context.MODE_PRIVATE).getInt("DoNotShowHelp", 0);
	}
	
	public final void setDoNotShowHelp(final int val)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences(getVaultName() + "Settings", Context.MODE_PRIVATE).edit();
		editor.putInt("DoNotShowHelp", val);
		editor.commit();
	}
	
	public final int getDoNotShowQuit()
	{
		return context.getSharedPreferences(getVaultName() + "Settings", Context.MODE_PRIVATE).getInt("DoNotShowQuit", 0);
	}

	/**
	 * Writes 1 under DoNotShowQuit, the key that getDoNotShowQuit reads.
	 */
	public final void markQuitShown()
	{
		SharedPreferences.Editor editor = context.getSharedPreferences(getVaultName() + "Settings", Context.MODE_PRIVATE).edit();
		editor.putInt("DoNotShowQuit", 1);
		editor.commit();
	}
	
	/**
	 * Moves origPath onto newPath's storage root by swapping only the leading root. For example,
	 * with origPath "/sdcard/A/b.jpg" and newPath under "/mnt/sdcard/", and neither path matching
	 * an earlier root list, the result is "/mnt/sdcard/A/b.jpg". Null arguments or an unrecognized
	 * root are logged and return null.
	 */
	final String replaceBasePath(
			final String origPath, 
			final String newPath)
	{
		if (origPath == null || newPath == null)
		{
			logger.log("updateOrigPathByNewPath() returns NULL, because either origPath or newPath is NULL");
			return null;
		}
		
		String oldBase = getBasePath(origPath);
		if (oldBase == null)
		{
			logger.log("updateOrigPathByNewPath() returns NULL, because old base location is NULL");
			return null;
		}
		
		String newBase = getBasePath(newPath);
		if (newBase == null)
		{
			logger.log("updateOrigPathByNewPath() returns NULL, because new base location is NULL");
			return null;
		}
		
		// When the new root equals the old one, ignoring case, there is nothing to replace, and
		// this case returns null without logging.
		if (newBase.equalsIgnoreCase(oldBase))
		{
			return null;
		}
		
		// oldBase is the leading part of origPath; only that part is swapped.
		return newBase + origPath.substring(oldBase.length());
	}
	
}
