/*
 * Robolectric tests of VideoActivity using the DetailTestBase helpers. They check the URL and
 * state of the playing video, the title, author and comment count, the comments link and the
 * browse count. Tearing the activity down adds a browse entry. Favoriting needs a logged-in user,
 * and sharing uses a test account. With open's flag set, back leads to MainActivity. Opened with
 * only a URL, the screen just plays and leaves the item alone.
 */
package cn.vallatia.sense.ui.video;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.vallatia.sense.R;
import cn.vallatia.sense.ui.comment.CommentActivity;
import cn.vallatia.sense.ui.detail.DetailTestBase;
import cn.vallatia.sense.ui.main.MainActivity;

import com.avos.avoscloud.AVObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class VideoTest extends DetailTestBase {

    static final String URL = "http://127.0.0.1:8080/v.mp4";

    @Test
    public void playsUrlWithTitleAuthorCommentsAndBrowse() throws Exception {
        // The flag passed as false gives the normal entry, not the one tested below.
        ActivityController<VideoActivity> c = open(VideoActivity.class, false, "EXTRA_ITEM_ID", "i3", "EXTRA_VIDEO_URL", URL);
        Activity a = c.get();
        ShadowVideoView v = shadowOf((VideoView) a.findViewById(R.id.video_view));
        assertEquals(URL, v.getVideoURIString());
        assertEquals(ShadowVideoView.START, v.getCurrentVideoState());
        assertEquals("编发教程", text(a, R.id.tv_title));
        assertEquals("感官编辑部", text(a, R.id.author_name));
        assertEquals("1", text(a, R.id.comment_count_text));
        a.findViewById(R.id.comment_image).performClick();
        Intent i = next(a);
        assertEquals(CommentActivity.class.getName(), cls(i));
        assertEquals("i3", i.getStringExtra("EXTRA_ITEM_ID"));
        assertEquals(1, i.getIntExtra("EXTRA_ITEM_COMMENT_SIZE", -1));
        // The browse count is already raised to 1 while the screen is open.
        assertEquals(1, row("Item", "i3").getInt("browseCount"));
        // The browse relation gets one entry only after the activity is destroyed and idle()
        // drains the save.
        c.pause().stop().destroy();
        idle();
        assertEquals(1, ids(row("Item", "i3").<AVObject>getRelation("browseInfo").getQuery()).size());
    }

    @Test
    public void favoriteLoggedInAndShare() throws Exception {
        login();
        // A test account for WeChat Moments lets the share end with the success toast.
        Platform.setTestAccount(WechatMoments.NAME, "w1", "t", "n", null, "f");
        Activity a = open(VideoActivity.class, false, "EXTRA_ITEM_ID", "i3", "EXTRA_VIDEO_URL", URL).get();
        ImageView f = (ImageView) a.findViewById(R.id.favorite_image);
        f.performClick();
        idle();
        assertEquals(R.mipmap.fav_select_iv, icon(f));
        assertEquals("[i3]", favs().toString());
        share(a, R.id.share_image, "微信朋友圈");
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notifyInLeavesToMainAndLinkedVideoOnlyPlays() throws Exception {
        // With the flag set, back starts MainActivity and finishes.
        Activity a = open(VideoActivity.class, true, "EXTRA_ITEM_ID", "i3", "EXTRA_VIDEO_URL", URL).get();
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), cls(next(a)));
        assertTrue(a.isFinishing());
        // With no item id, the bottom menu is hidden, back just finishes, and destroying the
        // screen leaves i3's browse count at the 1 from the first open.
        ActivityController<VideoActivity> c = open(VideoActivity.class, false, "EXTRA_VIDEO_URL", URL);
        Activity b = c.get();
        assertEquals(View.GONE, b.findViewById(R.id.bottom_menu).getVisibility());
        b.findViewById(R.id.back_image).performClick();
        assertNull(next(b));
        assertTrue(b.isFinishing());
        c.pause().stop().destroy();
        idle();
        assertEquals(1, row("Item", "i3").getInt("browseCount"));
    }
}
