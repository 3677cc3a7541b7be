/*
 * Calls public methods of several app classes directly, each taken from the RoboGuice injector
 * through get(). Covers DataManager.queryAVObject caching and failure,
 * GalleryDetailPresenter.upImageSize scaling and CommentPresenter.loadNewCommentData ordering
 * after a new comment. Also covers DisplayDialog.showDialog window sizing and cancel flags, and
 * Assertion.assertThat.
 */
package cn.vallatia.sense.support;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import cn.vallatia.common.exception.Assertion;
import cn.vallatia.sense.AppTestBase;
import cn.vallatia.sense.R;
import cn.vallatia.sense.framework.listenser.QueryCallback;
import cn.vallatia.sense.model.bean.Comment;
import cn.vallatia.sense.model.manager.DataManager;
import cn.vallatia.sense.support.widget.DisplayDialog;
import cn.vallatia.sense.ui.comment.CommentActivity;
import cn.vallatia.sense.ui.comment.CommentPresenter;
import cn.vallatia.sense.ui.gallery.GalleryDetailPresenter;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PublicCallsTest extends AppTestBase {
    /**
     * Resolves any injectable type from the injector of the Robolectric application.
     */
    static <T> T get(Class<T> c) {
        return RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(c);
    }

    @Test
    public void queryAVObjectFetchesIncludesFromCacheElseNetwork() throws Exception {
        load("users.json");
        // r[0] holds the object and r[1] the exception from the latest callback; each query
        // overwrites both.
        final Object[] r = new Object[2];
        QueryCallback<AVObject> cb = new QueryCallback<AVObject>() {
            public void done(AVObject o, Exception e) { r[0] = o; r[1] = e; }
        };
        DataManager dm = get(DataManager.class);
        dm.queryAVObject("i01", "Item", new String[]{"article"}, cb);
        idle();
        assertEquals("春日通勤穿搭指南", ((AVObject) r[0]).getAVObject("article").getString("title"));
        AVObject i = AVObject.createWithoutData("Item", "i01");
        // Writes browseCount 7 to item i01 on the server. The next query still reads 0, which
        // shows it was answered from the copy the first query cached.
        i.put("browseCount", 7);
        i.saveInBackground();
        dm.queryAVObject("i01", "Item", new String[]{"article"}, cb);
        idle();
        assertEquals(0, ((AVObject) r[0]).getInt("browseCount"));
        // An unknown id with no includes yields a null object and a non-null error.
        dm.queryAVObject("nope", "Item", null, cb);
        idle();
        assertNull(r[0]);
        assertNotNull(r[1]);
    }

    @Test
    public void upImageSizeFitsInsideKeepingRatio() {
        GalleryDetailPresenter p = get(GalleryDetailPresenter.class);
        // Fitting 1000x500 into 500x500, the width limits at scale 0.5, giving 500x250. Fitting
        // 300x600, the scale is 500/600, giving 250x500.
        Bitmap b = p.upImageSize(Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888), 500, 500);
        assertEquals(500, b.getWidth());
        assertEquals(250, b.getHeight());
        b = p.upImageSize(Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888), 500, 500);
        assertEquals(250, b.getWidth());
        assertEquals(500, b.getHeight());
        // A null bitmap returns null rather than throwing.
        assertNull(p.upImageSize(null, 500, 500));
    }

    @Test
    public void loadNewCommentDataPutsAddedCommentsBeforeTheLastShown() throws Exception {
        load("users.json");
        // Logs in before adding a comment. The callback ignores the result, so a failed login
        // shows up only in the size checks below.
        AVUser.logInInBackground("13800138000", "123456", new LogInCallback<AVUser>() {
            public void done(AVUser u, AVException e) {}
        });
        Intent in = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("EXTRA_ITEM_ID", "i01").putExtra("EXTRA_ITEM_COMMENT_SIZE", 3);
        CommentActivity a = Robolectric.buildActivity(CommentActivity.class, in).setup().get();
        idle();
        // getFragments returns plain Fragment, so the presenter field is read by reflection rather
        // than through a cast.
        CommentPresenter p = ReflectionHelpers.getField(a.getSupportFragmentManager().getFragments().get(0), "presenter");
        // The intent's size extra is 3, and three comments are loaded when the screen opens.
        assertEquals(3, p.dataList.size());
        p.addComment("新评论", "i01");
        idle();
        assertEquals(4, p.dataList.size());
        p.loadNewCommentData("i01");
        idle();
        List<String> texts = new ArrayList<>();
        for (Comment c : p.dataList) texts.add(c.content);
        // After the refresh the added comment stays first and the three loaded comments follow in
        // order, with no duplicate of the new one.
        assertEquals("[新评论, 评论一, 评论二, 评论三]", texts.toString());
    }

    @Test
    public void displayDialogSizesAndCancelFlag() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Dialog sizes are fractions of the screen width, truncated by int casts: width is 0.8 of
        // it and height is 0.5 of that width. For example, w = 480 gives 384 wide and 192 high.
        int w = a.getWindowManager().getDefaultDisplay().getWidth();
        Dialog d = DisplayDialog.showDialog(a, new TextView(a), false, 0.8, 0.5, Gravity.BOTTOM, R.style.timeDialog);
        WindowManager.LayoutParams p = d.getWindow().getAttributes();
        assertEquals((int) (w * 0.8), p.width);
        assertEquals((int) (w * 0.8) / 2, p.height);
        assertEquals(Gravity.BOTTOM, p.gravity);
        assertFalse(shadowOf(d).isCancelable());
        assertFalse(shadowOf(d).isCancelableOnTouchOutside());
        // A reference dialog with the same style and content that is never sized, giving the
        // default window height.
        Dialog d0 = new Dialog(a, R.style.timeDialog);
        d0.setContentView(new TextView(a));
        // With both ratios at 1.0 the width equals the screen width, but the height stays at the
        // unsized dialog's default rather than equalling w.
        d = DisplayDialog.showDialog(a, new TextView(a), true, 1.0, 1.0, Gravity.CENTER, R.style.timeDialog);
        assertEquals(w, d.getWindow().getAttributes().width);
        assertEquals(d0.getWindow().getAttributes().height, d.getWindow().getAttributes().height);
        assertTrue(shadowOf(d).isCancelable());
        assertTrue(shadowOf(d).isCancelableOnTouchOutside());
    }

    @Test
    public void assertThatThrowsOnlyWhenFalse() {
        // Passing true returns normally.
        Assertion.assertThat(true);
        try {
            Assertion.assertThat(false);
            fail();
        } catch (AssertionError expected) {
        }
    }
}
