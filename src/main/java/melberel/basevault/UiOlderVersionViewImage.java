/*
 * Shows vault pictures one at a time, using the file paths, start position and flags passed in the
 * launching intent. Taps bring up zoom controls that hide again after three seconds, and touches
 * on the main view go to a gesture detector for flings. An ImageGetter loads each picture and
 * reports to a callback object, while openImage and decodeBitmap turn a file path into a bitmap.
 * The options menu starts a slideshow, rotates, shares, sets as or exits. In slideshow mode the
 * main view is hidden and two slide views take its place, with the order optionally shuffled and
 * the timing read from the vault settings.
 */
package melberel.basevault;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ZoomControls;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Random;
import melberel.MediaVault.R;

/**
 * The picture viewer for platforms without multi-touch: one picture at a time, zoom controls,
 * swipe by fling, and a slideshow that swaps two views.
 */
public class UiOlderVersionViewImage extends Activity {
	// Only the current picture is loaded; the loader offsets are relative to it
	static final int[] imageOrder = new int[] { 0 };
	/**
	 * Same single-offset order as imageOrder, used while the slideshow runs.
	 */
	static final int[] slideshowImageOrder = new int[] { 0 };

	/**
	 * The view of this viewer; it adds nothing to the base.
	 */
	public static class ImageViewTouch extends ImageViewTouchBase {
		/**
		 * Constructor for views created in code.
		 */
		public ImageViewTouch(Context context) {
			super(context);
		}

		/**
		 * The (Context, AttributeSet) form is the one layout inflation calls, so the ids in
		 * older_view_image can be inflated as this class.
		 */
		public ImageViewTouch(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
	}

	Context context;
	String[] imageFileList;
	int currentPosition;
	boolean isPublic;
	boolean isInternal;
	final Handler handler = new ImageViewHandler(this);
	final Runnable hideZoomRunnable = new HideControlsRunnable(this);
	GestureDetector gestureDetector;
	ZoomControls zoomControls;
	private ImageGetter getter;
	private VaultStorage settings;

	// Slot 1 is the picture on screen, as the loader offsets 0 maps to it
	ImageViewTouch[] imageViews = new ImageViewTouch[3];
	ImageViewTouch[] slideshowViews = new ImageViewTouch[2];
	/**
	 * Which of the two slideshowViews is meant; only 0 and 1 are valid.
	 */
	int slideshowViewIndex;
	int mode = 1; // 1 = normal, 2 = slideshow
	int animationIndex = -1; // -1 picks a random transition each time
	final Random random = new Random();
	Animation[] slideInAnimations;
	Animation[] slideOutAnimations;
	/**
	 * Set to the last index of imageFileList when a slideshow starts, so a list of 5 gives 4.
	 */
	int lastSlideshowPosition;
	boolean loopSlideshow;
	boolean shuffleSlideshow;
	/**
	 * Milliseconds: the stored speed is in seconds and is multiplied by 1000, so a speed of 3
	 * gives 3000.
	 */
	int slideshowInterval;
	/**
	 * Stays null until shuffleOrder runs; while it is null, slideshowIndex maps each step to
	 * itself.
	 */
	private int[] shuffle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the flag the viewer hands over to the too-old screen and finishes before any
		// field is set, so no later code runs.
		if (!FlagHolder.getInstance().isEnabled()) {
			startActivity(new Intent(this, UiVersionTooOld.class));
			finish();
			return;
		}
		context = this;
		Bundle extras = getIntent().getExtras();
		// A launch without a file list cannot show anything, so the activity closes at once.
		if (extras == null || extras.getStringArray("ImageFileList") == null) {
			finish();
			return;
		}
		imageFileList = extras.getStringArray("ImageFileList");
		currentPosition = extras.getInt("CurrentPosition");
		isPublic = extras.getBoolean("IsPublic");
		isInternal = extras.getBoolean("IsInternal");
		settings = new VaultStorage(this, 0);

		setContentView(R.layout.older_view_image);
		imageViews[1] = (ImageViewTouch) findViewById(R.id.olderCurrentImage);
		slideshowViews[0] = (ImageViewTouch) findViewById(R.id.olderFirstSlideImage);
		slideshowViews[1] = (ImageViewTouch) findViewById(R.id.olderSecondSlideImage);
		zoomControls = (ZoomControls) findViewById(R.id.olderZoomControls);
		zoomControls.setOnZoomInClickListener(new ZoomInClickListener(this));
		zoomControls.setOnZoomOutClickListener(new ZoomOutClickListener(this));
		// The controls start hidden and appear only through updateZoomControls.
		zoomControls.hide();

