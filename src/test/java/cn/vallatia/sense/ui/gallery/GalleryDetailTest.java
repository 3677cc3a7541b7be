/*
 * Drives GalleryDetailActivity for fixture item i2. It checks paging through three images with an
 * "n/3" counter and per-image descriptions, the author and comment count, a tap on the image
 * toggling the bottom panel, and the comment button opening CommentActivity. Leaving the screen
 * records one browse, both as a count and as a browseInfo relation entry. Other tests cover
 * favouriting into the local database, a share attempt that fails, the reload view for an unknown
 * id, and taps before loading finishes.
 */
package cn.vallatia.sense.ui.gallery;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.vallatia.sense.R;
import cn.vallatia.sense.model.bean.Favorites;
import cn.vallatia.sense.support.db.DatabaseManager;
import cn.vallatia.sense.ui.comment.CommentActivity;
import cn.vallatia.sense.ui.detail.DetailTestBase;

import com.avos.avoscloud.AVObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.support.v4.view.ViewPager;

import roboguice.RoboGuice;

import java.util.concurrent.Callable;

import static org.junit.Assert.*;

public class GalleryDetailTest extends DetailTestBase {

    @Test
    public void pagesImagesWithCountDescriptionsAuthorAndTogglesPanel() throws Exception {
        ActivityController<GalleryDetailActivity> c = open(GalleryDetailActivity.class, false, "EXTRA_ITEM_ID", "i2");
        Activity a = c.get();
        // The counter shows the current page plus one over the image count, so page 0 of 3 reads
        // "1/3".
        assertEquals("1/3", text(a, R.id.gallery_current_count));
        assertEquals("街拍", text(a, R.id.tv_title));
        assertEquals("第一张", text(a, R.id.content));
        assertEquals("感官编辑部", text(a, R.id.author_name));
        assertEquals("1", text(a, R.id.comment_count_text));
        ViewPager p = (ViewPager) a.findViewById(R.id.viewpager);
        assertEquals(3, p.getAdapter().getCount());
        p.setCurrentItem(1);
        idle();
        assertEquals("2/3", text(a, R.id.gallery_current_count));
        assertEquals("第二张", text(a, R.id.content));
        View panel = a.findViewById(R.id.bottom_content_layout);
        // Uses the pager's first child view and waits until its image view is visible, because a
        // tap on an image that is not yet shown would not reach a listener.
        final View img = ((ViewGroup) p.getChildAt(0)).findViewById(R.id.iv_image);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return img.getVisibility() == View.VISIBLE;
            }
        });
        // Each tap flips the bottom panel, so two taps return it to VISIBLE.
        tap(img);
        assertEquals(View.GONE, panel.getVisibility());
        tap(img);
        assertEquals(View.VISIBLE, panel.getVisibility());
        a.findViewById(R.id.tv_send_comment).performClick();
        Intent i = next(a);
        assertEquals(CommentActivity.class.getName(), cls(i));
        assertEquals("i2", i.getStringExtra("EXTRA_ITEM_ID"));
        // The intent carries the comment count, 1, which matches the count shown on screen.
        assertEquals(1, i.getIntExtra("EXTRA_ITEM_COMMENT_SIZE", -1));
        // Opening the screen once raises browseCount to 1.
        assertEquals(1, row("Item", "i2").getInt("browseCount"));
        c.pause().stop().destroy();
        idle();
        // The browse record is only checked after the activity is destroyed and the work has
        // idled, and exactly one browseInfo entry is expected.
        assertEquals(1, ids(row("Item", "i2").<AVObject>getRelation("browseInfo").getQuery()).size());
    }

    static void tap(View v) {
        // A down and an up at the same point, 9 ms apart, dispatched straight to the view, act as
        // a short tap.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void favoriteAndShare() throws Exception {
        Activity a = open(GalleryDetailActivity.class, false, "EXTRA_ITEM_ID", "i2").get();
        ImageView f = (ImageView) a.findViewById(R.id.favorite_image);
        // Before the click the icon is the plain favourite mipmap; after it, the selected mipmap.
        assertEquals(R.mipmap.fav_iv, icon(f));
        f.performClick();
        idle();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.fav_select_iv, icon(f));
        // No user is logged in, so the favourite goes to the local DatabaseManager list, with
        // fields taken from the loaded item.
        Favorites s = RoboGuice.getInjector(a).getInstance(DatabaseManager.class).getFavoriteList().get(0);
        assertEquals("i2", s.getItemId());
        assertEquals("gallery", s.getType());
        assertEquals("街拍", s.getTitle());
        assertEquals("感官编辑部", s.getAuthorName());
        share(a, R.id.share_image, "QQ空间");
        // The toast expected here joins a fixed failure prefix with the platform message about the
        // missing QZone client.
        assertEquals("分享失败QZone 客户端未安装", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownItemShowsReloadView() throws Exception {
        Activity a = open(GalleryDetailActivity.class, false, "EXTRA_ITEM_ID", "none").get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.reload_data).getVisibility());
    }

    @Test
    public void tapsAndLeavingBeforeTheGalleryLoadsDoNotCrash() throws Exception {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), GalleryDetailActivity.class).putExtra("EXTRA_ITEM_ID", "i2");
        // Only create, start and resume run, with no idle(), so the item has not loaded when the
        // buttons are tapped.
        ActivityController<GalleryDetailActivity> c = Robolectric.buildActivity(GalleryDetailActivity.class, in).create().start().resume();
        c.get().findViewById(R.id.share_image).performClick();
        c.get().findViewById(R.id.favorite_image).performClick();
        // Neither click may open a dialog or store a favourite while the data is absent. The test
        // passes if destroying the activity afterwards does not crash.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(RoboGuice.getInjector(c.get()).getInstance(DatabaseManager.class).getFavoriteList().isEmpty());
        c.pause().stop().destroy();
        idle();
    }
}
