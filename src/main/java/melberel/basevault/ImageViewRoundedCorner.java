/*
 * Draws its bitmap drawable clipped to a rectangle with rounded corners. It does this by painting
 * a rounded mask into an offscreen bitmap and compositing the image into it. It also acts as a
 * touch listener that swaps between the pressed and normal button images.
 */
package melberel.basevault;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import melberel.MediaVault.R;

public class ImageViewRoundedCorner extends ImageView implements View.OnTouchListener 
{
	public ImageViewRoundedCorner(Context context) 
	{
		super(context);
	}
	
	public ImageViewRoundedCorner(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	public ImageViewRoundedCorner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas){
		
	BitmapDrawable drawable = (BitmapDrawable) this.getDrawable();
	
	// Returning early when there is no drawable or no size avoids creating a zero-sized bitmap
	// below.
	if (drawable == null || this.getWidth() == 0 || this.getHeight() == 0) return;

	Bitmap fullSizeBitmap = drawable.getBitmap(); 

	int cornerRadius = 5;
	int imageWidth = getMeasuredWidth();
	int imageHeight = getMeasuredHeight();

	Bitmap scaledBitmap;
	
	// Scaling happens only when the measured size differs from the bitmap's; the image is then
	// stretched to fill the view without keeping its aspect ratio.
	if (imageWidth == fullSizeBitmap.getWidth() && imageHeight == fullSizeBitmap.getHeight()) 
	{
		scaledBitmap = fullSizeBitmap;
	}
	else  
	{
		scaledBitmap = Bitmap.createScaledBitmap(fullSizeBitmap, imageWidth,
			imageHeight, true);  
	}
	
	Context mContext = this.getContext();
	Bitmap roundBitmap =  Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
	Canvas newCanvas = new Canvas(roundBitmap);  

	float density = mContext.getResources().getDisplayMetrics().density;
  
	int left = 0, top = 0, right = imageWidth, bottom = imageHeight;

	// create the rectangle covering the entire image
	
	Rect rect = new Rect(left, top, right, bottom);
	RectF rectF = new RectF(rect);
	// The radius of 5 is converted to pixels by screen density, so at density 2.0 the corners get
	// a 10-pixel radius.
	float rx = cornerRadius * density;  
	float ry = rx;
  
	// draw the rounded corner mask on a transparent background
	
	Paint paint = new Paint();
	paint.setAntiAlias(true);
	newCanvas.drawARGB(0, 0, 0, 0);
	final int color = 0xff424242;
	paint.setColor(color);
	
	// draw the rounded rectangle
	
	newCanvas.drawRoundRect(rectF, rx, ry, paint); 
	// With SRC_IN the image drawn next is kept only where the rounded rectangle was painted, so
	// the corners stay transparent and the mask colour itself never shows.
	paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    
    // draw the image
	
	newCanvas.drawBitmap(scaledBitmap, 0, 0, paint);  
	
	canvas.drawBitmap(roundBitmap, 0, 0, null);
    
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		boolean retVal = false;
		
		switch(event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			setImageResource(R.drawable.button_pressed);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setImageResource(R.drawable.button_normal);
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_OUTSIDE:
		default:
			break;
		}
		
		// Returning false leaves the event unconsumed, so other handlers still receive it.
		return retVal;
	}
}
