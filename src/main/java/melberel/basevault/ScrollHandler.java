/*
 * Horizontal strip laying out the previous, current and next picture views side by side, each the
 * strip's full width, with a 20-pixel gap view between neighbours; a Scroller animates scrolling
 * along it. The optional layout listener runs after a layout that reports a change.
 */
package melberel.basevault;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;
import melberel.MediaVault.R;

class ScrollHandler extends LinearLayout {
    private Scroller scroller;
    private Runnable layoutListener = null;
    private int scrollIndex = -1;

    public ScrollHandler(Context context) {
        super(context);
        scroller = new Scroller(context);
    }

    public ScrollHandler(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    public final void setLayoutListener(Runnable layoutListener) {
        this.layoutListener = layoutListener;
    }

    @Override public void computeScroll() {
        // Called on each draw; while the Scroller runs, its offset is applied and another redraw
        // posted, stopping once the animation ends.
        if (!scroller.computeScrollOffset()) return;
        scrollTo(scroller.getCurrX(), scroller.getCurrY());
        postInvalidate();
    }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int w = r - l;
        // These five ids must all be children here; a missing one makes layout throw a
        // NullPointerException.
        View[] views =
            new View[] {
                findViewById(R.id.previousImage),
                findViewById(R.id.currentImage),
                findViewById(R.id.nextImage)
            };
        // Images side by side with a 20 pixel gap between them
        int x = 0;
        for (View v : views) {
            v.layout(x, 0, x + w, b - t);
            x += w + 20;
        }

        // Gaps begin where each picture ends: width 480 puts pictures at 0, 500 and 1000 and gaps
        // at 480 and 980.
        x = w;
        for (int j = 0; j < 2; j++) {
            View v = findViewById(
                    (j == 0) ? R.id.firstGap : R.id.secondGap);
            v.layout(x, 0, x + 20, b - t);
            x += 20 + w;
        }

        boolean sizeChanged = changed;
        if (sizeChanged && layoutListener != null) {
            layoutListener.run();
        }
    }
}
