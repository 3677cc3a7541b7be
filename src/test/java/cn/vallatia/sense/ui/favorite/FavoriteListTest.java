/*
 * Covers FavoriteActivity in both login states, using fixture items from items.json. Logged out,
 * it shows the empty-state text until a local favourite exists; that favourite then appears as a
 * row and opens the article screen. Logged in as u1, it shows only the server relation. Cancelling
 * a favourite and delivering a result back to the list reloads it without that item. Rows and taps
 * are read through the TagsListTest helpers.
 */
package cn.vallatia.sense.ui.favorite;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import cn.vallatia.sense.AppTestBase;
import cn.vallatia.sense.R;
import cn.vallatia.sense.framework.listenser.StatusCallback;
import cn.vallatia.sense.model.bean.Favorites;
import cn.vallatia.sense.model.manager.FavoriteManager;
import cn.vallatia.sense.ui.detail.ArticleDetailActivity;
import cn.vallatia.sense.ui.video.VideoActivity;

import com.avos.avoscloud.AVUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import roboguice.RoboGuice;

import static cn.vallatia.sense.ui.tags_list.TagsListTest.rows;
import static cn.vallatia.sense.ui.tags_list.TagsListTest.tap;
import static org.junit.Assert.*;

public class FavoriteListTest extends AppTestBase {

    /**
     * Ignores the result, because these tests check outcomes through the UI rather than the
     * callback.
     */
    static final StatusCallback NONE = new StatusCallback() {
        public void done(Exception e) {
        }
    };

    static FavoriteManager fm() {
        // Each call goes to the application injector, so favourites written here reach the same
        // manager the activity uses.
        return RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(FavoriteManager.class);
    }

    static Favorites fav(String id) {
        Favorites f = new Favorites();
        f.setItemId(id);
        f.setType("article");
        f.setTitle("本地文");
        f.setAuthorName("我");
        return f;
    }

    static Activity open() throws Exception {
        Activity a = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        idle();
        return a;
    }

    @Test
    public void loggedOutShowsLocalFavoritesOrTheEmptyView() throws Exception {
        load("items.json");
        Activity a = open();
        // Collects every visible text under the window, so the title and the empty message are
        // found wherever they sit in the layout.
        List<String> seen = texts(a.getWindow().getDecorView());
        assertTrue(seen.toString(), seen.contains("收藏"));
        assertTrue(seen.toString(), seen.contains("还没有收藏，看到喜欢的内容就收藏吧"));

        fm().favorite(fav("t9"), NONE);
        // The activity is reopened because the first instance loaded its list before the favourite
        // existed.
        a = open();
        ListView lv = (ListView) a.findViewById(R.id.lv_favorite);
        // Rows read as type label, title and "作者/" plus the author; type "article" shows as "文章".
        assertEquals(Arrays.asList("文章|本地文|作者/我"), rows(lv));
        Intent in = tap(a, lv, 0);
        assertEquals(ArticleDetailActivity.class.getName(), in.getComponent().getClassName());
        assertEquals("t9", in.getStringExtra("EXTRA_ITEM_ID"));
    }

    @Test
    public void loggedInShowsMyFavoriteAndReloadsOnReturn() throws Exception {
        load("items.json");
        // This local favourite is saved before login and must not appear in the logged-in list
        // below.
        fm().favorite(fav("t9"), NONE);
        AVUser.logInInBackground("u1", "p", null);
        idle();
        Activity a = open();
        ListView lv = (ListView) a.findViewById(R.id.lv_favorite);
        assertEquals(Arrays.asList("多图|图集|作者/编辑部", "视频|旅行视频|作者/编辑部"), rows(lv));
        // Tapping the second row, a video item, opens VideoActivity with the item id and the video
        // URL taken from the fixture.
        Intent in = tap(a, lv, 1);
        assertEquals(VideoActivity.class.getName(), in.getComponent().getClassName());
        assertEquals("t3", in.getStringExtra("EXTRA_ITEM_ID"));
        assertEquals("http://127.0.0.1/v.mp4", in.getStringExtra(VideoActivity.EXTRA_VIDEO_URL));

        Favorites v = new Favorites();
        v.setItemId("t3");
        fm().cancel_favorite(v, NONE);
        idle();
        // Delivers RESULT_OK for the video intent, as if the user came back from it. That makes
        // the list reload, and the t3 cancelled above is gone.
        org.robolectric.Shadows.shadowOf(a).receiveResult(in, Activity.RESULT_OK, null);
        idle();
        assertEquals(Arrays.asList("多图|图集|作者/编辑部"), rows(lv));
    }
}
