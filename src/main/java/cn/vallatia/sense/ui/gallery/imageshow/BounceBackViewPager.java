/*
 * Adds an elastic overscroll to a ViewPager by translating the whole pager instead of scrolling
 * it. Every event still reaches ViewPager's own handling.
 */
package cn.vallatia.sense.ui.gallery.imageshow;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that follows a drag past its first or last page with damped resistance and springs
 * back when the finger lifts.
 */
public class BounceBackViewPager extends ViewPager {

    private float lastX;
    private float overscroll;

    public BounceBackViewPager(Context context) {
        super(context);
    }

    public BounceBackViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Records the position during interception too, so a drag the pager takes over mid-gesture
        // has a starting point.
        lastX = ev.getRawX();
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen x is used because the translation moves the view, which would shift
                // view-local coordinates.
                float dx = ev.getRawX() - lastX;
                lastX = ev.getRawX();
                if (overscroll != 0 || !canScrollHorizontally(dx > 0 ? -1 : 1)) {
                    // Damps the movement to a third: a 90 px finger move shifts the pager 30 px.
                    float next = overscroll + dx / 3f;
                    // Returning across the resting point hands the drag back to the pager.
                    overscroll = overscroll != 0 && Math.signum(next) != Math.signum(overscroll) ? 0 : next;
                    // Example: at 10 px, a -60 px move gives -10, which crosses zero, so the pager
                    // returns to rest at 0.
                    setTranslationX(overscroll);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (overscroll != 0) {
                    overscroll = 0;
                    // Springs back over 200 ms.
                    animate().translationX(0).setDuration(200).start();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
