/*
 * Shared storage helpers: a fixed list of candidate external-storage paths, a shared date format,
 * a byte-array constant, and listMountDirs, which returns the absolute paths of the entries
 * directly under /mnt.
 */
package melberel.basevault;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public final class StorageUtils {
	/**
	 * These are plain strings; nothing here checks that a path exists or is mounted.
	 */
	public static final String[] storagePaths = new String[] { "/mnt/sdcard/extStorages/SdCard", "/mnt/sdcard/extStorages", "/mnt/sd-card-ext", "/mnt/extSdCard",
			"/mnt/ext_card", "/sdcard2", "/storage/sdcard0/external_sdcard", "/storage/sdcard0/ext_sd",
			"/storage/sdcard0", "/storage/sdcard1", "/storage/extSdCard", "/storage/external_SD", "/storage/external_sd",
			"/storage/emulated/legacy", "/storage/ext_sd", "/storage/removable/sdcard1", "/mnt/_ExternalSD", "/mnt/emmc",
			"/mnt/external1", "/Removable/MicroSD", "/Removable/SD", "/mnt/sdcard2", "/mnt/sdcard-ext",
			"/mnt/external_sd", "/mnt/sdcard/ext_sd", "/mnt/sdcard/_ExternalSD", "/mnt/sdcard/external_sd", "/data/Removable/MicroSD",
			"/sd", "/external_sd", "/external", "/mnt/sdcard", "/sdcard", "/emmc", "/ext_sd", "/sdcard-disk0" };
	/**
	 * The pattern uses hh, a 12-hour clock with no AM/PM marker, so 13:05 prints as 01:05. Date
	 * and time are separated by two spaces, and the output ends with a trailing space.
	 */
	public static final DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd  hh:mm:ss ");
	public static final byte[] keyBytes = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

	/**
	 * Returns an empty array when /mnt is not a directory or listFiles returns null. Files as well
	 * as folders are included, in whatever order listFiles gives.
	 */
	public static String[] listMountDirs() {
		final File root = new File("/mnt/");
		final ArrayList<String> retval = new ArrayList<String>();
		if (root.isDirectory()) {
			final File[] sub = root.listFiles();
			if (sub != null)
				for (int i = 0; i < sub.length; i++)
					retval.add(sub[i].getAbsolutePath());
		}
		return retval.toArray(new String[retval.size()]);
	}
}
