/*
 * Robolectric tests of TagsListActivity: the title, a row per published item with the tag, the
 * screen each row opens by type, back, and paging at the list end. open() starts the screen the
 * way the app does: MoveToHelper runs from a blank host activity, and the screen is built from the
 * intent the host started. stop() reports the scroll-idle event that triggers the next page load.
 * rows() renders every adapter position with no recycled view and joins category, title and author
 * with "|".
 */
package cn.vallatia.sense.ui.tags_list;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.vallatia.sense.AppTestBase;
import cn.vallatia.sense.R;
import cn.vallatia.sense.support.helper.MoveToHelper;
import cn.vallatia.sense.ui.detail.ArticleDetailActivity;
import cn.vallatia.sense.ui.gallery.GalleryDetailActivity;
import cn.vallatia.sense.ui.video.VideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class TagsListTest extends AppTestBase {

    public static List<String> rows(ListView lv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            android.view.View v = lv.getAdapter().getView(i, null, lv);
            out.add(((TextView) v.findViewById(R.id.tv_category)).getText() + "|"
                    + ((TextView) v.findViewById(R.id.tv_title)).getText() + "|"
                    + ((TextView) v.findViewById(R.id.tv_author)).getText());
        }
        return out;
    }

    public static Intent tap(Activity a, ListView lv, int i) {
        // Passes a null view; the id equals the position.
        lv.performItemClick(null, i, i);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void listsPublishedItemsWithTheTagAndOpensEachByType() throws Exception {
        load("items.json");
        Activity a = open("穿搭");
        assertEquals("穿搭", ((TextView) a.findViewById(R.id.title_bar_center_text)).getText().toString());
        ListView lv = (ListView) a.findViewById(R.id.lv_tags_list);
        assertEquals(Arrays.asList("文章|春装|作者/编辑部", "多图|图集|作者/编辑部", "视频|旅行视频|作者/编辑部"), rows(lv));

        Intent in = tap(a, lv, 0);
        assertEquals(ArticleDetailActivity.class.getName(), in.getComponent().getClassName());
        assertEquals("t1", in.getStringExtra("EXTRA_ITEM_ID"));
        in = tap(a, lv, 1);
        assertEquals(GalleryDetailActivity.class.getName(), in.getComponent().getClassName());
        assertEquals("t2", in.getStringExtra("EXTRA_ITEM_ID"));
        in = tap(a, lv, 2);
        assertEquals(VideoActivity.class.getName(), in.getComponent().getClassName());
        assertEquals("t3", in.getStringExtra("EXTRA_ITEM_ID"));
        assertEquals("http://127.0.0.1/v.mp4", in.getStringExtra(VideoActivity.EXTRA_VIDEO_URL));

        a.findViewById(R.id.iv_image_back).performClick();
        assertTrue(a.isFinishing());
    }

    static Activity open(String tag) throws Exception {
        // The host only exists to capture the real intent MoveToHelper sends, so the test uses the
        // same extras as the app.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MoveToHelper.moveToTagsListView(host, tag);
        Activity a = Robolectric.buildActivity(TagsListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        idle();
        return a;
    }

    /** The list stops scrolling at its end, as after the user's drag. */
    static void stop(ListView lv) {
        ((AbsListView.OnScrollListener) ReflectionHelpers.getField(lv, "mOnScrollListener"))
                .onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void pagingRecoversFromFailedAndEmptyPagesAndTheFooterOpensNothing() throws Exception {
        load("items.json");
        Activity a = open("穿搭");
        ListView lv = (ListView) a.findViewById(R.id.lv_tags_list);
        // Offline, reaching the end shows the network toast and adds no loading footer.
        net(false);
        stop(lv);
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertEquals(0, lv.getFooterViewsCount());
        // A load started online and drained offline must not leave paging stuck: the next online
        // stop still adds the footer.
        net(true);
        stop(lv);
        net(false);
        idle();
        net(true);
        stop(lv);
        assertEquals(1, lv.getFooterViewsCount());
        // Position 3 is the footer after the three rows. Tapping it with id -1 must open nothing.
        lv.performItemClick(lv.getAdapter().getView(3, null, lv), 3, -1);
        assertNull(shadowOf(a).getNextStartedActivity());
        // The load finds no new items, so the footer goes, the count stays 3, and the next stop
        // shows the last-page toast without a footer.
        idle();
        assertEquals(0, lv.getFooterViewsCount());
        assertEquals(3, lv.getCount());
        stop(lv);
        assertEquals("最后一页", ShadowToast.getTextOfLatestToast());
        assertEquals(0, lv.getFooterViewsCount());

        // A tag with no items never adds a footer at the list end.
        lv = (ListView) open("包包").findViewById(R.id.lv_tags_list);
        stop(lv);
        assertEquals(0, lv.getFooterViewsCount());
    }
}
