/*
 * Full-screen picture viewer for one vault's list of image files. onCreate reads the list,
 * position, lock flag and vault type from the intent extras, lets saved state override position,
 * lock and vault type, and binds three side-by-side swipe views (previous, current, next) and two
 * slideshow views. In normal mode showImage shifts bitmaps between the swipe views, scrolls to the
 * middle one and asks the ViewerImageLoader for the current index. In slideshow mode scheduleImage
 * queues delayed loads, optionally through a shuffled order. showImage does nothing until
 * setPendingLoad has been called, and the loader exists only between onResume and onPause. Menu
 * items relaunch the viewer as a slideshow, share, rotate, reset the thumbnail, or lock and unlock
 * the single-picture mode.
 */
package melberel.basevault;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Random;
import melberel.MediaVault.R;

public class UiViewImage extends Activity {
	/**
	 * Paths of the pictures being browsed, indexed by currentPosition; when the activity is opened
	 * by an outside intent with no list, this becomes a one-element array holding that picture's
	 * path.
	 */
	String[] imageFiles;
	private ViewerImageLoader loader;
	boolean slideshowRunning;
	ThumbnailManager thumbnails; // Where to store the thumbnails
	/**
	 * Set to currentPosition in onCreate and again in each onResume.
	 */
	int startPosition;
	boolean isPublic; // true -> the picture is in public storage
	/**
	 * Only decides whether onPrepareOptionsMenu offers the slideshow item.
	 */
	private boolean enableSlideShow;
	public Context context = null;
	private Menu optionsMenu;
	private VaultDatabase database;
	private VaultStorage config;
	private Logger logger;
	boolean slideshowPaused;
	private boolean firstLoad = true;
	/**
	 * Maps a slide index to a file index; it is null outside a random slideshow, and scheduleImage
	 * then uses the index unchanged.
	 */
	private int[] shuffleOrder; // shuffle order for slide show
	private Resources resources;
	private ScrollHandler scrollView;
	/**
	 * Set to -1 in onCreate and to 0 whenever slideshow mode is entered.
	 */
	int lastPosition;
	Random random = new Random(System.currentTimeMillis());
	Animation[] slideInAnims;
	Animation[] slideOutAnims;
	boolean slideshowRandom = false; // true -> slide show pick image at random
	boolean slideshowLoop = false; // true -> slide show repeat when at beginning or end
	int slideDelay;// ms
	/**
	 * While set, the menu offers only Exit and Unlock, and exitViewer finishes with result 503;
	 * onSaveInstanceState keeps it across restarts.
	 */
	boolean lockedToSingle = false; // true -> locked this application to showing 1 image.
	int vaultType; // Stores the vault type that this was opened to view

