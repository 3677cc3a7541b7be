package cn.vallatia.sense.ui.tags_list;

import android.app.Activity;
import android.content.Intent;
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
        lv.performItemClick(null, i, i);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void listsPublishedItemsWithTheTagAndOpensEachByType() throws Exception {
        load("t3-items.json");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MoveToHelper.moveToTagsListView(host, "穿搭");
        Activity a = Robolectric.buildActivity(TagsListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        idle();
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
}
