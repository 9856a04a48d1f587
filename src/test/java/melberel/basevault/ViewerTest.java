/*
 * Robolectric tests that drive the vault's thumbnail loader, picture viewer and GIF viewer against
 * real JPEG files decoded natively. Before each test, three gray pictures of different widths are
 * written under a fresh root, and each test tells which picture is on screen by the displayed
 * bitmap's width. Helpers build multi-pointer MotionEvents, flings and double taps and send them
 * through the activity's dispatchTouchEvent. waitFor and idle from VaultTestSupport let background
 * loading and main-looper work finish before asserting.
 */
package melberel.basevault;

import static melberel.basevault.VaultTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.time.Duration;

import melberel.MediaVault.R;

// Real decoding, so the viewers see the pictures' true sizes
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
	/**
	 * Widths of pictures 0, 1 and 2, all 500 high. Thumbnails are expected at half width, so
	 * picture 0 gives a 350-wide thumbnail.
	 */
	private static final int[] WIDTHS = { 700, 600, 500 };
	private File rootDir;
	/**
	 * Paths of the three pictures in order. The sharing test replaces this array with a single
	 * vault path.
	 */
	private String[] pictures;

	@Before
	public void setUp() throws Exception {
		rootDir = root();
		// each picture has its own width, so the one on screen can be told apart
		pictures = new String[3];
		for (int i = 0; i < 3; i++)
			pictures[i] = picture(new File(rootDir, "DCIM/p" + i + ".jpg"), WIDTHS[i], 500, Color.GRAY).getPath();
	}

	/**
	 * Fails with ClassCastException or NullPointerException if the view holds no BitmapDrawable,
	 * so call it only once something has been set.
	 */
	private static int shownWidth(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void thumbnailsAreMadeOnceThenShownFromTheCache() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The loader and storage both get vault type 0, so the thumbnail directories checked below
		// are the ones the loader writes to.
		ThumbnailLoader loader = new ThumbnailLoader(activity, 0);
		VaultStorage settings = new VaultStorage(activity, 0);
		ImageView[] views = { new ImageView(activity), new ImageView(activity), new ImageView(activity) };
		String missing = new File(rootDir, "DCIM/gone.jpg").getPath();
		// The third path is never created, which exercises the loader's handling of a missing
		// source file.
		String[] paths = { pictures[0], pictures[1], missing };
		boolean[] isPublic = { true, false, true };
		for (int i = 0; i < 3; i++) {
			// The loader checks the tag against the requested path before it shows a result.
			// Setting it here is what lets these views receive their thumbnails.
			views[i].setTag(paths[i]);
			loader.displayImage(paths[i], null, isPublic[i], false, views[i]);
		}
		// The isPublic flag picks the directory: request 0 is public and request 1 is private, so
		// each thumbnail is looked for only in its own directory.
		File publicThumb = new File(settings.getPublicDir(), ThumbnailManager.makeThumbnailName(pictures[0]));
		File privateThumb = new File(settings.getPrivateDir(), ThumbnailManager.makeThumbnailName(pictures[1]));
		// Waits for 350 and 300, half of 700 and 600.
		waitFor(() -> shownWidth(views[0]) == WIDTHS[0] / 2 && shownWidth(views[1]) == WIDTHS[1] / 2);
		assertTrue(publicThumb.exists() && privateThumb.exists());
		assertFalse(new File(settings.getPublicDir(), ThumbnailManager.makeThumbnailName(missing)).exists());
		assertEquals(96, shownWidth(views[2])); // still the loading stub

		ImageView again = new ImageView(activity);
		// Backdating the cached thumbnail and checking it is still 0 afterward proves the second
		// request read the cache instead of rewriting the file.
		publicThumb.setLastModified(0);
		loader.displayImage(pictures[0], null, true, false, again);
		// No waitFor here: a cached thumbnail is shown on the calling thread before displayImage
		// returns.
		assertEquals(WIDTHS[0] / 2, shownWidth(again));
		assertEquals(0, publicThumb.lastModified());
		assertNull(new ThumbnailManager(activity, 0).makeBitmap(missing));

		// a view that lost its tag gets nothing, and the loader goes on with the next request
		loader.displayImage(pictures[2], null, true, false, new ImageView(activity));
		// The untagged view gets no image, so the test waits on the thumbnail file instead to know
		// this request has been handled.
		waitFor(() -> new File(settings.getPublicDir(), ThumbnailManager.makeThumbnailName(pictures[2])).exists());
		ImageView next = new ImageView(activity);
		next.setTag(pictures[1]);
		loader.displayImage(pictures[1], null, true, false, next);
		waitFor(() -> shownWidth(next) == WIDTHS[1] / 2);
	}

	/**
	 * Puts the list, public flag and vault type 0 in front of the caller's extra pairs. For
	 * example, open("CurrentPosition", 1) builds an eight-element array. It then waits until
	 * touchViews[1], the view these tests read as the current picture, has a bitmap.
	 */
	private UiViewImage open(Object... extras) throws Exception {
		Object[] all = new Object[extras.length + 6];
		System.arraycopy(new Object[] { "ImageFileList", pictures, "IsPublic", true, "VaultType", 0 }, 0, all, 0, 6);
		System.arraycopy(extras, 0, all, 6, extras.length);
		UiViewImage viewer = start(UiViewImage.class, extras(all));
		waitFor(() -> viewer.touchViews[1].bitmapDisplayed != null);
		return viewer;
	}

	/**
	 * Returns -1 while nothing is displayed, so a waitFor comparing against a width keeps polling
	 * instead of throwing.
	 */
	private static int shown(ImageViewTouchBase view) {
		return view.bitmapDisplayed == null ? -1 : view.bitmapDisplayed.getWidth();
	}

	/**
	 * xy holds x,y pairs, one per pointer, and pointer ids run from 0. The event uses down as its
	 * down time and the present uptime as its event time, with zero meta state, buttons, device,
	 * edges, source and flags, and a precision of 1.
	 */
	private static void touch(Activity activity, long down, int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		activity.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/**
	 * One finger at y 200 moves from fromX to toX in thirds. For 300 to 50 the moves land at about
	 * 216.7, 133.3 and 50.
	 */
	private static void fling(Activity activity, float fromX, float toX) {
		long down = SystemClock.uptimeMillis();
		touch(activity, down, MotionEvent.ACTION_DOWN, fromX, 200);
		for (int i = 1; i <= 3; i++) {
			// Moves the clock 10 ms forward between moves, so the gesture has a finite speed and
			// reads as a fling.
			SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 10);
			touch(activity, down, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 3, 200);
		}
		touch(activity, down, MotionEvent.ACTION_UP, toX, 200);
	}

	@Test
	public void swipesAndKeysMoveBetweenThePictures() throws Exception {
		UiViewImage viewer = open("CurrentPosition", 1);
		assertEquals(WIDTHS[1], shown(viewer.touchViews[1]));
		// A right-to-left swipe moves to the next picture. The wait needs both the new position
		// and the 500-wide bitmap in the current view.
		fling(viewer, 300, 50);
		waitFor(() -> viewer.currentPosition == 2 && shown(viewer.touchViews[1]) == WIDTHS[2]);
		fling(viewer, 300, 50); // no picture after the last
		assertEquals(2, viewer.currentPosition);

		// The left D-pad key steps back one picture, as a left-to-right swipe does below.
		viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		waitFor(() -> viewer.currentPosition == 1 && shown(viewer.touchViews[1]) == WIDTHS[1]);
		fling(viewer, 50, 300);
		waitFor(() -> viewer.currentPosition == 0 && shown(viewer.touchViews[1]) == WIDTHS[0]);

		// placed lower in its parent, the strip gives its pictures its own height
		android.view.View strip = viewer.findViewById(R.id.imageScroller);
		// Top 40 and bottom 440 give the strip a height of 400, which the current picture view
		// takes on.
		strip.layout(0, 40, strip.getWidth(), 440);
		assertEquals(400, viewer.touchViews[1].getHeight());
	}

	@Test
	public void aPictureSentWithoutAListIsShownAlone() throws Exception {
		// An intent that carries only a file Uri as its data, with no ImageFileList,
		// CurrentPosition or IsPublic extras.
		Intent view = new Intent(RuntimeEnvironment.getApplication(), UiViewImage.class).setData(android.net.Uri.fromFile(new File(pictures[1])));
		UiViewImage viewer = Robolectric.buildActivity(UiViewImage.class, view).setup().get();
		waitFor(() -> shown(viewer.touchViews[1]) == WIDTHS[1]);
		assertFalse(viewer.isFinishing());
	}

	@Test
	public void pinchAndDoubleTapZoom() throws Exception {
		UiViewImage viewer = open("CurrentPosition", 0);
		ImageViewTouchBase view = viewer.touchViews[1];
		long down = SystemClock.uptimeMillis();
		touch(viewer, down, MotionEvent.ACTION_DOWN, 100, 200);
		// The second pointer goes down as index 1. The fingers start 100 px apart, at x 100 and
		// 200.
		touch(viewer, down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 200, 200);
		// Spreading to x 50 and 250 doubles the distance to 200, which must raise the scale above
		// 1.2.
		touch(viewer, down, MotionEvent.ACTION_MOVE, 50, 200, 250, 200);
		assertTrue(view.getScale() > 1.2f);
		touch(viewer, down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 200, 250, 200);
		touch(viewer, down, MotionEvent.ACTION_UP, 50, 200);

		doubleTap(viewer);
		// A double tap while zoomed goes to maxZoom, not back to 1.
		assertEquals(view.maxZoom, view.getScale(), 0.01f);

		// zoomed in, a drag pans and a swipe keeps the picture; back at the base scale, a swipe moves on
		float x = translationX(view);
		down = SystemClock.uptimeMillis();
		touch(viewer, down, MotionEvent.ACTION_DOWN, 100, 200);
		touch(viewer, down, MotionEvent.ACTION_MOVE, 160, 200);
		touch(viewer, down, MotionEvent.ACTION_UP, 160, 200);
		// A 60 px drag shifts the matrix translation by 60, within half a pixel.
		assertEquals(60, translationX(view) - x, 0.5f);
		fling(viewer, 300, 50);
		// Lets any queued work run, so the unchanged position is checked after the fling has been
		// handled.
		idle();
		assertEquals(0, viewer.currentPosition);
		// Moves the clock a second on, so the next two taps are timed well apart from the drag and
		// fling before them.
		SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
		doubleTap(viewer);
		assertEquals(1, view.getScale(), 0.01f);
		fling(viewer, 300, 50);
		waitFor(() -> viewer.currentPosition == 1);
	}

	/**
	 * Two down/up pairs at (160, 200), 100 ms apart on the clock.
	 */
	private static void doubleTap(Activity activity) {
		for (int tap = 0; tap < 2; tap++) {
			long t = SystemClock.uptimeMillis();
			touch(activity, t, MotionEvent.ACTION_DOWN, 160, 200);
			touch(activity, t, MotionEvent.ACTION_UP, 160, 200);
			SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 100);
		}
	}

	/**
	 * Reads the x translation from the view's 3×3 image matrix.
	 */
	private static float translationX(ImageViewTouchBase view) {
		float[] values = new float[9];
		view.getImageViewMatrix().getValues(values);
		return values[android.graphics.Matrix.MTRANS_X];
	}

	@Test
	public void slideshowRunsAtTheStoredSpeedAndStopsAfterOneRound() throws Exception {
		VaultStorage settings = new VaultStorage(RuntimeEnvironment.getApplication(), 0);
		// A stored speed of 2 must become a 2000 ms slideDelay.
		settings.setSlideShowSpeed(2);
		UiViewImage viewer = open("CurrentPosition", 0, "EnableSlideShow", true);
		Menu menu = new RoboMenu(viewer);
		viewer.onPrepareOptionsMenu(menu);
		assertNotNull(menu.findItem(1));
		// Item 1 restarts the viewer as a slideshow through a new intent, and the current viewer
		// finishes.
		shadowOf(viewer).clickMenuItem(1);
		Intent slideshowIntent = shadowOf(viewer).getNextStartedActivity();
		assertTrue(slideshowIntent.getBooleanExtra("slideshow", false));
		assertTrue(viewer.isFinishing());

		UiViewImage show = Robolectric.buildActivity(UiViewImage.class, slideshowIntent).setup().get();
		// viewMode 2 is the running show, and 1 is the mode it drops to when the show stops.
		assertEquals(2, show.viewMode);
		assertEquals(2000, show.slideDelay);
		waitFor(() -> show.singleViews[show.touchIndex].bitmapDisplayed != null);
		int[] seen = new int[3];
		// Each step first idles 1000 ms, half the delay, and checks the picture has not changed.
		// It then idles in 100 ms slices until the position moves or the show ends.
		for (int step = 0; step < 3 && show.viewMode == 2; step++) {
			seen[step] = show.currentPosition;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
			assertEquals(seen[step], show.currentPosition); // not before the delay
			int before = show.currentPosition;
			waitFor(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); return show.currentPosition != before || show.viewMode == 1; });
		}
		// Without loop, the show visits 0, 1 and 2 in order once, then returns to mode 1.
		assertArrayEquals(new int[] { 0, 1, 2 }, seen);
		waitFor(() -> show.viewMode == 1);

		// a random order may start with the picture the show started from
		java.lang.reflect.Field order = UiViewImage.class.getDeclaredField("shuffleOrder");
		// shuffleOrder is private, so it is read by reflection.
		order.setAccessible(true);
		// The seeded generator makes the 30 tries repeatable.
		show.random = new java.util.Random(1);
		boolean kept = false;
		for (int round = 0; round < 30 && !kept; round++) {
			show.shuffleImages();
			kept = ((int[]) order.get(show))[0] == 0;
		}
		assertTrue(kept);

		// with loop on, the show goes on; a touch leaves it
		settings.setSlideShowLoop(1);
		UiViewImage looping = Robolectric.buildActivity(UiViewImage.class, slideshowIntent).setup().get();
		// Idling in 500 ms slices, the show reaches 2 and then wraps back to 0 while staying in
		// mode 2.
		waitFor(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); return looping.currentPosition == 2; });
		waitFor(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); return looping.currentPosition == 0; });
		assertEquals(2, looping.viewMode);
		// A single touch down is enough to end the show.
		touch(looping, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 100, 100);
		assertEquals(1, looping.viewMode);
	}

	@Test
	public void rotateByExifTagOrByPixelsAfterConfirming() throws Exception {
		VaultStorage settings = new VaultStorage(RuntimeEnvironment.getApplication(), 0);
		// An empty thumbnail file is created so that deleting it after the rotation can be seen.
		File thumb = new File(settings.getPublicDir(), ThumbnailManager.makeThumbnailName(pictures[0]));
		thumb.getParentFile().mkdirs();
		thumb.createNewFile();
		ExifInterface tagged = new ExifInterface(pictures[0]);
		tagged.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
		tagged.saveAttributes();
		UiViewImage viewer = open("CurrentPosition", 0);
		// Item 4 turns the tag from NORMAL to ROTATE_270 and reopens the viewer at the same
		// position.
		shadowOf(viewer).clickMenuItem(4);
		assertEquals(ExifInterface.ORIENTATION_ROTATE_270, ExifHelper.getExifOrientation(pictures[0]));
		assertFalse(thumb.exists());
		Intent reopened = shadowOf(viewer).getNextStartedActivity();
		assertEquals(0, reopened.getIntExtra("CurrentPosition", -1));
		assertTrue(viewer.isFinishing());

		viewer = open("CurrentPosition", 0);
		// Item 5 turns the other way, bringing ROTATE_270 back to NORMAL.
		shadowOf(viewer).clickMenuItem(5);
		assertEquals(ExifInterface.ORIENTATION_NORMAL, ExifHelper.getExifOrientation(pictures[0]));

		// a picture without an orientation tag is turned in its pixels, after the confirmation
		viewer = open("CurrentPosition", 1);
		// Picture 1 has no orientation tag, so item 5 asks for confirmation first.
		shadowOf(viewer).clickMenuItem(5);
		AlertDialog confirm = (AlertDialog) latestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pictures[1], bounds);
		// After turning in its pixels, the 600×500 picture decodes taller than it is wide.
		assertTrue(bounds.outHeight > bounds.outWidth);
		assertEquals(1, shadowOf(viewer).getNextStartedActivity().getIntExtra("CurrentPosition", -1));
	}

	@Test
	public void sharePrivatePictureAsACopyAndResetItsThumbnail() throws Exception {
		VaultStorage settings = new VaultStorage(RuntimeEnvironment.getApplication(), 0);
		// The vault path is made by appending a name to the data directory string, and the shared
		// copy below lands in that string plus ".temp/" with the ".pss" removed.
		String vaultPath = settings.getDataDir() + "-7.jpg.pss";
		new File(settings.getDataDir()).mkdirs();
		new File(pictures[2]).renameTo(new File(vaultPath));
		pictures = new String[] { vaultPath };
		File thumb = new File(settings.getPrivateDir(), ThumbnailManager.makeThumbnailName(vaultPath));
		thumb.getParentFile().mkdirs();
		thumb.createNewFile();
		UiViewImage viewer = start(UiViewImage.class, extras("ImageFileList", pictures, "IsPublic", false, "CurrentPosition", 0));
		shadowOf(viewer).clickMenuItem(3);
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		File copy = new File(((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(new File(settings.getDataDir() + ".temp/-7.jpg"), copy);
		assertEquals("image/jpeg", share.getType());
		// The shared copy has the same length as the vault file, and the vault file itself is left
		// in place.
		assertEquals(new File(vaultPath).length(), copy.length());
		assertTrue(new File(vaultPath).exists());

		// Item 6 deletes the picture's private thumbnail.
		shadowOf(viewer).clickMenuItem(6);
		assertFalse(thumb.exists());
	}

	@Test
	public void aLockedViewerStaysOnOnePictureUntilTheLoginUnlocksIt() throws Exception {
		UiViewImage viewer = open("CurrentPosition", 1, "LockedToSinglePicture", true);
		Menu menu = new RoboMenu(viewer);
		viewer.onPrepareOptionsMenu(menu);
		// While locked, the menu holds only two items, one of them item 7 titled with the unlock
		// string.
		assertEquals(2, menu.size());
		assertEquals(viewer.getString(R.string.unlock), menu.findItem(7).getTitle());
		fling(viewer, 300, 50);
		assertEquals(1, viewer.currentPosition);

		shadowOf(viewer).clickMenuItem(7);
		Intent login = shadowOf(viewer).getNextStartedActivityForResult().intent;
		assertTrue(login.getBooleanExtra("IsEnteringPasswordToUnlock", false));
		// Result code 0 from the login leaves the viewer locked, and Back then finishes it with
		// result 503.
		shadowOf(viewer).receiveResult(login, 0, null);
		assertTrue(viewer.lockedToSingle);
		viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(503, shadowOf(viewer).getResultCode());

		viewer = open("CurrentPosition", 1, "LockedToSinglePicture", true);
		shadowOf(viewer).clickMenuItem(7);
		// Result code 505 unlocks the viewer. Clicking item 7 again while unlocked locks it again.
		shadowOf(viewer).receiveResult(shadowOf(viewer).getNextStartedActivityForResult().intent, 505, null);
		assertFalse(viewer.lockedToSingle);
		shadowOf(viewer).clickMenuItem(7);
		assertTrue(viewer.lockedToSingle);
	}

	@Test
	public void gifViewerShowsTheFile() {
		UiViewGif gif = start(UiViewGif.class, extras("FilePath", "/sdcard/a b.gif"));
		ShadowWebView web = shadowOf((android.webkit.WebView) gif.findViewById(R.id.gifWebView));
		// The path is placed in the img src attribute as a file URL with its space left unescaped.
		assertTrue(web.getLastLoadDataWithBaseURL().data.contains("src=\"file:///sdcard/a b.gif\""));
	}
}
