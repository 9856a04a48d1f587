/*
 * Robolectric tests of VaultStorage for vault type 0: the folder layout under the external root,
 * names and settings kept separately for each vault type, the slideshow speed clamped to 1 through
 * 10, the rewriting of an original path onto a new storage root, duration formatting, and the
 * folder and copy helpers. Each test works on the application's own settings through fresh
 * instances, so values written in one assert are seen by the next.
 */
package melberel.basevault;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VaultStorageTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final VaultStorage vault = new VaultStorage(context, 0);

	@Test
	public void pathsAndSettingsBelongToTheVaultType() {
		String root = vault.getExternalRoot();
		assertEquals(root + "/MelbeRel/Vault/.Data/", vault.getDataDir());
		assertEquals(root + "/MelbeRel/Vault/Database/database", vault.getDatabasePath());
		assertEquals(root + "/MelbeRel/Vault/.Public/", vault.getPublicDir());
		assertEquals(root + "/MelbeRel/Vault/.Private/", vault.getPrivateDir());
		VaultStorage photo = new VaultStorage(context, 1);
		assertEquals("PhotoVault", photo.getVaultName());
		assertEquals("PSS.VideoVault", new VaultStorage(context, 2).getVaultPackage());
		assertEquals("MediaVault", new VaultStorage(context, 9).getVaultName());
		// Settings are kept per type: a password set for type 0 is not seen by type 1.
		vault.setPassword("x");
		assertNull(photo.getPassword());
		assertEquals(0, vault.getSortOrder());
		assertNull(vault.getHiddenModeCode());
	}

	@Test
	public void slideshowSpeedStaysWithinOneToTen() {
		assertEquals(3, vault.getSlideShowSpeed());
		// Out-of-range values are clamped when set, and a stored out-of-range value is clamped on
		// read and written back: 15 reads as 10 and is then stored as 10.
		vault.setSlideShowSpeed(0);
		assertEquals(1, vault.getSlideShowSpeed());
		vault.setSlideShowSpeed(11);
		assertEquals(10, vault.getSlideShowSpeed());
		context.getSharedPreferences("MediaVaultSettings", 0).edit().putInt("SlideShowSpeed", 15).commit();
		assertEquals(10, vault.getSlideShowSpeed());
		assertEquals(10, context.getSharedPreferences("MediaVaultSettings", 0).getInt("SlideShowSpeed", 0));
		context.getSharedPreferences("MediaVaultSettings", 0).edit().putInt("SlideShowSpeed", -4).commit();
		assertEquals(1, vault.getSlideShowSpeed());
	}

	@Test
	public void replaceBasePathMovesTheOriginalToTheNewStorageRoot() {
		String root = vault.getExternalRoot();
		// The part of the original after its storage root is moved under the root of the vault
		// path, so /sdcard/DCIM/a.jpg with a vault path under root gives root/DCIM/a.jpg; the same
		// root, an unknown root or a null original give null.
		assertEquals(root + "/DCIM/a.jpg", vault.replaceBasePath("/sdcard/DCIM/a.jpg", root + "/MelbeRel/x.pss"));
		assertEquals("/mnt/sdcard/DCIM/a.jpg", vault.replaceBasePath("/sdcard2/DCIM/a.jpg", "/mnt/sdcard/x.pss"));
		assertNull(vault.replaceBasePath("/sdcard/a.jpg", "/sdcard/b.pss"));
		assertNull(vault.replaceBasePath("/nowhere/a.jpg", "/sdcard/b.pss"));
		assertNull(vault.replaceBasePath(null, "/sdcard/b.pss"));
	}

	@Test
	public void durationsAreFormattedAsHoursMinutesSeconds() {
		// 3725000 ms is 1 h 2 min 5 s, giving 01:02:05; 43200000 ms, which is 12 h, and a
		// non-number both give 00:00:00.
		assertEquals("01:02:05", VaultStorage.formatDuration("3725000"));
		assertEquals("00:00:00", VaultStorage.formatDuration("43200000"));
		assertEquals("00:00:00", VaultStorage.formatDuration("abc"));
	}

	@Test
	public void filesAreCopiedAndFoldersMadeWithTheirParents() throws Exception {
		File base = Files.createTempDirectory("vault").toFile();
		File deep = new File(base, "a/b/c");
		// Creates missing parents and also returns true when the folder already exists; null gives
		// false.
		assertTrue(vault.ensureDirectory(deep));
		assertTrue(deep.isDirectory());
		assertTrue(vault.ensureDirectory(deep));
		assertFalse(vault.ensureDirectory(null));

		File source = new File(deep, "s.txt");
		FileWriter w = new FileWriter(source);
		w.write("hello vault");
		w.close();
		File dest = new File(base, "d.txt");
		// The copy keeps the bytes; a missing source returns false.
		assertTrue(vault.copyFile(source, dest));
		assertEquals("hello vault", new String(Files.readAllBytes(dest.toPath())));
		assertFalse(vault.copyFile(new File(base, "missing"), new File(base, "e.txt")));
	}
}
