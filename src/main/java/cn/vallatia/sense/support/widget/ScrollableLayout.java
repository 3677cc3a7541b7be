/*
 * Lets a header above a scrolling list be scrolled away as part of one vertical gesture. onMeasure
 * makes the layout taller than its given height by the header's height, which becomes maxY, the
 * scroll range. dispatchTouchEvent sees every touch before the children do and locks each gesture
 * to vertical or horizontal. It scrolls the layout itself while canMoveLayout allows, and the
 * event still reaches the children, except that it may be turned into a cancel. A release becomes
 * a Scroller fling that computeScroll plays out, and every position change goes through scrollTo,
 * which clamps to 0..maxY and tells the listener.
 */
package cn.vallatia.sense.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import cn.vallatia.sense.support.helper.ScrollableHelper;

/**
 * Vertical layout whose first child is a header. Dragging up scrolls the header away before the
 * current inner list scrolls; dragging down brings it back once that list is at its top. The
 * children below the header fill the layout's own height.
 */
public class ScrollableLayout extends LinearLayout {

    /**
     * Receives each position after clamping: currentY runs from 0, with the header fully shown, to
     * maxY, with it fully hidden.
     */
    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);
    }

    private final ScrollableHelper mHelper = new ScrollableHelper();
    private final Scroller mScroller;
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private final int mMaximumVelocity;
    private VelocityTracker mVelocityTracker;
    private OnScrollListener onScrollListener;
    /**
     * Header height from the last measure, and so the furthest the layout scrolls.
     */
    private int maxY;
    /**
     * The layout's own scroll offset, kept in step with getScrollY by scrollTo.
     */
    private int currentY;
    private float mDownX;
    private float mDownY;
    /**
     * Y of the previous event, so each MOVE gives only the step since the last one.
     */
    private float mLastY;
    private boolean verticalDrag;
    private boolean horizontalDrag;
    /**
     * Set once this gesture has scrolled the layout, so the release can decide whether to cancel.
     */
    private boolean movedLayout;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public ScrollableHelper getHelper() {
        return mHelper;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View head = getChildAt(0);
        if (head != null) {
            // Measuring the header with an unspecified height gives its full natural height,
            // whatever room the layout has.
            measureChildWithMargins(head, widthMeasureSpec, 0, MeasureSpec.UNSPECIFIED, 0);
            maxY = head.getMeasuredHeight();
        }
        // Example: given 800 px and a 300 px header, the layout measures 1100 px, so after
        // scrolling 300 px the children under the header fill exactly the 800 px on screen. With
        // no children, maxY keeps its previous value.
        int height = MeasureSpec.getSize(heightMeasureSpec) + maxY;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        // If the header got shorter, the scroll is pulled back inside the new range.
        if (currentY > maxY) {
            scrollTo(0, maxY);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        // The tracker is created on the first event of a gesture and released on UP or CANCEL.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mLastY = y;
                verticalDrag = false;
                horizontalDrag = false;
                movedLayout = false;
                // A new touch stops a running fling, so the finger catches the header where it is.
                mScroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(x - mDownX);
                float dy = Math.abs(y - mDownY);
                if (!verticalDrag && !horizontalDrag) {
                    // The direction is decided once per gesture: the larger axis wins once it
                    // passes the slop. With a slop of 16, dx 5 and dy 20 make a vertical drag, and
                    // a tie leaves the gesture undecided.
                    if (dy > mTouchSlop && dy > dx) {
                        verticalDrag = true;
                    } else if (dx > mTouchSlop && dx > dy) {
                        horizontalDrag = true;
                    }
                }
                // Positive when the finger moves up, the same sign as the scroll offset; mLastY
                // advances even before the direction is known.
                int deltaY = (int) (mLastY - y);
                mLastY = y;
                // Moving the layout with the finger leaves the finger still relative to the inner
                // list, so the list only scrolls once the header is gone (or back in place).
                if (verticalDrag && canMoveLayout(deltaY)) {
                    scrollBy(0, deltaY);
                    movedLayout = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (verticalDrag) {
                    // Velocity in pixels per second, capped at the maximum, then negated so an
                    // upward fling is positive like deltaY.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    int velocityY = (int) -mVelocityTracker.getYVelocity();
                    if (Math.abs(velocityY) > mMinimumVelocity && canMoveLayout(velocityY)) {
                        // The fling stays between 0 and maxY, and computeScroll applies each step.
                        mScroller.fling(0, currentY, 0, velocityY, 0, 0, 0, maxY);
                        invalidate();
                    }
                }
                recycleVelocityTracker();
                // A drag that only moved the header must not end as a click inside the list.
                if (movedLayout && currentY < maxY) {
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean canMoveLayout(int deltaY) {
        // Upward moves are allowed until the header is hidden. Downward moves are allowed only
        // while part of it is hidden and the helper reports the inner list at its top. Example:
        // currentY 0 with deltaY -10 gives false, so the touch only reaches the list.
        return (deltaY > 0 && currentY < maxY) || (deltaY < 0 && currentY > 0 && mHelper.isTop());
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            // Keeps frames coming until the scroller reports it has finished.
            postInvalidate();
        }
    }

    @Override
    public void scrollBy(int x, int y) {
        // Ignores x and adds y to the tracked offset; scrollTo does the clamping.
        scrollTo(0, currentY + y);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamps to 0..maxY, so maxY 300 and y 350 give 300. The listener is called on every call,
        // even when the value did not change.
        currentY = Math.max(0, Math.min(y, maxY));
        super.scrollTo(0, currentY);
        if (onScrollListener != null) {
            onScrollListener.onScroll(currentY, maxY);
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Lets an enclosing SwipeRefreshLayout pull only when header and list are both at the top.
        if (direction < 0) {
            return currentY > 0 || !mHelper.isTop();
        }
        // Upward scrolling is possible while any of the header still shows, or when the layout's
        // own content can scroll.
        return currentY < maxY || super.canScrollVertically(direction);
    }
}
