/*
 * Exercises LoginActivity with ShareSDK test accounts on top of the users.json fixture. A QQ login
 * saves the nickname and icon to the user row, imports a favourite stored before login, and
 * finishes the screen. Taps on platforms without an account show an error and leave the user
 * logged out. A Wechat account with no icon gets an avatar URL ending in pink.png. The phone
 * option opens PhoneNumberLoginActivity.
 */
package cn.vallatia.sense.ui.login;

import android.app.Activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.vallatia.sense.AppTestBase;
import cn.vallatia.sense.R;
import cn.vallatia.sense.framework.listenser.StatusCallback;
import cn.vallatia.sense.model.bean.Favorites;
import cn.vallatia.sense.model.manager.FavoriteManager;
import cn.vallatia.sense.ui.login.phone_number.PhoneNumberLoginActivity;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.GetCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import roboguice.RoboGuice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    /**
     * Fetches the current user's row again by objectId so that saved fields are read from the
     * backend. It requires a logged-in user, since it calls getCurrentUser().getObjectId().
     */
    static AVObject me() throws Exception {
        final AVObject[] r = {null};
        AVUser.getQuery().getInBackground(AVUser.getCurrentUser().getObjectId(), new GetCallback<AVUser>() {
            public void done(AVUser u, AVException e) { r[0] = u; }
        });
        idle();
        return r[0];
    }

    /**
     * Returns the activity so tests can keep working with the same screen after the click has
     * idled.
     */
    static Activity tap(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        idle();
        return a;
    }

    @Test
    public void qqLoginSavesProfileAndImportsLocalFavorites() throws Exception {
        load("users.json");
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Favorites f = new Favorites();
        f.setItemId("i01");
        // The favourite is saved before login; the QQ login later must import it into myFavorite.
        RoboGuice.getInjector(a).getInstance(FavoriteManager.class).favorite(f, new StatusCallback() {
            public void done(Exception e) {}
        });
        // Registers a QQ test account with id, token, nickname, icon URL and a final "f" value, so
        // the next QQ tap succeeds with these values.
        Platform.setTestAccount(QQ.NAME, "qq-1", "tok", "QQ小鹿", "file:///icons/qq.png", "f");
        tap(a, R.id.bt_qq);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        AVObject u = me();
        assertEquals("QQ小鹿", u.getString("nickname"));
        assertEquals("file:///icons/qq.png", u.getAVFile("thumb").getUrl());
        final List<?>[] favs = {null};
        u.getRelation("myFavorite").getQuery().findInBackground(new FindCallback<AVObject>() {
            public void done(List<AVObject> l, AVException e) { favs[0] = l; }
        });
        idle();
        // The relation holds exactly one object, and its objectId is the local favourite's item id
        // "i01".
        assertEquals(1, favs[0].size());
        assertEquals("i01", ((AVObject) favs[0].get(0)).getObjectId());
    }

    @Test
    public void noAccountShowsErrorAndWechatWithoutIconGetsDefaultAvatar() throws Exception {
        load("users.json");
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No Wechat test account is set yet, so this tap reports that Wechat is not installed;
        // Sina, also without an account, reports an authorisation failure.
        tap(a, R.id.bt_wx_chat);
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        tap(a, R.id.bt_sina);
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        assertNull(AVUser.getCurrentUser());
        assertFalse(a.isFinishing());
        tap(a, R.id.iv_mobile_register);
        assertEquals(PhoneNumberLoginActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The icon is null here, so the saved thumb must fall back to a URL ending in pink.png.
        Platform.setTestAccount(Wechat.NAME, "wx-1", "tok", "微信小鹿", null, "m");
        tap(a, R.id.bt_wx_chat);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        AVObject u = me();
        assertEquals("微信小鹿", u.getString("nickname"));
        assertTrue(u.getAVFile("thumb").getUrl().endsWith("pink.png"));
    }
}