	/**
	 * Ends early through UiVersionTooOld when FlagHolder reports the app disabled. Every field the
	 * rest of the class relies on (helpers, views, loader) is set up only after that check passes.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FlagHolder appResources = FlagHolder.getInstance();
		if(false == appResources.isEnabled()) {
			Intent execIntent = new Intent(this, UiVersionTooOld.class);
			startActivity(execIntent);
			// The return is needed because finish() does not stop this method, and the setup below
			// would otherwise still run.
			finish();
			return;
		}
 		
		// Setup variables 
		this.context = this;
		vaultType = 0;
		optionsMenu = null;
		
		// Load params from caller
        Bundle extras = getIntent().getExtras();
        // Without extras imageFiles stays null, currentPosition stays 0 and all flags stay false,
        // so only an intent that carries a data Uri can be shown.
        if (extras != null) {
        	imageFiles = extras.getStringArray("ImageFileList");
        	currentPosition = extras.getInt("CurrentPosition");
        	isPublic = extras.getBoolean("IsPublic");
        	lockedToSingle = extras.getBoolean("LockedToSinglePicture");
        	enableSlideShow = extras.getBoolean("EnableSlideShow");
        	vaultType = extras.getInt("VaultType");
        }
        
        // Load params from saved instance -- if exists
        if (savedInstanceState != null) {
        	// Saved state overrides the extras for position, lock and vault type, so a restored
        	// viewer reopens on the picture it was showing. The image list still comes from the
        	// extras, or from the intent data below.
        	currentPosition = savedInstanceState.getInt("CurrentPosition");
        	lockedToSingle = savedInstanceState.getBoolean("LockedToSinglePicture");
        	vaultType = savedInstanceState.getInt("VaultType");
        }
        
        // Finish initialization of variables
        config = new VaultStorage(context, vaultType);
        thumbnails = new ThumbnailManager(context, vaultType);
        logger = new Logger("UiViewImage");
        resources = getResources();
		// Any positive stored value counts as looping.
		slideshowLoop = config.getSlideShowLoop() > 0;
        // For example a stored speed of 3 gives slideDelay = 3000.
        slideDelay = config.getSlideShowSpeed() * 1000;// config has the delay in sec, application uses ms
        
        // Open references
        database = new VaultDatabase(this, vaultType);
        // Opened once here and closed in onDestroy.
        database.open();

        // Unhandled keys start menu shortcuts
        setDefaultKeyMode(DEFAULT_KEYS_SHORTCUT);
        
        // Remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // requestWindowFeature above must come before this call, since the platform refuses window
        // features requested after the content view is set.
        setContentView(R.layout.view_image);

        gestureDetector = new GestureDetector(new GestureListener(this));
        touchListener = new ViewerTouchListener(this);

        // The order previous, current, next is what showImage relies on when it copies bitmaps
        // between neighbours and always loads into index 1.
        touchViews[0] = (ImageViewTouch)findViewById(R.id.previousImage);
        touchViews[1] = (ImageViewTouch)findViewById(R.id.currentImage);
        touchViews[2] = (ImageViewTouch)findViewById(R.id.nextImage);

        scrollView = (ScrollHandler)findViewById(R.id.imageScroller);

        createLoader();

        lastPosition = -1;
        // Both animation arrays use the same order: center, next, previous.
        slideInAnims = new Animation[]{
                AnimationUtils.loadAnimation(this, R.anim.slide_in_center),
                AnimationUtils.loadAnimation(this, R.anim.slide_in_next),
                AnimationUtils.loadAnimation(this, R.anim.slide_in_previous),
            };
        slideOutAnims = new Animation[]{
                AnimationUtils.loadAnimation(this, R.anim.slide_out_center),
                AnimationUtils.loadAnimation(this, R.anim.slide_out_next),
                AnimationUtils.loadAnimation(this, R.anim.slide_out_previous),
        };
        singleViews[0] = (ImageViewTouch)findViewById(R.id.firstSlideImage);
        singleViews[1] = (ImageViewTouch)findViewById(R.id.secondSlideImage);

        // Both slideshow views start empty and hidden until a slideshow load fills them.
        for (int i = 0; i < singleViews.length; i++) {
            singleViews[i].resetImage(null, true, true);
            singleViews[i].setVisibility(View.INVISIBLE);
        }

        Uri myUri = null;
        // Use the data passed in the intent, if any.
        myUri = this.getIntent().getData();
        // If this is null, then we were not started by an outside intent.
        // Need to construct one from the current position.
        if (myUri == null) {
        	// Needs imageFiles from the extras; the position from the extras or the saved state
        	// picks which file becomes the Uri.
        	String fileToTake = imageFiles[currentPosition];

        	myUri = Uri.fromFile(new File(fileToTake));
        } else if (imageFiles == null) {
        	// An outside intent brings only the picture itself, which becomes the whole list.
        	imageFiles = new String[] { myUri.getPath() };
        }

        // A Uri saved by onSaveInstanceState wins over both the intent data and the built one.
        if (savedInstanceState != null && savedInstanceState.containsKey("uri")) {
            myUri = Uri.parse(savedInstanceState.getString("uri"));
        }

        if (myUri == null) {
            finish();
            return;
        }
        boolean startSlideshow = false;

        startPosition = currentPosition;

        // Only the intent extras decide this; menu item 1 sets the flag when it relaunches the
        // viewer.
        startSlideshow =
            extras != null ? extras.getBoolean("slideshow", false) : false;

        if (startSlideshow) {
            // Switch to slideshow mode first so the shuffle order and delay are in place, then
            // request the current index at once (delay 0).
            setViewMode(2);
            scheduleImage(currentPosition, 0, true);
        }
    }

    Handler handler = new ImageHandler(this);

    final void shuffleImages() {
        if (shuffleOrder == null || shuffleOrder.length != imageFiles.length) {
            shuffleOrder = new int[imageFiles.length];
        }
        // The array is reset to 0..n-1 on every call, so each shuffle starts from the identity
        // order rather than the previous one; for 3 pictures, i = 2 draws r from 0..2, then i = 1
        // draws r from 0..1.
        for (int i = 0; i < shuffleOrder.length; i++) shuffleOrder[i] = i;

        // nextInt(i + 1) returns 0..i, so a slot may keep its own picture and every order is
        // equally likely.
        for (int i = shuffleOrder.length - 1; i > 0; i--) {
            int r = random.nextInt(i + 1);
            int t = shuffleOrder[r];
            shuffleOrder[r] = shuffleOrder[i];
            shuffleOrder[i] = t;
        }
    }

    /**
     * Returns a decode task that receives the opened descriptor and the Uri, or null when
     * openDescriptor gives null (missing file) or the open throws UnsupportedOperationException.
     */
    public final BitmapTask createImageSource(Uri uri) {
        try {
        	ParcelFileDescriptor pfd = openDescriptor(uri);

        	if (pfd != null)
                return new ImageDecodeTask(this, pfd, uri);
        } catch (UnsupportedOperationException ex) {
            // Just exit
        }
        return null;
    }

