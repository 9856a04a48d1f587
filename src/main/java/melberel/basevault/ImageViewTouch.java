/*
 * Picture view of UiViewImage that turns keys and touches into zoom, pan and picture changes on
 * ImageViewTouchBase's matrices. D-pad left and right pan a zoomed picture until its edge is
 * pulled inside the view, then switch pictures; centre answers a pick request. handleTouch drags
 * with one finger when zoomed and pinch-zooms with two, keeping gesture state in touchMode,
 * lastX/lastY, the finger distances, startScale and midPoint.
 */
package melberel.basevault;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.File;

public class ImageViewTouch extends ImageViewTouchBase {
	/**
	 * touchMode holds one of these; a first finger starts a drag when dragging is enabled, and a
	 * second, spread finger starts a zoom.
	 */
	private static int TOUCH_NONE = 0;
    private static int TOUCH_UNUSED_1 = 1;
    private static int TOUCH_UNUSED_2 = 2;
    private static int TOUCH_DRAG = 3;
    private static int TOUCH_ZOOM = 4;
    
	 private static int ANIM_DURATION = 60;
	 
    /**
     * Finger spacing at the pinch start and at the latest move; their ratio scales startScale.
     */
    private float oldDistance = 0.0F;
    private float newDistance = 0.0F;
	/**
	 * Scale captured when the second finger lands, so each move sets an absolute scale instead of
	 * compounding steps.
	 */
	private float startScale = 0;

	private UiViewImage parent;
	private Logger logger = null;
	/**
	 * Pinch centre fixed when the second finger lands; zoomTo keeps this point still.
	 */
	private PointF midPoint;
	
	// Use this to track the state of touch and take actions
    private int touchMode = TOUCH_NONE;
    
