/*
 * Tab bar for a ViewPager. setViewPager builds one TextView per page from the adapter's titles, so
 * the adapter must be set first. It also adds a listener to the pager. Scrolling stores the page
 * and fraction and redraws the indicator. Selecting a page recolors the tabs and scrolls the
 * strip. A tab click sets the pager's page, which feeds back through the same listener.
 */
package cn.vallatia.sense.support.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Horizontally scrolling row of tabs, one per page title of the pager's adapter, with an
 * indicator under the selected tab that follows the pager while it scrolls.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private static final int TEXT_COLOR = Color.parseColor("#999999");
    private static final int SELECTED_TEXT_COLOR = Color.parseColor("#333333");

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    /**
     * Indicator height and tab padding are stored in pixels, converted from 2dp and 12dp.
     */
    private final int indicatorHeight;
    private final int tabPadding;
    private ViewPager pager;
    private int currentPosition;
    /**
     * Fraction of the way from currentPosition toward the next page, from 0 up to but not
     * including 1. onDraw uses it to slide the indicator.
     */
    private float currentPositionOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport lets a short row of tabs stretch to the strip's full width instead of
        // wrapping its content.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // A HorizontalScrollView skips onDraw by default. Without this the indicator would never
        // be drawn.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = dp(2);
        tabPadding = dp(12);
        indicatorPaint.setColor(SELECTED_TEXT_COLOR);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        tabsContainer.removeAllViews();
        // Tabs are built once from the adapter's count. Pages added to the adapter later get no
        // tab until setViewPager is called again.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is captured per tab through the final local, so each click selects
                    // its own page.
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentPositionOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                updateTabs(position);
            }
        });
        currentPosition = pager.getCurrentItem();
        // Colors and scrolls to the page already showing, since no selection event comes for it.
        updateTabs(currentPosition);
    }

    private void updateTabs(int selected) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == selected ? SELECTED_TEXT_COLOR : TEXT_COLOR);
        }
        final View tab = tabsContainer.getChildAt(selected);
        if (tab != null) {
            // Posted so it runs after the strip has laid out, when the tab's left and width are
            // known. For a 360px strip and a tab at left 400 with width 100, it scrolls to 400 -
            // 130 = 270.
            post(new Runnable() {
                @Override
                public void run() {
                    // Keeps the selected tab in the middle of the strip where possible.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No tab exists before setViewPager or when the adapter is empty, so nothing is drawn.
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        // The indicator moves between the current and next tab. With tab 0 at 0 to 100, tab 1 at
        // 100 to 260 and an offset of 0.25, the edges are 25 and 140. On the last page there is no
        // next tab, so it stays put.
        if (next != null && currentPositionOffset > 0f) {
            left += (next.getLeft() - left) * currentPositionOffset;
            right += (next.getRight() - right) * currentPositionOffset;
        }
        int height = getHeight();
        // Each end is inset by the tab padding, so the bar spans the text area. It sits in the
        // bottom indicatorHeight pixels of the strip.
        canvas.drawRect(left + tabPadding, height - indicatorHeight, right - tabPadding, height, indicatorPaint);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
