/*
 * Lets the current zoomable image take horizontal drags, and pages only when that image cannot
 * scroll or is pinned at an edge. mCurrentView must be set to the visible TouchImageView before
 * any touch arrives, because both touch handlers read its pagerCanScroll, onLeftSide and
 * onRightSide. Both handlers apply the same rules, so the pager intercepts and handles exactly the
 * gestures it would page on.
 */
package cn.vallatia.sense.ui.gallery.imageshow;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ImageShowViewPager extends ViewPager {

    public TouchImageView mCurrentView;
    PointF last;

    public ImageShowViewPager(Context context) {
        super(context);
    }

    public ImageShowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Records the first pointer on DOWN and returns null. MOVE and UP return the offset from that
     * point, so a DOWN must come first to set last. For example, a down at (300,100) and a move to
     * (250,110) give {-50, 10}. Other actions return null.
     */
    private float[] handleMotionEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                last = new PointF(ev.getX(0), ev.getY(0));
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                PointF curr = new PointF(ev.getX(0), ev.getY(0));
                return new float[]{curr.x - last.x, curr.y - last.y};
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The pager always sees UP, so a drag it has started can settle even when the rules below
        // return false.
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            super.onTouchEvent(ev);
        }
        float[] diff = handleMotionEvent(ev);
        if (mCurrentView.pagerCanScroll())
            return super.onTouchEvent(ev);

        // With the image pinned to its right edge, a leftward drag (negative x offset) goes to the
        // pager and turns to the next page. The next check mirrors this for the left edge and a
        // rightward drag.
        if (diff != null && mCurrentView.onRightSide && diff[0] < 0) {
            return super.onTouchEvent(ev);
        }

        if (diff != null && mCurrentView.onLeftSide && diff[0] > 0) {
            return super.onTouchEvent(ev);
        }

        // A null offset here means a DOWN or another action without an offset. At either edge the
        // pager receives it so it has the start of a possible page swipe.
        if (diff == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide))
            return super.onTouchEvent(ev);
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false below leaves the gesture with the child image, so the pager intercepts
        // under the same conditions that onTouchEvent pages on.
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            super.onInterceptTouchEvent(ev);
        }
        float[] diff = handleMotionEvent(ev);
        if (mCurrentView.pagerCanScroll())
            return super.onInterceptTouchEvent(ev);

        if (diff != null && mCurrentView.onRightSide && diff[0] < 0) {
            return super.onInterceptTouchEvent(ev);
        }

        if (diff != null && mCurrentView.onLeftSide && diff[0] > 0) {
            return super.onInterceptTouchEvent(ev);
        }

        if (diff == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide))
            return super.onInterceptTouchEvent(ev);
        return false;
    }
}
