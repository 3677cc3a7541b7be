/*
 * Holds the container for whichever page is showing, and answers whether that page's scrolling
 * view is at its top. The owner must call setCurrentScrollableContainer each time the visible page
 * changes. Otherwise isTop checks a stale view. isTop picks a test by the view's class and falls
 * back to canScrollVertically.
 */
package cn.vallatia.sense.support.helper;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * Tells ScrollableLayout whether the current page's scrolling view is at its top.
 */
public class ScrollableHelper {

    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer mCurrentScrollableContainer;

    public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
        this.mCurrentScrollableContainer = scrollableContainer;
    }

    public View getScrollableView() {
        return mCurrentScrollableContainer == null ? null : mCurrentScrollableContainer.getScrollableView();
    }

    /**
     * A null view counts as top, so with no container set the outer layout treats the content as
     * not scrolled.
     */
    public boolean isTop() {
        View view = getScrollableView();
        if (view == null) {
            return true;
        }
        if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            // For linear layouts the first visible position and its child's offset are checked.
            // For example, position 0 with the first child's top at 8 and padding top 8 is top.
            // With the top at -20 the list is partly scrolled.
            if (manager instanceof LinearLayoutManager) {
                int first = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
                if (first > 0) {
                    return false;
                }
                View child = recyclerView.getChildAt(0);
                // A missing first child means the list is empty, which counts as top.
                return child == null || child.getTop() >= recyclerView.getPaddingTop();
            }
            // Other layout managers fall back to asking whether the view can still scroll up.
            return !recyclerView.canScrollVertically(-1);
        }
        if (view instanceof AbsListView) {
            AbsListView listView = (AbsListView) view;
            if (listView.getFirstVisiblePosition() > 0) {
                return false;
            }
            View child = listView.getChildAt(0);
            return child == null || child.getTop() >= listView.getPaddingTop();
        }
        if (view instanceof ScrollView) {
            // ScrollView and WebView use scrollY directly. Any value of 0 or less is treated as
            // top.
            return view.getScrollY() <= 0;
        }
        if (view instanceof WebView) {
            return view.getScrollY() <= 0;
        }
        // Any other view is asked whether it can scroll up by a negative amount.
        return !view.canScrollVertically(-1);
    }
}