		gestureDetector = new GestureDetector(this, new FlingListener(this));
		imageViews[1].setOnTouchListener(new ImageTouchListener(this));
		imageViews[1].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateZoomControls();
			}
		});

		// Index 0 is the center transition and 1 and 2 are next and previous; both arrays keep the
		// same order, so one index picks a matching in and out pair.
		slideInAnimations = new Animation[] { AnimationUtils.loadAnimation(this, R.anim.slide_in_center),
				AnimationUtils.loadAnimation(this, R.anim.slide_in_next), AnimationUtils.loadAnimation(this, R.anim.slide_in_previous) };
		slideOutAnimations = new Animation[] { AnimationUtils.loadAnimation(this, R.anim.slide_out_center),
				AnimationUtils.loadAnimation(this, R.anim.slide_out_next), AnimationUtils.loadAnimation(this, R.anim.slide_out_previous) };

		// The getter is created after the views and settings, because startSlideshow, called just
		// below, loads through it at once.
		getter = new ImageGetter(this);
		if (extras.getBoolean("slideshow"))
			startSlideshow();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A refresh is posted only in normal mode, so resuming during a slideshow leaves the
		// slides alone.
		if (mode == 1)
			handler.post(new ImageRefreshRunnable(this));
	}

	@Override
	public void onDestroy() {
		if (getter != null)
			getter.stop();
		// A null token removes every pending callback and message, including the delayed hide of
		// the zoom controls.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Returns null when the file cannot be opened.
	 */
	final BitmapLoadable openImage(Uri uri) {
		try {
			// The URI's path is opened read-only as a plain file, so only file-style URIs resolve.
			// The returned task owns the descriptor.
			ParcelFileDescriptor pfd = ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
			return new ImageLoadTask(this, pfd, uri);
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	/**
	 * Decodes at most maxSize on the longer side; null when the bounds cannot be read or the decode
	 * was cancelled.
	 */
	final Bitmap decodeBitmap(int maxSize, Uri uri, ParcelFileDescriptor pfd, BitmapFactory.Options opts) throws Exception {
		try {
			// First pass reads only the size. A cancel requested during it, or an unreadable size,
			// ends the call with null.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, opts);
			if (opts.mCancel || opts.outWidth <= 0 || opts.outHeight <= 0)
				return null;
			// Example: 4000 x 3000 with maxSize 1024 gives 4000 / 1024 = 3. A picture already
			// smaller than maxSize gives 0, raised to 1.
			opts.inSampleSize = Math.max(1, Math.max(opts.outWidth, opts.outHeight) / maxSize);
			opts.inJustDecodeBounds = false;
			return BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, opts);
		} finally {
			// The descriptor is closed on every path, including null returns and decode errors, so
			// it cannot be reused after this call.
			pfd.close();
		}
	}

	static void prepareImageViews(UiOlderVersionViewImage owner) {
		// Resets the main view with no bitmap.
		owner.imageViews[1].setImageBitmapResetBase(null, true);
	}

	static void showImage(UiOlderVersionViewImage owner, int position) {
		owner.showImage(position);
	}

	final void showImage(int position) {
		// currentPosition is updated before loading, so share, set-as and refresh use the new
		// picture even while it is still loading.
		currentPosition = position;
		imageViews[1].clear();
		getter.load(position, new ImageViewCallback(this));
	}

	/**
	 * Ends the slideshow and cancels a running decode.
	 */
	final void cleanupPlayer() {
		if (mode == 2)
			setMode(1);
		// Cancellation runs in every mode, not only during a slideshow.
		ImageGetter.cancelCurrent(getter);
	}

	private void setMode(int newMode) {
		mode = newMode;
		// Normal mode shows only the main view. Both slide views are hidden and cleared in either
		// mode, so leaving a slideshow drops its bitmaps.
		imageViews[1].setVisibility(newMode == 1 ? View.VISIBLE : View.GONE);
		for (ImageViewTouch v : slideshowViews) {
			v.setVisibility(View.GONE);
			v.clear();
		}
		if (newMode == 1)
			zoomControls.hide();
	}

	private void startSlideshow() {
		loopSlideshow = settings.getSlideShowLoop() > 0;
		shuffleSlideshow = settings.getSlideShowRandom() > 0;
		slideshowInterval = settings.getSlideShowSpeed() * 1000;
		lastSlideshowPosition = imageFileList.length - 1;
		// Shuffling happens before the first load, so the first picture is already taken from the
		// shuffled order.
		if (shuffleSlideshow)
			shuffleOrder();
		setMode(2);
		// In a shuffled show currentPosition is treated as a step in the shuffled order, not as a
		// file index.
		getter.load(slideshowIndex(currentPosition), new DelayedImageCallback(this, System.currentTimeMillis(), currentPosition, true));
	}

	private int slideshowIndex(int step) {
		// Step 2 with shuffle {3, 0, 1, 2} gives picture 1.
		return shuffle == null ? step : shuffle[step];
	}

	static void stopSlideshow(UiOlderVersionViewImage owner) {
		// Normal mode comes back first, so the main view is visible when the current picture
		// reloads.
		owner.setMode(1);
		owner.showImage(owner.currentPosition);
	}

	static void loadNextImage(UiOlderVersionViewImage owner, int index, long delay) {
		// The callback gets an absolute time: the current clock plus delay.
		owner.getter.load(owner.slideshowIndex(index), new DelayedImageCallback(owner, System.currentTimeMillis() + delay, index, false));
	}

	/**
	 * A new random order of all pictures for the slideshow.
	 */
	final void shuffleOrder() {
		shuffle = new int[imageFileList.length];
		for (int i = 0; i < shuffle.length; i++)
			shuffle[i] = i;
		// Fisher–Yates swap. For 3 pictures, i = 2 swaps slot 2 with any of 0..2, then i = 1 swaps
		// slot 1 with 0 or 1, so every order is equally likely.
		for (int i = shuffle.length - 1; i > 0; i--) {
			int r = random.nextInt(i + 1);
			int t = shuffle[r];
			shuffle[r] = shuffle[i];
			shuffle[i] = t;
		}
	}

	final void updateZoomControls() {
		ImageViewTouch view = imageViews[1];
		// Zoom in stays enabled below maxZoom and zoom out only above scale 1, so at 1 the picture
		// cannot shrink further.
		zoomControls.setIsZoomInEnabled(view.getScale() < view.maxZoom);
		zoomControls.setIsZoomOutEnabled(view.getScale() > 1f);
		zoomControls.show();
		// The earlier hide is removed first, so each tap restarts the three-second timer instead
		// of adding a second one.
		handler.removeCallbacks(hideZoomRunnable);
		handler.postDelayed(hideZoomRunnable, 3000);
	}

	final void rotateImage(Bitmap bitmap, float degrees) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Information:");
		builder.setMessage("Rotate Image may cause image quality downgrade. Are you sure you want to proceed?");
		builder.setPositiveButton("yes", new RotateSaveClick(this, degrees, bitmap));
		// No listener is given for "no", so the dialog only closes and nothing is saved.
		builder.setNegativeButton("no", null);
		builder.show();
	}

	/**
	 * Image menu: share the picture on screen.
	 */
	final void handleImageMenu() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		// The shared stream is a file URI built from the path on screen.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imageFileList[currentPosition])));
		startActivity(Intent.createChooser(intent, "Share Picture"));
	}

	/**
	 * Action menu: use the picture on screen as, for example, a wallpaper or contact photo.
	 */
	final void handleImageActionMenu() {
		Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
		intent.setDataAndType(Uri.fromFile(new File(imageFileList[currentPosition])), "image/*");
		startActivity(Intent.createChooser(intent, "Set as"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The items have no ids. Each click is handled by its own listener object.
		menu.add(getString(R.string.slideshow)).setOnMenuItemClickListener(new SlideshowMenuListener(this));
		menu.add(getString(R.string.rotateLeft)).setOnMenuItemClickListener(new RotateLeftMenuListener(this));
		menu.add(getString(R.string.rotateRight)).setOnMenuItemClickListener(new RotateRightMenuListener(this));
		menu.add(getString(R.string.share)).setOnMenuItemClickListener(new ImageMenuListener(this));
		menu.add(getString(R.string.setAs)).setOnMenuItemClickListener(new ImageActionMenuListener(this));
		menu.add(getString(R.string.exit)).setOnMenuItemClickListener(new FinishMenuListener(this));
		return true;
	}
}