    /**
     * The context must be a UiViewImage, since both constructors cast it; any other context
     * throws.
     */
    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        parent = (UiViewImage)context;
        midPoint = new PointF();
        logger = new Logger("UiViewImage");
    }

    public ImageViewTouch(Context context) {
        super(context);
        parent = (UiViewImage)context;
        midPoint = new PointF();
        logger = new Logger("UiViewImage");
    }

    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // -2 marks a key that only panned a zoomed picture.
        int newPosition = parent.currentPosition;

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                panBy(-7, 0);
                // Slop is how far the right edge must pull inside the view before advancing; it is
                // 0 on the last picture. Example: view 480 wide, slop 40, edge at 430 gives 470 <
                // 480, so it advances; at 450 it keeps panning.
                int slop = parent.currentPosition == parent.imageFiles.length - 1 ? 0 : 40;
                if (getScale() > 1 && !isAtEdge(false, slop)) {
                    center(false, true);
                    newPosition = -2;
                } else {
                    newPosition += 1;
                }

                // Only a valid index switches pictures: slideshow ends first, then the new picture
                // shows, both under the parent's monitor.
                if (newPosition >= 0 && newPosition < parent.imageFiles.length) {
                    synchronized (parent) {
                        UiViewImage.callNormalMode(parent);
                        UiViewImage.callShowImage(parent, newPosition);
                        return true;
                    }
                }
                // Past either end of the list the horizontal pan is snapped back; a zoomed pan
                // (-2) keeps its offset.
                if (newPosition != -2) {
                    center(true, false);
                }
                return true;
            }

            case KeyEvent.KEYCODE_DPAD_LEFT: {
                panBy(7, 0);
                // Mirrors the right key, with slop 0 on the first picture and the left edge
                // tested.
                int slop = parent.currentPosition == 0 ? 0 : 40;
                if (getScale() > 1 && !isAtEdge(true, slop)) {
                    center(false, true);
                    newPosition = -2;
                } else {
                    newPosition -= 1;
                }

                if (newPosition >= 0 && newPosition < parent.imageFiles.length) {
                    synchronized (parent) {
                        UiViewImage.callNormalMode(parent);
                        UiViewImage.callShowImage(parent, newPosition);
                        return true;
                    }
                }
                if (newPosition != -2) {
                    center(true, false);
                }
                return true;
            }
            
            case KeyEvent.KEYCODE_DPAD_UP:
                // With both axes off, the center call only reapplies the matrix.
                panBy(0, 7);
                center(false, false);
                return true;
                
            case KeyEvent.KEYCODE_DPAD_DOWN:
                panBy(0, -7);
                center(false, false);
                return true;

            case KeyEvent.KEYCODE_DPAD_CENTER: {
                // A pick request gets the current file as an image URI with RESULT_OK and the
                // viewer closes; default key handling still follows.
                if (UiViewImage.isPickIntent(parent)) {
                    File fi = new File(parent.imageFiles[parent.currentPosition]);
                    parent.setResult(Activity.RESULT_OK,
                            new Intent().setDataAndType(Uri.fromFile(fi), "image/*"));
                    parent.finish();
                }
            } break;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Maps one bitmap corner through the display matrix, top-left for left and top-right for right
     * (view width when no bitmap). True once that edge lies more than slop inside the view, e.g.
     * left edge at 50 with slop 40.
     */
    private boolean isAtEdge(boolean left, int slop) {
        Bitmap bitmap = bitmapDisplayed;
        Matrix m = getImageViewMatrix();
        float[] arr;
        if (left) {
            arr = new float[]{0, 0};
            m.mapPoints(arr);
            return (arr[0] > slop);
        } else {
            arr = new float[]{bitmap != null ? bitmap.getWidth() : getWidth(), 0};
            m.mapPoints(arr);
            return (arr[0] + slop < getWidth());
        }
    }
    
	/** Determine the space between the first two fingers */
	private float spacing(MotionEvent event) {
		// A missing second pointer yields 0, which stays under the 10-pixel threshold, so no pinch
		// starts.
		try {
		   float x = event.getX(0) - event.getX(1);
		   float y = event.getY(0) - event.getY(1);
		   return (float) Math.sqrt(x * x + y * y);
		} catch (Throwable e) {
			logger.log("spacing() throws exception: " + e.getMessage());
			return 0.0F;
		}
	}
	
    /**
     * Handle touch events
     * @param event MotionEvent
     * @return always true
     */
	public final boolean handleTouch(MotionEvent event) {
        int touchX = (int)event.getX();
        int touchY = (int)event.getY();
        
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            	// Any touch leaves the slideshow
            	UiViewImage.callNormalMode(parent);
                // dragEnabled holds only while zoomed past scale 1; the stored point seeds the
                // first move's delta.
                if (dragEnabled) {
                    lastX = touchX;
                    lastY = touchY;
                    touchMode = TOUCH_DRAG;
                }

                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                oldDistance = spacing(event);
                try {
                    // Fingers must be more than 10 pixels apart, since oldDistance later divides
                    // the new spacing.
                    if (oldDistance > 10f) {
                        try {
                            midPoint.set((event.getX(0) + event.getX(1)) / 2.0F,
                                    (event.getY(0) + event.getY(1)) / 2.0F);
                        } catch (Throwable e) {
                            logger.log("midPoint() throws exception: " + e.getMessage());
                        }
                        touchMode = TOUCH_ZOOM;
                    }
                } catch (Throwable t) {
                }
                try {
                    startScale = getScale();
                } catch (Throwable t) {
                }
                break;
                
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = TOUCH_NONE;
                break;
                
            case MotionEvent.ACTION_MOVE:
            	if (touchMode == TOUCH_ZOOM) {
            		newDistance = spacing(event);
            		// Zoom in as we pinch apart, zoom out as we pinch together
            		if (newDistance > 10f) {
            			// Example: startScale 1.5 with fingers 100 then 150 pixels apart gives
            			// 2.25; zoomTo clamps it between 1 and maxZoom.
            			float newScale = startScale * (newDistance / oldDistance);
            			try {
            				boolean result = zoomTo(newScale, midPoint.x, midPoint.y);
            				if (!result) {
            					logger.log("ZoomTo failed");
            				}
            			} catch (Throwable e) {
            				logger.log(new StringBuilder("TOUCH_STATE_ZOOM: ZoomTo() throws exception ")
            						.append(e.getMessage())
            						.toString());
            			}
            		}
            		break;
            	}
            	if (touchMode == TOUCH_DRAG) {
                    int deltaX = 0;
                    int deltaY = 0;
                    
                    // -1 means no previous point, so the first move only records its position.
                    if (lastX == -1) {
                        lastX = touchX;
                        lastY = touchY;
                    } else {
                    	deltaX = touchX - lastX;
                        deltaY = touchY - lastY;
                    }
                    
                    lastX = touchX;
                    lastY = touchY;

                    if (bitmapDisplayed != null) {
                        // Only a move with horizontal change pans, and only while zoomed;
                        // horizontal centring then keeps a gap from opening at the side edges.
                        if (!(deltaX == 0)) {
                            // pan only when zoomed in
                            if (getScale() > 1) {
                                super.postTranslate(deltaX, deltaY);

                                center(false, false);
                                center(true, false);
                        	}
                        }
                    	setImageMatrix(getImageViewMatrix());
                    }
            	}
                break;
        }
        
        return true;
    }
}
