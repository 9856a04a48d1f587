/*
 * Robolectric tests of UiOlderVersionViewImage, the paged picture viewer. Setup writes three gray
 * JPEGs whose widths differ, so the width of the bitmap a view shows tells which picture is on
 * screen. Helpers open the viewer at a position and wait for the right picture, press options-menu
 * items by index, and send a synthetic horizontal fling. The tests cover paging, the zoom controls
 * and their auto-hide, menu rotate, save, share, set-as and close, and a slideshow that restarts
 * the viewer in a different mode and runs to the last picture.
 */
package melberel.basevault;

import static melberel.basevault.VaultTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ZoomControls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.time.Duration;

import melberel.MediaVault.R;

// Real decoding, so the viewer sees the pictures' true sizes
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class OlderViewerTest {
	/**
	 * Widths of pictures 0, 1 and 2 in pixels. Each is 300 pixels high, and no two widths match,
	 * so a width identifies a picture.
	 */
	private static final int[] WIDTHS = { 440, 400, 360 };
	private String[] pictures;

	@Before
	public void setUp() throws Exception {
		File rootDir = root();
		pictures = new String[3];
		for (int i = 0; i < 3; i++)
			pictures[i] = picture(new File(rootDir, "DCIM/o" + i + ".jpg"), WIDTHS[i], 300, Color.GRAY).getPath();
	}

	private UiOlderVersionViewImage open(int position) throws Exception {
		UiOlderVersionViewImage viewer = start(UiOlderVersionViewImage.class,
				extras("ImageFileList", pictures, "CurrentPosition", position, "IsPublic", true, "IsInternal", true));
		// imageViews[1] is the view for the current picture; opening is complete once it shows the
		// width of the picture at currentPosition.
		waitFor(() -> shown(viewer) == WIDTHS[viewer.currentPosition]);
		return viewer;
	}

	private static int shown(UiOlderVersionViewImage viewer) {
		ImageViewTouchBase view = viewer.imageViews[1];
		// Returns -1 while no bitmap is displayed, which never matches a width, so waits keep
		// polling.
		return view.bitmapDisplayed == null ? -1 : view.bitmapDisplayed.getWidth();
	}

	private static void menu(UiOlderVersionViewImage viewer, int index) {
		// A fresh menu is built on each call, so indexes follow the order in which
		// onCreateOptionsMenu adds items.
		RoboMenu menu = new RoboMenu(viewer);
		viewer.onCreateOptionsMenu(menu);
		((RoboMenuItem) menu.getItem(index)).click();
	}

	private static void fling(UiOlderVersionViewImage viewer, float fromX, float toX) {
		long down = SystemClock.uptimeMillis();
		// Builds a gesture from a down, three evenly spaced moves and an up, all at y = 200; for
		// 300 to 50 the moves land at 216.7, 133.3 and 50.
		viewer.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		for (int i = 1; i <= 3; i++) {
			// The clock is advanced 10 ms before each move so the events carry increasing times
			// and a measurable speed.
			SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 10);
			viewer.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 3, 200, 0));
		}
		viewer.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, 200, 0));
	}

	@Test
	public void showsThePictureAndFlingsToTheNextAndPrevious() throws Exception {
		UiOlderVersionViewImage viewer = open(1);
		// A right-to-left fling moves to the next picture.
		fling(viewer, 300, 50);
		waitFor(() -> viewer.currentPosition == 2 && shown(viewer) == WIDTHS[2]);
		fling(viewer, 300, 50);
		// At the last picture a further fling leaves the position unchanged.
		assertEquals(2, viewer.currentPosition);
		fling(viewer, 50, 300);
		waitFor(() -> viewer.currentPosition == 1 && shown(viewer) == WIDTHS[1]);
	}

	@Test
	public void zoomControlsZoomAndHideByThemselves() throws Exception {
		UiOlderVersionViewImage viewer = open(0);
		ZoomControls controls = viewer.findViewById(R.id.olderZoomControls);
		assertNotEquals(View.VISIBLE, controls.getVisibility());
		// Tapping the picture shows the hidden zoom controls.
		viewer.imageViews[1].performClick();
		assertEquals(View.VISIBLE, controls.getVisibility());
		View zoomOut = ((android.view.ViewGroup) controls).getChildAt(0);
		View zoomIn = ((android.view.ViewGroup) controls).getChildAt(1);
		zoomIn.performClick();
		zoomIn.performClick();
		// Each zoom-in step multiplies the scale by 1.25, so two steps give 1.25 × 1.25 = 1.5625,
		// and zoom-out divides it back to 1.25.
		assertEquals(1.5625f, viewer.imageViews[1].getScale(), 0.001f);
		zoomOut.performClick();
		assertEquals(1.25f, viewer.imageViews[1].getScale(), 0.001f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(View.VISIBLE, controls.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		// The controls are still up 2000 ms after the last click but gone 3500 ms after it.
		assertNotEquals(View.VISIBLE, controls.getVisibility());
	}

	@Test
	public void menuRotatesAndSavesSharesAndCloses() throws Exception {
		UiOlderVersionViewImage viewer = open(0);
		menu(viewer, 2);
		((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pictures[0], bounds);
		// After menu item 2 and the positive button, the 440 × 300 file on disk is 440 high, so it
		// was rotated a quarter turn and saved.
		assertEquals(WIDTHS[0], bounds.outHeight);
		Intent reopened = shadowOf(viewer).getNextStartedActivity();
		assertEquals(UiOlderVersionViewImage.class.getName(), reopened.getComponent().getClassName());
		assertTrue(reopened.getBooleanExtra("IsInternal", false));
		// The viewer reopens itself on the changed file, keeping IsInternal, and closes the old
		// instance.
		assertTrue(viewer.isFinishing());

		viewer = open(1);
		menu(viewer, 1);
		((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The options object still has inJustDecodeBounds set, so it can be reused; after item 1
		// and the negative button the file keeps its width of 400.
		BitmapFactory.decodeFile(pictures[1], bounds);
		assertEquals(WIDTHS[1], bounds.outWidth);
		menu(viewer, 3);
		// Share and set-as are started inside a chooser, so the real intent is read from
		// EXTRA_INTENT.
		Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		menu(viewer, 4);
		Intent setAs = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
		assertEquals(pictures[1], setAs.getData().getPath());
		menu(viewer, 5);
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void slideshowShowsEachPictureInTurnAndStopsAtTheEnd() throws Exception {
		// Speed setting 1 yields the 1000 ms interval asserted below.
		new VaultStorage(RuntimeEnvironment.getApplication(), 0).setSlideShowSpeed(1);
		UiOlderVersionViewImage viewer = open(0);
		menu(viewer, 0);
		// Menu item 0 restarts the viewer with the slideshow extra instead of animating in place.
		Intent slideshow = shadowOf(viewer).getNextStartedActivity();
		assertTrue(slideshow.getBooleanExtra("slideshow", false));
		UiOlderVersionViewImage show = Robolectric.buildActivity(UiOlderVersionViewImage.class, slideshow).setup().get();
		assertEquals(2, show.mode);
		assertEquals(1000, show.slideshowInterval);
		// The looper is idled in 200 ms steps until the first 1000 ms interval moves the show to
		// picture 1.
		waitFor(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); return show.currentPosition == 1; });
		ImageViewTouchBase slide = show.slideshowViews[show.slideshowViewIndex];
		assertEquals(View.VISIBLE, slide.getVisibility());
		assertEquals(WIDTHS[1], slide.bitmapDisplayed.getWidth());
		// The slideshow does not wrap: it stops at picture 2, and mode drops from 2 to 1.
		waitFor(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); return show.mode == 1; });
		assertEquals(2, show.currentPosition);
		// After the show ends, the ordinary view displays the last picture.
		waitFor(() -> shown(show) == WIDTHS[2]);
	}
}