    //
    // Schedule an image to load with the background loader, with a callback to
    // set the view.
    //
    final void scheduleImage(int which, long delay, boolean setView) {
        // A call with setView true reshuffles, so each such request in random mode gets a fresh
        // order.
        if (setView && slideshowRandom) {
            shuffleImages();
        }
        // The listener gets an absolute time, now plus delay, rather than the delay itself.
        long timeToSlide = System.currentTimeMillis() + delay;
        SlideshowLoadListener cb =
            new SlideshowLoadListener(this, timeToSlide, which, setView);
        // The loader is null between onPause and onResume, so a request made then is dropped.
        if (loader != null) {
            int index = which;
            // In random mode the slide index is translated; with shuffleOrder {2, 0, 1}, which = 1
            // loads file 0.
            if (shuffleOrder != null) index = shuffleOrder[index];
            loader.request(index, cb);
        }
    }

    int viewMode = 1; // 1 = normal viewer mode, 2 = slideshow mode

    /**
     * Does nothing when the mode is unchanged, so repeated calls (as from every menu opening) are
     * cheap.
     */
    private void setViewMode(int mode) {
        if (viewMode != mode) {
        	findViewById(R.id.slideshowPanel)
                    .setVisibility(mode == 2
                    		? View.VISIBLE : View.GONE);
        	findViewById(R.id.normalPanel)
                    .setVisibility(mode == 1
                    		? View.VISIBLE : View.GONE);

            Window win = getWindow();

            viewMode = mode;

            if (viewMode == 2) {
                // Slideshow keeps the screen on and hides the status bar; the swipe views are
                // cleared because only the slideshow views draw in this mode.
                win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN);
                win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                for (ImageViewTouchBase a : touchViews) a.clear();
                findViewById(R.id.slideshowPanel).getRootView().requestLayout();
                // Loop, random and speed are re-read from config on each entry, so changed
                // settings apply to the next slideshow.
                slideshowLoop = config.getSlideShowLoop() > 0;
                slideshowRandom = config.getSlideShowRandom() > 0;
                lastPosition = 0;
                slideDelay = config.getSlideShowSpeed() * 1000; // convert to miliseconds.
                if (slideshowRandom) {
                    shuffleImages();
                }
            } else {
                // Leaving the slideshow cancels the loader's current task, forgets the last touch
                // point and the shuffle order, and clears the slideshow views.
                win.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (loader != null) ViewerImageLoader.cancelCurrentTask(loader);
                win.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                touchViews[1].lastX = -1;
                touchViews[1].lastY = -1;
                for (ImageViewTouchBase a : singleViews) a.clear();
                shuffleOrder = null;
                if (loader != null) {
                    // firstLoad makes showImage skip the neighbour copying and reload the current
                    // picture from scratch; with no loader (as in onPause) nothing is reloaded.
                    firstLoad = true;
                    showImage(currentPosition);
                }
            }
            scrollView.requestLayout();
        }
    }

    /**
     * Touches no child view consumed go to the active slideshow view (chosen by touchIndex) or to
     * the center swipe view. It always returns true, so every event counts as handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	if (!super.dispatchTouchEvent(ev)) {
            if (viewMode == 2) {
                singleViews[touchIndex].handleTouch(ev);
            } else if (viewMode == 1) {
            	touchViews[1].handleTouch(ev);
            }
    	}
    	
    	return true;
    }

    int touchIndex = 0;

    int currentPosition = 0; // Index to the private files list for wherever we are in management of the photos
    boolean pendingLoad = false; // showImage() does nothing until this is set
    
    /**
     * Moving to a lower index is rightToLeft: going from 5 to 4 shifts current into next and
     * previous into current, while going to a higher index shifts the other way. The zoom of the
     * center view is reset before the copy, so the picture moved to a side view arrives unzoomed.
     */
    private void showImage(int which) {
        if (!pendingLoad) return;
        boolean rightToLeft = currentPosition > which;

        currentPosition = which;

        ImageViewTouchBase centerView = touchViews[1];
        centerView.suppMatrix.reset();
        centerView.setImageMatrix(centerView.getImageViewMatrix());
        if (!firstLoad) {
            if (rightToLeft) {
                touchViews[2].copyFrom(touchViews[1]);
                touchViews[1].copyFrom(touchViews[0]);
            } else {
                touchViews[0].copyFrom(touchViews[1]);
                touchViews[1].copyFrom(touchViews[2]);
            }
        }

        // handleTouch only starts a drag when dragEnabled is set, and a swipe is skipped while
        // gestureLocked is set; the new picture starts unzoomed.
        for (ImageViewTouchBase c : touchViews) c.dragEnabled = c.gestureLocked = false;

        // 20 pixel gap between the images
        int newScroll = touchViews[1].getWidth() + 20;

        if (firstLoad) {
        	firstLoad = false;
        }

        // The middle view sits one view width plus the 20 pixel gap from the left, so a 480 pixel
        // wide view scrolls to 500.
        scrollView.scrollTo(newScroll, 0);
        ImageCallbacks callbacks = new ImageCallbacks(this);

        if (loader != null) {
            // Only the current index is requested; ImageCallbacks handles the result.
            loader.request(currentPosition, callbacks);
        }
    }

    /**
     * Back goes through exitViewer so the locked result code is set before finishing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitViewer();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Request codes other than 504 and result codes other than 505 leave the lock as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	// 504 -- the unlock request started from the menu
    	switch(requestCode) {
    		case 504:
    			// We expect this to be the result code for a successful login
    			if(resultCode == 505) {
    				lockedToSingle = false;
    			}
    			break;
    	}
    }

	/**
	 * Offsets for center, next and previous, in the same order as the animation arrays.
	 */
	final static int SLIDE_OFFSETS[] = new int[]{0, 1, -1};

    /**
     * When the platform delivers a configuration change here instead of recreating the activity,
     * the three swipe views are reset while the activity and its state stay.
     */
    @Override 
    public void onConfigurationChanged (Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	for (ImageViewTouchBase a : touchViews) {
    		a.resetImage(null, false, true);
        }   
    }

    View.OnTouchListener touchListener;
    GestureDetector gestureDetector;

	private void createLoader() {
        loader = new ViewerImageLoader(this);
    }

	/**
	 * File Uris are opened directly from their path, read-only; other schemes go through the
	 * content resolver. A FileNotFoundException from either path yields null.
	 */
	private ParcelFileDescriptor openDescriptor(Uri data) {
		try {
			if (data.getScheme().equals("file")) {
				String path = data.getPath();

				return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
			} else {
				return getContentResolver().openFileDescriptor(data, "r");
			}
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	/**
	 * Any failure, not only a missing file, gives null here.
	 */
	private ParcelFileDescriptor openContentDescriptor(Uri data) {
		try {
				return getContentResolver().openFileDescriptor(data, "r");
		} catch (Throwable e) {
			return null;
		}
	}
    
    /**
     * Full-size dimensions from the bounds pass of decodeBitmap, used for fitScale rather than the
     * sampled bitmap size.
     */
    private int imageWidth;  // Needed to get zoom right when image is rotated
    private int imageHeight;  // Need to get zoom right when image is rotated
    /**
     * 0 when the picture fits the display, otherwise the larger of the width and height ratios of
     * image to display.
     */
    float fitScale;
    
    /**
     * Asks before rotating; yes hands the bitmap and angle to RotateSaveListener, no just closes
     * the dialog.
     */
    private void confirmRotate(final Bitmap bitmap, final float rotation) {
        AlertDialog.Builder a = new AlertDialog.Builder(this);

        a.setTitle("Information:");
        a.setMessage("Rotate Image may cause image quality downgrade. Are you sure you want to proceed?");
        a.setPositiveButton("yes", new RotateSaveListener(this, rotation, bitmap));
        a.setNegativeButton("no", null);
        a.show();
    }
     	
	 /**
	  * Removes the current picture's thumbnail from the public or private folder, or only logs
	  * when no thumbnail name can be made. The path is the directory string and the name joined
	  * without adding a separator.
	  */
	 private void deleteThumbnail() {
			String filename = thumbnails.makeThumbnailName(imageFiles[currentPosition]);
			
			if (filename == null) {
				logger.log(new StringBuilder("ViewImage: Get Thumbnial for ")
					.append((isPublic ? "public" : "private"))
					.append(" image ")
					.append(imageFiles[currentPosition])
					.append(" failed. Thumbnail name is null")
					.toString());
			} else {
                // Thumbnails live in the public or the private folder
                String thumbnailDirectory =
                    (isPublic
                     ? config.getPublicDir()
                     : config.getPrivateDir());
                File f = new File(thumbnailDirectory + filename);
                if (f.exists()) {
                	f.delete();
                }
			}
	 }
	    
    /**
     * Reads the bounds, picks a sample size so the result is about sizeMax, decodes, then turns
     * the bitmap upright for 90, 180 or 270 degree EXIF orientations. The descriptor is closed on
     * each path that gets one, and null is returned when none can be opened, the bounds pass fails
     * or closing throws.
     */
    protected final Bitmap decodeBitmap(int sizeMax, Uri uri, ParcelFileDescriptor pfdInput,
            BitmapFactory.Options opts, int orientation) {
    {
        Bitmap b = null;

        try {
        	ParcelFileDescriptor pfd = pfdInput;

        	// Falls back to the content resolver when the caller passes no descriptor.
        	if (pfd == null) {
        		pfd = openContentDescriptor(uri);
        	}
        	if (pfd == null) return null;
	    	
    		if (opts == null) {
	        	opts = new BitmapFactory.Options();
	        }

	    	FileDescriptor fd = pfd.getFileDescriptor();
	        // sizeMax -1 decodes at full size, and imageWidth and imageHeight then keep the values
	        // of an earlier call.
	        opts.inSampleSize = 1;
	        if (sizeMax != -1) {
		        opts.inJustDecodeBounds = true;
		    	long start = System.currentTimeMillis();
		        BitmapFactory.decodeFileDescriptor(fd, null, opts);
		        long loadTime = System.currentTimeMillis() - start;
		        // A cancelled decode or unreadable bounds ends here, closing the descriptor first.
		        if (opts.mCancel || opts.outWidth == -1 || opts.outHeight == -1) {
		        	pfd.close();
		        	return null;
		        }
	
		        imageWidth = opts.outWidth;
		        imageHeight = opts.outHeight;
	            // Example: 2100x4000 with sizeMax 1000 gives j = max(2, 4) = 4; 2100 / 4 = 525 is
	            // below 1000, so j drops to 3. An 800x600 picture gives j = 0, raised to 1.
	            int j = Math.max(opts.outWidth / sizeMax, opts.outHeight / sizeMax);
	            if (j == 0) {
	                j = 1;
	            } else if ((j > 1) && (opts.outWidth > sizeMax)) {
	                // Use one sample step less when this one would make the width
	                // smaller than sizeMax.
	                int compensated = opts.outWidth / j;
	                if (compensated < sizeMax) {
	                    --j;
	                }
	            }
		        opts.inSampleSize = j;
		        opts.inJustDecodeBounds = false;
	        }
	        opts.inDither = false;
	        // Decoded at full color, 4 bytes per pixel, without dithering.
	        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
	
	    	long startTime = System.currentTimeMillis();
	        b = BitmapFactory.decodeFileDescriptor(fd, null, opts);
	        long genTime = System.currentTimeMillis() - startTime;
	        Display displayInfo = getWindowManager().getDefaultDisplay();
	        int displayHeight = displayInfo.getHeight();
	        int displayWidth = displayInfo.getWidth();
	        // Example: a 2000x1000 picture on an 800x480 display gives max(2.5, 2.083) = 2.5.
	        fitScale = ((imageWidth > displayWidth) || (imageHeight > displayHeight))
	        		?  Math.max(((float)imageWidth/(float)displayWidth), ((float)imageHeight/(float)displayHeight))
	        		: 0;
    		
	        // Turn the bitmap upright for the EXIF orientations that need it
	        if (orientation == ExifInterface.ORIENTATION_ROTATE_180
	        		|| orientation == ExifInterface.ORIENTATION_ROTATE_90
	        		|| orientation == ExifInterface.ORIENTATION_ROTATE_270) {
	        	// Any failure here, including a null result from the decode, leaves b as it was
	        	// decoded.
	        	try {
	        		int bitmapHeight = b.getHeight();
	        		int bitmapWidth = b.getWidth();
	        		Matrix matrix = new Matrix();
	        		if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
	        			matrix.postRotate(90.0F);
	        		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
	        			matrix.postRotate(180.0F);
	        		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
	        			matrix.postRotate(270.0F);
	        		}
	        		// The filtered copy swaps width and height for 90 and 270 degrees.
	        		b = Bitmap.createBitmap(b, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
	        	} catch (Throwable e) {
	        		// Keep the bitmap as decoded
	        	}
	        }

	        // An IOException from this close, or from the decode steps, makes the result null even
	        // if a bitmap was decoded.
	        pfd.close();			
        }  catch	(IOException e) {
        	b = null;
        }    
	        
        return b;
    }
    }
    
    /**
     * One offset of zero.
     */
    static final int SLIDESHOW_OFFSETS[] = new int[1];

    /**
     * Item ids match those added in onPrepareOptionsMenu: 1 slideshow, 2 exit, 3 share, 4 rotate
     * left, 5 rotate right, 6 reset thumbnail, 7 lock or unlock. Each item then falls through to
     * the superclass call.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
    	case 1: {
	            // Relaunches this activity with the same list and position and the slideshow flag,
	            // and finishes this one; the lock flag is not passed, and the item is only offered
	            // while unlocked.
	            Bundle viewImageParams = new Bundle();

	            viewImageParams.putInt("CurrentPosition", currentPosition);
	            viewImageParams.putStringArray("ImageFileList", imageFiles);
	            viewImageParams.putBoolean("IsPublic", isPublic);
	            viewImageParams.putBoolean("slideshow", true);
	            viewImageParams.putInt("VaultType", vaultType);

	            Intent execIntent = new Intent(context, UiViewImage.class);

	            execIntent.putExtras(viewImageParams);

	            startActivity(execIntent);
	        	finish();
    		}
	        break;
        case 2:
            exitViewer();
            break;
        case 3: {
	        	// Share
	        	try {
		        	// A private picture is shared through a temporary public copy; a null copy
		        	// shows a toast, and a missing file shows nothing.
		        	String pictureToShare = "";
		        	if (!isPublic) {
		                // A private picture is first copied to a temp public picture
		                pictureToShare = createTempPublicPicture(imageFiles[currentPosition]);
		        	} else {
		        		pictureToShare = imageFiles[currentPosition];
		        	}

		        	if (pictureToShare == null) {
		                Toast.makeText(context, "Sharing Picture failed. Please try again", 5000).show();
		        		
		        	} else {
			        	File f = new File(pictureToShare);
			        	
			        	if (f.exists()) {
			        	    // The text after the last dot picks the MIME type, so ".temp/-7.jpg"
			        	    // gives "jpg".
			        	    String sharePicUrl = pictureToShare.substring(pictureToShare.lastIndexOf('.')+1);
			        	    
			        	    MimeTypeMap mime = MimeTypeMap.getSingleton();
			        	    String type = mime.getMimeTypeFromExtension(sharePicUrl);
			        	    
			        	    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			        	    
			        	    shareIntent.setType(type);
				        	Uri sharePicUri = Uri.fromFile(f);
				        	shareIntent.putExtra(android.content.Intent.EXTRA_STREAM,sharePicUri);
				        	startActivity(Intent.createChooser(shareIntent, "Share Picture"));
			        	}
		        	}
	        	} catch (Throwable t) {
	        		// Do nothing -- problem getting a task to share image to
	        	}
        	}
            break;
        case 4: { // Rotate Picture Counterclockwise
        	try {
	        	// Below SDK level 5 the rotation always goes through the confirm dialog; from
	        	// level 5 on, pictures with a plain rotation orientation are rotated by rewriting
	        	// EXIF.
	        	if (VaultStorage.getSdkLevel() < 5) {
	        		confirmRotate(touchViews[1].bitmapDisplayed, -90);
	        	} else {
	                // Maps the EXIF rotation to a degree value one quarter turn less: 90 to 0, 180
	                // to 90, 270 to 180, and normal to 270. Then it stores that value, deletes the
	                // thumbnail and relaunches the viewer on the same picture with the lock flag
	                // kept.
	                int orientation = ExifHelper.getExifOrientation(imageFiles[currentPosition]);
	                boolean exifOrientation =
	                		orientation == ExifInterface.ORIENTATION_NORMAL
	                		|| orientation == ExifInterface.ORIENTATION_ROTATE_90
	                		|| orientation == ExifInterface.ORIENTATION_ROTATE_180
	                		|| orientation == ExifInterface.ORIENTATION_ROTATE_270;
	            	if (exifOrientation) {
		                switch (orientation) {
			                case ExifInterface.ORIENTATION_ROTATE_90:
			                	orientation = 0;
			                	break;
			                case ExifInterface.ORIENTATION_ROTATE_180:
			                	orientation = 90;
					            break;
					        case ExifInterface.ORIENTATION_ROTATE_270:
					        	orientation = 180;
					        	break;
					        default:
					        	orientation = 270;
				        		break;
		                }

	                	// Store the new orientation
	                	ExifHelper.setExifOrientation(imageFiles[currentPosition], orientation);

	                	// Remove Thumbnail
		                deleteThumbnail();
	                    // Restart the viewer on the same picture
		               	Bundle viewImageParams = new Bundle();

			            viewImageParams.putInt("CurrentPosition", currentPosition);
			            viewImageParams.putStringArray("ImageFileList", imageFiles);
			            viewImageParams.putBoolean("IsPublic", isPublic);
			            viewImageParams.putBoolean("LockedToSinglePicture", lockedToSingle);
			            viewImageParams.putInt("VaultType", vaultType);

			            Intent execIntent2 = new Intent(context, UiViewImage.class);

			            execIntent2.putExtras(viewImageParams);

			            startActivity(execIntent2);
			            finish();
	            	} else {
	            		// Orientations other than normal or a plain rotation (such as flips) use
	            		// the dialog instead.
	            		confirmRotate(touchViews[1].bitmapDisplayed, -90);
	            	}
	        	}
        	} catch (Throwable t) {
        		// Silently fail
        	}
        }
            break;
        case 5: { // Rotate Picture Clockwise
        	try {
	        	if (VaultStorage.getSdkLevel() < 5) {
	        		confirmRotate(touchViews[1].bitmapDisplayed, 90);
	        	} else {
	                // Maps the EXIF rotation to a degree value one quarter turn more: normal to
	                // 90, 90 to 180, 180 to 270 and 270 to 0, then stores it and relaunches as for
	                // item 4.
	                int orientation = ExifHelper.getExifOrientation(imageFiles[currentPosition]);
	                boolean exifOrientation =
	                		orientation == ExifInterface.ORIENTATION_NORMAL
	                		|| orientation == ExifInterface.ORIENTATION_ROTATE_90
	                		|| orientation == ExifInterface.ORIENTATION_ROTATE_180
	                		|| orientation == ExifInterface.ORIENTATION_ROTATE_270;
	            	if (exifOrientation) {
		                switch (orientation) {
			                case ExifInterface.ORIENTATION_ROTATE_90:
			                	orientation = 180;
			                	break;
			                case ExifInterface.ORIENTATION_ROTATE_180:
			                	orientation = 270;
					            break;
					        case ExifInterface.ORIENTATION_ROTATE_270:
					        	orientation = 0;
					        	break;
					        default:
					        	orientation = 90;
				        		break;
		                }

	                	// Store the new orientation
		                ExifHelper.setExifOrientation(imageFiles[currentPosition], orientation);

	                	// Remove Thumbnail
		                deleteThumbnail();
	                    // Restart the viewer on the same picture
		               	Bundle viewImageParams = new Bundle();

			            viewImageParams.putInt("CurrentPosition", currentPosition);
			            viewImageParams.putStringArray("ImageFileList", imageFiles);
			            viewImageParams.putBoolean("IsPublic", isPublic);
			            viewImageParams.putBoolean("LockedToSinglePicture", lockedToSingle);
			            viewImageParams.putInt("VaultType", vaultType);

			            Intent execIntent2 = new Intent(context, UiViewImage.class);

			            execIntent2.putExtras(viewImageParams);

			            startActivity(execIntent2);
			        	finish();
		        	} else {
		        		confirmRotate(touchViews[1].bitmapDisplayed, 90);
		        	}
	        	}
        	} catch (Throwable t) {
        		// Silently fail
        	}
        }
            break;
        case 6:
        	try {
        		// Only removes the thumbnail file; any failure is ignored.
        		deleteThumbnail();
        	} catch (Throwable e) {
        		; // Silently fail
        	}
        	break;
        case 7:
            // Locking is immediate. Unlocking needs a login started with request 504, and
            // onActivityResult clears the lock only on result 505.
            if (!lockedToSingle) {
            	lockedToSingle = true;
            } else {
                Bundle unlockImageParams = new Bundle();

                unlockImageParams.putBoolean("IsEnteringPasswordToUnlock", true);
    			unlockImageParams.putInt("VaultType", vaultType);

    			Intent login;
                // A stored value of 1 picks the classic login screen.
                if (config.getUsingClassicLogin() == 1) {
        			login = new Intent(context, UiClassicLogin.class);
    	    	} else {
    	    		login = new Intent(context, UiLogin.class);
    	    	}
    			
                login.putExtras(unlockImageParams);
                startActivityForResult(login, 504);
            }
        	break;
        default:
            break;
        }

        return super.onMenuItemSelected(featureId, item);
    }
    
    /**
     * Any failure, such as a name without a dot, where substring gets an end index of -1, is
     * logged and gives null.
     */
    private String createTempPublicPicture(String picture) {
        // Copies into dataDir + ".temp/" under the name without its last extension; the vault file
        // ".Data/-7.jpg.pss" becomes ".temp/-7.jpg". Returns null when the copy fails.
        String fileToShare = "";

        try {
	        String tempDir = config.getDataDir() + ".temp/";

	        File dir = new File(tempDir);
	        // The .nomedia marker is only created when the temp folder did not exist and
	        // ensureDirectory reports success.
	        if (!dir.exists() && config.ensureDirectory(dir)) {
	        	File nomedia = new File(new StringBuilder(tempDir).append(".nomedia").toString());
	            try {
					nomedia.createNewFile();
				} catch (Throwable e) {
					// Ignore -- the folder is still usable
				}
	        }

	        fileToShare = new StringBuilder(tempDir)
            	.append(picture.substring(picture.lastIndexOf("/")+1,picture.lastIndexOf(".")))
            	.toString();

	        // Establish file objects
		    File source = new File(picture);
		    File target = new File(fileToShare);

		    // The copy path is returned only when copyFile reports success; otherwise the method
		    // falls through to null.
		    if (config.copyFile(source, target)) {
		    	return fileToShare;
		    }
        } catch 	(Throwable e) {
        	logger.log("CreateTempPublicPicture(" + picture + ", " + fileToShare + ") failed. Ex=" + e.getMessage());
        } 

        return null;
    }
    
    /**
     * In locked mode the caller gets result 503; otherwise no result is set.
     */
    private void exitViewer() {
        if (lockedToSingle) {
            setResult(503);
        }
        finish();
    }

    /**
     * Every menu opening first returns to normal mode, which ends a running slideshow. The menu is
     * then rebuilt from scratch. With the slideshow enabled the order values run slideshow 1,
     * share 2, rotate left 3, rotate right 4, reset 5, lock 6; without it they start at 1 with
     * share.
     */
    @Override public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        setViewMode(1);
        optionsMenu = menu;

        optionsMenu.clear();

        optionsMenu.add(0, 2, 0, resources.getString(R.string.exit));
        
        if (!lockedToSingle) {
        	int iFileIndex = 1;
        	
            if (enableSlideShow) {
                optionsMenu.add(0, 1, iFileIndex, resources.getString(R.string.slideshow));
            	iFileIndex++;
            }
            SubMenu fileMenu = optionsMenu.addSubMenu(resources.getString(R.string.fileMenu));
    		fileMenu.add(0, 3, iFileIndex, resources.getString(R.string.share));
			iFileIndex++;
	    	fileMenu.add(0, 4, iFileIndex, resources.getString(R.string.rotateLeft));
	    	iFileIndex++;
	    	fileMenu.add(0, 5, iFileIndex, resources.getString(R.string.rotateRight));
	    	iFileIndex++;
	    	fileMenu.add(0, 6, iFileIndex, resources.getString(R.string.resetThumbnail));
	    	iFileIndex++;
            optionsMenu.add(0, 7, iFileIndex, resources.getString(R.string.lock));
        } else {
            optionsMenu.add(0, 7, 1, resources.getString(R.string.unlock));
        }

        return true;
    }

    /**
     * Saves the current picture as a file Uri, keeping any bucketId query of the intent data, plus
     * the position, vault type, lock flag and slideshow mode. onCreate reads the Uri, position,
     * vault type and lock flag back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Uri original = Uri.fromFile(new File(imageFiles[currentPosition]));

        // Keep the bucket id of the intent data, if there is one.
        Uri myUri = null;
        // With intent data such as "...?bucketId=12" the saved Uri gets the same bucketId
        // appended.
        String bucketId = (getIntent() == null || getIntent().getData() == null)
        		? null
        		: getIntent().getData().getQueryParameter("bucketId");

        if (bucketId != null) {
            myUri = (original.buildUpon()
            		  .appendQueryParameter("bucketId", bucketId))
            		  .build();
        } else {
        	myUri = original;
        }

        outState.putString("uri", myUri.toString());
        if (viewMode == 2) {
        	outState.putBoolean("slideshow", true);
        }
        outState.putInt("CurrentPosition", currentPosition);
        outState.putInt("VaultType", vaultType);
        outState.putBoolean("LockedToSinglePicture", lockedToSingle);
    }

    /**
     * Recreates the loader dropped in onPause, empties the swipe views and installs the layout
     * listener. The showImage call does nothing until pendingLoad is set. An empty list finishes
     * the activity after that call.
     */
    @Override public void onResume() {
        super.onResume();

        startPosition = currentPosition;

        if (loader == null) createLoader();

        for (ImageViewTouchBase v : touchViews) {
            v.setImageBitmapResetBase(null, true);
        }

        firstLoad = true;
        scrollView.setLayoutListener(new ViewerRefreshRunnable(this));
        showImage(currentPosition);

        if (imageFiles.length == 0) {
            finish();
        }
    }

    /**
     * The loader is cancelled, stopped and set to null before setViewMode, so leaving slideshow
     * mode here starts no new load. Bitmaps in all five views are then recycled and cleared.
     */
    @Override public void onPause() {
        super.onPause();
        ViewerImageLoader.cancelCurrentTask(loader);
        loader.stop();
        loader = null;

        setViewMode(1);

        for (ImageViewTouchBase v : touchViews) {
            v.recycleBitmaps();
            v.setImageBitmapResetBase(null, true);
        }

        for (ImageViewTouchBase v : singleViews) {
            v.recycleBitmaps();
            v.setImageBitmapResetBase(null, true);
        }
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Drops the helper references and closes the database opened in onCreate.
     */
    @Override
    public void onDestroy() {
    	// Unlink items that may reference/have pointers setup for them.  Let Android
    	// garbage collect them.
        config = null;
        logger = null;
        thumbnails = null;
        
        // Errors from closing the database or from super.onDestroy are swallowed, so teardown
        // always completes.
        try { 
        	// Errors from closing the database or from super.onDestroy are swallowed, so teardown
        	// still finishes.
        	database.close(); 
        } catch (Throwable t) {
        	// Ignore
        }

        try {
        	super.onDestroy();
    	} catch (Throwable e) {
        	// Ignore
        }
    }

    /**
     * Touches that reach the activity itself go to the gesture detector built in onCreate.
     */
    @Override 
    public boolean onTouchEvent(MotionEvent event) {
    	return (gestureDetector.onTouchEvent(event));
    }
    
    ImageViewTouch[] touchViews = new ImageViewTouch[3];
    
    ImageViewTouch[] singleViews = new ImageViewTouch[2];
    
    /**
     * Returns true so the menu can show; its items are added each time in onPrepareOptionsMenu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
    	optionsMenu = menu;
    	return true;
    }

    // Entry points used by the views and helper classes of this screen
    static void callShowImage(UiViewImage image, int position) {
        // Lets the helper classes reach the private showImage.
        image.showImage(position);
    }

    static void callScheduleImage(UiViewImage image, int position, long delay) {
        // Slideshow requests from helpers never reshuffle, since setView is false.
        image.scheduleImage(position, delay, false);
    }

    static void callNormalMode(UiViewImage image) {
        image.setViewMode(1);
    }

    /**
     * True only for pick and get-content actions.
     */
    static boolean isPickIntent(UiViewImage image) {
        String action = image.getIntent().getAction();
        return Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action);
    }

    /**
     * Once set, the flag stays set; nothing in this class clears it.
     */
    static void setPendingLoad(UiViewImage image) {
        image.pendingLoad = true;
    }
}
