/*
 * Robolectric tests of the main feed: the banners, the tab row and list rows, which detail screen
 * each row or banner opens, paging to a last page, pull to refresh, and the saved list shown
 * offline with a reload view. page() finds the CategoryFragment of the current tab among the
 * children of the fragment tagged "Content". list() and ids() read that page's ListView and its
 * data. refresh() calls the SwipeRefreshLayout listener directly. scrollToEnd() moves the clock so
 * a smooth scroll and any page load it triggers can finish.
 */
package cn.vallatia.sense.ui.main;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.vallatia.sense.R;
import cn.vallatia.sense.SenseApplication;
import cn.vallatia.sense.model.bean.Item;
import cn.vallatia.sense.ui.main.fragment.CategoryFragment;

import com.avos.avoscloud.AVObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainFeedTest extends MainTestBase {

    /**
     * The visible tab is the child fragment whose user-visible hint is set. If none is found, this
     * returns null and list() and ids() fail with a NullPointerException.
     */
    static CategoryFragment page(MainActivity a) {
        for (Fragment f : a.getSupportFragmentManager().findFragmentByTag("Content").getChildFragmentManager().getFragments())
            if (f instanceof CategoryFragment && f.getUserVisibleHint()) return (CategoryFragment) f;
        return null;
    }

    static ListView list(MainActivity a) {
        return (ListView) page(a).getScrollableView();
    }

    /**
     * Reads the adapter's data list, not laid-out views, so the count includes rows scrolled off
     * screen.
     */
    static List<String> ids(MainActivity a) {
        List<String> ids = new ArrayList<>();
        for (Item i : page(a).getDataList()) ids.add(i.getObjectId());
        return ids;
    }

    /** What the refresh gesture starts. */
    static void refresh(MainActivity a) throws Exception {
        // Reads the private field named mListener of the support SwipeRefreshLayout. If that field
        // is renamed, this reflection fails.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(a.findViewById(R.id.refresh_layout))).onRefresh();
        idle();
    }

    static void scrollToEnd(ListView lv) {
        // getCount() includes any header or footer rows, so this scrolls to the very last row.
        lv.smoothScrollToPosition(lv.getCount() - 1);
        // 30 steps of 100 ms give the scroll and the load it starts 3 s of clock.
        for (int i = 0; i < 30; i++) idleFor(100);
    }

    @Test
    public void feedShowsBannersTabsRowsAndOpensScreensByType() throws Exception {
        load("feed.json");
        MainActivity a = main();
        View root = a.getWindow().getDecorView();
        List<String> t = texts(root);
        // Passing t.toString() as the message prints every text found when the check fails.
        assertTrue(t.toString(), t.containsAll(Arrays.asList("横幅文章", "横幅视频", "文章一", "编辑部", "推荐", "7浏览", "图集一", "8浏览", "视频一")));
        // The 13 tabs must appear in this order, starting at the first one.
        assertEquals(Arrays.asList("精选", "穿搭", "鞋包", "美护", "跟她学", "美食", "萌宠", "时尚", "种草", "旅行", "设计", "影视", "情感"),
                t.subList(t.indexOf("精选"), t.indexOf("精选") + 13));
        // More than one banner uses the carousel view and hides the single-banner view; the next
        // test covers the opposite case.
        assertEquals(View.VISIBLE, a.findViewById(R.id.banner_view_real).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.banner_view_single).getVisibility());
        ListView lv = list(a);
        // 20 rows is one page.
        assertEquals(20, lv.getCount());
        // Rows 0, 1 and 2 are an article, a gallery and a video. Only the video intent carries a
        // URL.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        assertEquals("ArticleDetailActivity:i01", next(a));
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        assertEquals("GalleryDetailActivity:i02", next(a));
        lv.performItemClick(lv.getChildAt(2), 2, 2);
        assertEquals("VideoActivity:i03:http://127.0.0.1/v1.mp4", next(a));
        ((View) withText(root, "横幅视频").getParent()).performClick();
        assertEquals("VideoActivity:i03:http://127.0.0.1/v1.mp4", next(a));
        ((View) withText(root, "横幅文章").getParent()).performClick();
        assertEquals("ArticleDetailActivity:i01", next(a));
        // Switching tab loads that channel, which holds a single item.
        withText(root, "穿搭").performClick();
        idle();
        assertEquals(Arrays.asList("i97"), ids(a));
    }

    @Test
    public void oneBannerShowsTheSingleView() throws Exception {
        load("one-banner.json");
        MainActivity a = main();
        assertEquals(View.GONE, a.findViewById(R.id.banner_view_real).getVisibility());
        View single = a.findViewById(R.id.banner_view_single);
        assertEquals(View.VISIBLE, single.getVisibility());
        assertTrue(texts(single).contains("单个横幅"));
        single.performClick();
        assertEquals("GalleryDetailActivity:i02", next(a));
    }

    @Test
    public void scrollingLoadsTheNextPageThenSaysLastPage() throws Exception {
        load("feed.json");
        MainActivity a = main();
        ListView lv = list(a);
        // The first scroll adds a second page of two items (i21, i22), giving 22, with no
        // last-page toast yet. The second scroll finds nothing more, shows the toast and keeps 22.
        scrollToEnd(lv);
        List<String> ids = ids(a);
        assertEquals(22, ids.size());
        assertEquals(Arrays.asList("i01", "i02", "i03"), ids.subList(0, 3));
        assertEquals(Arrays.asList("i21", "i22"), ids.subList(20, 22));
        assertEquals(22, lv.getCount());
        assertNotEquals("最后一页", ShadowToast.getTextOfLatestToast());
        scrollToEnd(lv);
        assertEquals("最后一页", ShadowToast.getTextOfLatestToast());
        assertEquals(22, lv.getCount());
        // Refreshing drops back to the first 20, and scrolling again reloads page two, so a
        // refresh resets paging.
        refresh(a);
        assertEquals(20, ids(a).size());
        lv.setSelection(0);
        idle();
        scrollToEnd(lv);
        assertEquals(22, ids(a).size());
    }

    @Test
    public void tappingTheLoadingHeaderOpensNothing() throws Exception {
        load("feed.json");
        // The first instance loads the feed. With categoryRefreshFlag cleared, the second shows
        // one header row.
        main();
        SenseApplication.getApplication().categoryRefreshFlag.clear();
        MainActivity a = main();
        ListView lv = list(a);
        assertEquals(1, lv.getHeaderViewsCount());
        // Position 0 is the header and opens nothing; the first item moves to position 1.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        assertNull(shadowOf(a).getNextStartedActivity());
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        assertEquals("ArticleDetailActivity:i01", next(a));
    }

    /** No banners; a gallery of three pictures, then one of two. */
    @Test
    public void noBannersAndARecycledGalleryRow() throws Exception {
        load("galleries.json");
        MainActivity a = main();
        // With the network up the reload view stays hidden, and without banners both banner views
        // are hidden.
        assertEquals(View.GONE, a.findViewById(R.id.reload_view).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.banner_view_real).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.banner_view_single).getVisibility());
        ListView lv = list(a);
        assertTrue(texts(lv).containsAll(Arrays.asList("三张", "两张")));
        final View row = lv.getChildAt(0);
        final ImageView third = (ImageView) row.findViewById(R.id.item_gallery_imageview_3);
        // Waits until the third picture of row 0 is loaded, so its drawable no longer comes from
        // the default background.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(third.getDrawable()).getCreatedFromResId() != R.drawable.image_default_bg;
            }
        });
        // Rebinding that row to item 1, a gallery with two pictures, must reset the third image to
        // the default so the old picture does not stay.
        lv.getAdapter().getView(1, row, lv);
        assertEquals(R.drawable.image_default_bg, shadowOf(third.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aChannelOfExactlyTwentyItemsEndsInLastPage() throws Exception {
        load("feed.json");
        // Moving i21 and i22 to another topic leaves exactly 20 items in the first channel, so the
        // full first page is followed by an empty second page.
        for (String id : Arrays.asList("i21", "i22")) {
            AVObject o = AVObject.createWithoutData("Item", id);
            o.put("topicList", Arrays.asList("穿搭"));
            o.saveInBackground();
        }
        idle();
        MainActivity a = main();
        ListView lv = list(a);
        scrollToEnd(lv);
        assertEquals(20, ids(a).size());
        scrollToEnd(lv);
        assertEquals("最后一页", ShadowToast.getTextOfLatestToast());
        assertEquals(20, lv.getCount());
    }

    @Test
    public void pullToRefreshShowsTheNewestItem() throws Exception {
        load("feed.json");
        MainActivity a = main();
        // Weight 119 and the current publish time in the first topic should put this item first
        // after a refresh.
        AVObject art = new AVObject("Article");
        art.put("title", "新文章");
        AVObject o = new AVObject("Item");
        o.put("type", "article");
        o.put("status", "已发布");
        o.put("indexWeight", 119);
        o.put("topicList", Arrays.asList("精选"));
        o.put("publishedAt", new Date());
        o.put("article", art);
        o.saveInBackground();
        idle();
        SwipeRefreshLayout srl = (SwipeRefreshLayout) a.findViewById(R.id.refresh_layout);
        long t = SystemClock.uptimeMillis();
        // A synthetic drag goes down at y=100, moves in 60 px steps to 900 and lifts, all at one
        // timestamp. That is enough to leave the layout refreshing.
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        for (int y = 120; y <= 900; y += 60) srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200, y, 0));
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, 900, 0));
        assertTrue(srl.isRefreshing());
        // refresh(a) runs the load and drains it. When it ends, the spinner stops and the new item
        // leads the list.
        refresh(a);
        assertFalse(srl.isRefreshing());
        assertEquals(o.getObjectId(), ids(a).get(0));
        assertTrue(texts(list(a)).contains("新文章"));
        assertEquals("刷新成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedListShowsWithoutNetworkAndReloadViewRecovers() throws Exception {
        load("feed.json");
        // The first instance stores the feed. The flag is cleared and the network turned off, so
        // the second instance must show the saved 20 items and the reload view.
        main();
        SenseApplication.getApplication().categoryRefreshFlag.clear();
        net(false);
        MainActivity b = main();
        idleFor(1000);
        idle();
        assertEquals(20, ids(b).size());
        assertTrue(texts(list(b)).contains("文章一"));
        View reload = b.findViewById(R.id.reload_view);
        assertEquals(View.VISIBLE, reload.getVisibility());
        // An offline reload fails with a toast and keeps the view. Once online, the reload
        // succeeds and hides it.
        reload.performClick();
        idle();
        assertEquals("数据刷新失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, reload.getVisibility());
        net(true);
        reload.performClick();
        idle();
        assertEquals("刷新成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, reload.getVisibility());
    }
}
