/*
 * Tests ArticleDetailActivity for item i1 through the DetailTestBase helpers open, text, row, ids,
 * next, cls, icon, favs, share, login and net. Covers the page URL and client header, the header
 * fields and comment count, browse recording on exit, and favorites kept locally when logged out
 * and in the user relation when logged in. Also covers share results, commenting, routing of links
 * from the web page, offline behaviour and destroying the screen before data arrives.
 */
package cn.vallatia.sense.ui.detail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.framework.Platform;
import cn.vallatia.sense.R;
import cn.vallatia.sense.support.db.DatabaseManager;
import cn.vallatia.sense.ui.comment.CommentActivity;
import cn.vallatia.sense.ui.detail.image_save.SaveImageActivity;
import cn.vallatia.sense.ui.detail.originalpage.OriginalPageDetailActivity;
import cn.vallatia.sense.ui.login.LoginActivity;
import cn.vallatia.sense.ui.tags_list.TagsListActivity;
import cn.vallatia.sense.ui.video.VideoActivity;

import com.avos.avoscloud.AVObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import roboguice.RoboGuice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ArticleDetailTest extends DetailTestBase {

    /**
     * A shortcut used by most tests: the article screen for item i1.
     */
    static Activity art() throws Exception {
        return open(ArticleDetailActivity.class, false, "EXTRA_ITEM_ID", "i1").get();
    }

    @Test
    public void showsPageHeaderCommentCountAndRecordsBrowse() throws Exception {
        ActivityController<ArticleDetailActivity> c = open(ArticleDetailActivity.class, false, "EXTRA_ITEM_ID", "i1");
        Activity a = c.get();
        WebView w = (WebView) a.findViewById(R.id.webview);
        // The page loads from the item's manager/Item path and sends a Tadu-Client header.
        assertEquals("http://127.0.0.1:8080/manager/Item/i1", shadowOf(w).getLastLoadedUrl());
        assertEquals("android_v1.5", shadowOf(w).getLastAdditionalHttpHeaders().get("Tadu-Client"));
        assertEquals("春日穿搭", text(a, R.id.tv_header_title));
        assertEquals("感官编辑部", text(a, R.id.tv_header_name));
        assertEquals("2", text(a, R.id.comment_count_text));
        assertEquals(View.VISIBLE, a.findViewById(R.id.comment_count_text).getVisibility());
        // Opening the screen raises the item row's browseCount to 1.
        assertEquals(1, row("Item", "i1").getInt("browseCount"));
        a.findViewById(R.id.comment_image).performClick();
        Intent i = next(a);
        assertEquals(CommentActivity.class.getName(), cls(i));
        assertEquals("i1", i.getStringExtra("EXTRA_ITEM_ID"));
        // The comment intent carries the count shown on screen, 2, as EXTRA_ITEM_COMMENT_SIZE.
        assertEquals(2, i.getIntExtra("EXTRA_ITEM_COMMENT_SIZE", -1));
        // After the lifecycle runs to destroy, exactly one BrowseInfo row must be linked through
        // the item's browseInfo relation.
        c.pause().stop().destroy();
        idle();
        List<String> b = ids(row("Item", "i1").<AVObject>getRelation("browseInfo").getQuery());
        assertEquals(1, b.size());
        AVObject info = row("BrowseInfo", b.get(0));
        assertEquals("android", info.getString("platform"));
        long t = ((Number) info.get("browseTime")).longValue();
        // browseTime is a millisecond duration, bounded here between 0 and ten minutes.
        assertTrue(t > 0 && t < 600000);
        // A stay under 5000 ms must set validCount false, and a longer one leaves it unset, so the
        // stored value reads as null.
        assertEquals(t < 5000 ? false : null, info.get("validCount"));
    }

    @Test
    public void favoriteLoggedOutIsKeptInLocalDatabase() throws Exception {
        Activity a = art();
        // The DatabaseManager comes from the activity's own injector.
        DatabaseManager db = RoboGuice.getInjector(a).getInstance(DatabaseManager.class);
        ImageView f = (ImageView) a.findViewById(R.id.favorite_image);
        assertEquals(R.mipmap.article_fav_iv, icon(f));
        f.performClick();
        idle();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.article_fav_select_iv, icon(f));
        assertTrue(db.isFavorite("i1"));
        assertEquals("春日穿搭", db.getFavoriteList().get(0).getTitle());
        assertEquals("article", db.getFavoriteList().get(0).getType());
        // A second screen for the same item starts in the selected state.
        ImageView f2 = (ImageView) art().findViewById(R.id.favorite_image);
        assertEquals(R.mipmap.article_fav_select_iv, icon(f2));
        f2.performClick();
        idle();
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        assertFalse(db.isFavorite("i1"));
    }

    @Test
    public void favoriteLoggedInIsKeptInUserRelation() throws Exception {
        login();
        Activity a = art();
        a.findViewById(R.id.favorite_image).performClick();
        idle();
        // When logged in, the favorite goes to the user's favorites as [i1] and not to the local
        // database.
        assertEquals("[i1]", favs().toString());
        assertFalse(RoboGuice.getInjector(a).getInstance(DatabaseManager.class).isFavorite("i1"));
        ImageView f2 = (ImageView) art().findViewById(R.id.favorite_image);
        assertEquals(R.mipmap.article_fav_select_iv, icon(f2));
        f2.performClick();
        idle();
        assertTrue(favs().isEmpty());
    }

    @Test
    public void shareDialogSharesAndReportsResult() throws Exception {
        // With only a QQ test account registered, QQ sharing reports success and WeChat sharing
        // reports failure.
        Platform.setTestAccount(QQ.NAME, "q1", "t", "n", null, "m");
        Activity a = art();
        share(a, R.id.share_image, "QQ好友");
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        share(a, R.id.share_image, "微信好友");
        assertEquals("分享失败内容不符合规范", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentNeedsLoginThenIsSavedOnItem() throws Exception {
        Activity a = art();
        View send = a.findViewById(R.id.tv_send_button);
        // When logged out, send opens LoginActivity; when logged in with empty text, send starts
        // nothing.
        send.performClick();
        assertEquals(LoginActivity.class.getName(), cls(next(a)));
        login();
        send.performClick();
        idle();
        assertNull(next(a));
        EditText e = (EditText) a.findViewById(R.id.et_comment_content);
        e.setText("写得真好");
        send.performClick();
        idle();
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // After a successful save the count goes from 2 to 3 and the input is cleared.
        assertEquals("3", text(a, R.id.comment_count_text));
        assertEquals("", e.getText().toString());
        List<String> cs = ids(row("Item", "i1").<AVObject>getRelation("comments").getQuery());
        assertEquals(3, cs.size());
        // Removing the two existing comment ids leaves the new comment's id, so the order of the
        // relation is not relied on.
        cs.remove("c1");
        cs.remove("c2");
        AVObject c = row("Comment", cs.get(0));
        assertEquals("写得真好", c.getString("content"));
        assertEquals("u1", c.getAVUser("user").getObjectId());
    }

    /**
     * Passes url to the page's WebViewClient, requires it to be handled (true) and returns the
     * Intent that handling started.
     */
    static Intent link(Activity a, String url) {
        WebView w = (WebView) a.findViewById(R.id.webview);
        WebViewClient c = shadowOf(w).getWebViewClient();
        assertTrue(c.shouldOverrideUrlLoading(w, url));
        return next(a);
    }

    @Test
    public void pageLinksOpenTheirScreens() throws Exception {
        Activity a = art();
        // taduweb: links take the form action:argument, and the tag argument is URL-decoded before
        // it goes into the intent.
        Intent i = link(a, "taduweb:imageClick:http://127.0.0.1:8080/p.png");
        assertEquals(SaveImageActivity.class.getName(), cls(i));
        assertEquals("http://127.0.0.1:8080/p.png", i.getStringExtra("EXTRA_IMAGE_URL"));
        i = link(a, "taduweb:tagsClick:%E7%A9%BF%E6%90%AD");
        assertEquals(TagsListActivity.class.getName(), cls(i));
        assertEquals("穿搭", i.getStringExtra("EXTRA_TAG_STRING"));
        i = link(a, "taduweb:commentClick:");
        assertEquals(CommentActivity.class.getName(), cls(i));
        assertEquals("i1", i.getStringExtra("EXTRA_ITEM_ID"));
        i = link(a, "taduweb:videoClick:http://127.0.0.1:8080/v.mp4");
        assertEquals(VideoActivity.class.getName(), cls(i));
        assertEquals("http://127.0.0.1:8080/v.mp4", i.getStringExtra("EXTRA_VIDEO_URL"));
        // An http link to another item's manager/Item path opens a new article screen for that id.
        // Other http links open OriginalPageDetailActivity with the full URL.
        i = link(a, "http://127.0.0.1:8080/manager/Item/i9");
        assertEquals(ArticleDetailActivity.class.getName(), cls(i));
        assertEquals("i9", i.getStringExtra("EXTRA_ITEM_ID"));
        i = link(a, "http://127.0.0.1:8080/about.html");
        assertEquals(OriginalPageDetailActivity.class.getName(), cls(i));
        assertEquals("http://127.0.0.1:8080/about.html", i.getStringExtra("EXTRA_URL"));
    }

    @Test
    public void offlineShowsNetworkToast() throws Exception {
        login();
        net(false);
        Activity a = art();
        // Offline, the network toast shows on open, and tapping favorite leaves the icon
        // unselected even when logged in.
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.article_fav_iv, icon((ImageView) a.findViewById(R.id.favorite_image)));
        a.findViewById(R.id.favorite_image).performClick();
        idle();
        assertEquals(R.mipmap.article_fav_iv, icon((ImageView) a.findViewById(R.id.favorite_image)));
    }

    @Test
    public void leavingBeforeTheDataArrivesDoesNotCrash() throws Exception {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class).putExtra("EXTRA_ITEM_ID", "i1");
        // Runs the whole lifecycle without idling, so data callbacks land after destroy; the test
        // passes if nothing throws.
        Robolectric.buildActivity(ArticleDetailActivity.class, in).create().start().resume().pause().stop().destroy();
        idle();
    }
}
