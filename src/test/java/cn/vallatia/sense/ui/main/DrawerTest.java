/*
 * Robolectric tests of the main screen's side drawer: login state and logout confirmation, the
 * favorites and feedback entries, the update check, cache clearing, the push switch and the double
 * back press to exit. Each test builds MainActivity through main(), clicks drawer views and reads
 * the outcome from Robolectric shadows: the next started intent, the latest dialog or the latest
 * toast. text() reads a view's text only while it is visible. dialog() is a condition passed to
 * until(), which polls it while background work runs.
 */
package cn.vallatia.sense.ui.main;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;
import cn.vallatia.sense.R;
import cn.vallatia.sense.support.util.PreferencesUtils;
import cn.vallatia.sense.support.widget.CertainDialog;
import cn.vallatia.sense.support.widget.PromptDialog;
import cn.vallatia.sense.ui.favorite.FavoriteActivity;
import cn.vallatia.sense.ui.login.LoginActivity;

import com.avos.avoscloud.AVUser;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DrawerTest extends MainTestBase {

    /**
     * Returns null for a hidden view, so a null assertion means the view is not shown, which
     * differs from showing empty text. The cast assumes the id belongs to a TextView.
     */
    static String text(Activity a, int id) {
        View v = a.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : null;
    }

    /**
     * True only once a dialog exists and is still showing, so a dismissed dialog from an earlier
     * step does not satisfy until().
     */
    static Callable<Boolean> dialog() {
        return new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        };
    }

    @Test
    public void loginShowsNicknameAndAvatarAndLogoutAsksFirst() throws Exception {
        load("feed.json");
        MainActivity a = main();
        assertEquals("登录", text(a, R.id.tv_login_status));
        assertNull(text(a, R.id.tv_username));
        // The avatar and the status text both lead to LoginActivity. Only the status click is read
        // as a for-result start, so its intent can later be answered with receiveResult.
        a.findViewById(R.id.iv_avatar).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.tv_login_status).performClick();
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), r.intent.getComponent().getClassName());
        // A null callback is passed; idle() drains the background login so the current user is set
        // before the result is delivered.
        AVUser.logInInBackground("u1", "pw", null);
        idle();
        // Delivering RESULT_OK to the request captured above is what makes the drawer redraw with
        // the user's nickname.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, null);
        assertEquals("小感", text(a, R.id.tv_username));
        assertNull(text(a, R.id.tv_login_status));
        String thumb = AVUser.getCurrentUser().getAVFile("thumb").getUrl();
        // startsWith rather than equals because the image loader's key for a view adds a size
        // suffix to the URL, like the "_4x4" key used in the cache test.
        assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) a.findViewById(R.id.iv_avatar)).startsWith(thumb));
        a.findViewById(R.id.tv_logout).performClick();
        CertainDialog d = (CertainDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否要退出账号？", d.messageText.getText().toString());
        // Cancel must only close the dialog; the user stays logged in, as the next two lines
        // check.
        d.cancelText.performClick();
        assertFalse(d.isShowing());
        assertNotNull(AVUser.getCurrentUser());
        a.findViewById(R.id.tv_logout).performClick();
        ((CertainDialog) ShadowDialog.getLatestDialog()).confirmText.performClick();
        assertNull(AVUser.getCurrentUser());
        assertEquals("账号已退出", ShadowToast.getTextOfLatestToast());
        assertEquals("登录", text(a, R.id.tv_login_status));
        assertNull(text(a, R.id.tv_username));
        assertNull(text(a, R.id.tv_logout));
    }

    @Test
    public void favoritesAndFeedbackOpenTheirTargets() throws Exception {
        MainActivity a = main();
        a.findViewById(R.id.menu_favorite).performClick();
        assertEquals(FavoriteActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // QQ is not installed yet, so feedback only shows the contact dialog and starts nothing.
        a.findViewById(R.id.feed_back).performClick();
        PromptDialog p = (PromptDialog) ShadowDialog.getLatestDialog();
        assertEquals("客服QQ:10001", p.messageContent.getText().toString());
        assertNull(shadowOf(a).getNextStartedActivity());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registering the package in the shadow package manager makes the same click take the
        // other branch and open a chat intent.
        shadowOf(a.getPackageManager()).installPackage(qq);
        a.findViewById(R.id.feed_back).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        // The uin in the chat link matches the number shown in the dialog above.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10001&version=1", i.getDataString());
    }

    @Test
    public void newerBuildOffersTheInstallUrlElseSaysLatest() throws Exception {
        // The update check runs when the screen opens, so the dialog appears without any click.
        serve("update-newer.json");
        MainActivity a = main();
        until(dialog());
        CertainDialog d = (CertainDialog) ShadowDialog.getLatestDialog();
        assertEquals("有新的版本，是否升级？", d.messageText.getText().toString());
        d.cancelText.performClick();
        assertFalse(d.isShowing());
        // Resetting forgets the dismissed dialog, so the lookup after the next until() gets the
        // new one.
        ShadowDialog.reset();
        a.findViewById(R.id.menu_update).performClick();
        // The checking toast is shown at once on click, before any response arrives.
        assertEquals("正在检查更新", ShadowToast.getTextOfLatestToast());
        until(dialog());
        ((CertainDialog) ShadowDialog.getLatestDialog()).confirmText.performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("http://127.0.0.1/sense.apk", i.getDataString());
        // With the same version served, the check must end in a toast and no dialog. Both shadows
        // are reset so the later assertions cannot see leftovers from the earlier check.
        serve("update-same.json");
        ShadowDialog.reset();
        ShadowToast.reset();
        a.findViewById(R.id.menu_update).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                // Each poll moves the clock 500 ms so delayed work can run before the toast is
                // read.
                idleFor(500);
                return "您当前版本为最新版本".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void failedUpdateCheckSaysTheNetworkIsUnavailable() throws Exception {
        // Nothing is served here, so the check fails and must end in the network toast.
        MainActivity a = main();
        a.findViewById(R.id.menu_update).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return "网络不可用，请检查网络设置".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void clearCacheEmptiesImageCaches() throws Exception {
        MainActivity a = main();
        ImageLoader il = ImageLoader.getInstance();
        // A 4x4 bitmap is put in the memory cache under the "uri_WxH" key form and in the disk
        // cache under the bare URI.
        Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        il.getMemoryCache().put("http://127.0.0.1/k.png_4x4", b);
        il.getDiskCache().save("http://127.0.0.1/k.png", b);
        assertNotNull(il.getDiskCache().get("http://127.0.0.1/k.png"));
        a.findViewById(R.id.menu_cache).performClick();
        assertEquals("开始清理缓存...", ShadowToast.getTextOfLatestToast());
        // Both caches are checked right after the click, so clearing must happen before the click
        // returns. The disk entry may be missing or its file deleted.
        assertTrue(il.getMemoryCache().keys().isEmpty());
        java.io.File f = il.getDiskCache().get("http://127.0.0.1/k.png");
        assertTrue(f == null || !f.exists());
        // The success toast only follows after 3 s of clock, replacing the start toast.
        idleFor(3000);
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushSwitchIsKeptAndReadByThePushReceiver() throws Exception {
        MainActivity a = main();
        ToggleButton tb = (ToggleButton) a.findViewById(R.id.iv_push_image);
        // The switch starts on; PreferencesUtils defaults to true below, so reading false proves
        // the off state was stored.
        assertTrue(tb.isChecked());
        tb.performClick();
        assertEquals("推送已关闭", ShadowToast.getTextOfLatestToast());
        assertFalse(PreferencesUtils.getBoolean(a, MainActivity.PUSH_SET_FLAG, true));
        // With push off, the receiver posts no notification.
        assertEquals(0, push());
        // A fresh MainActivity reads the stored flag, so its switch starts off.
        assertFalse(((ToggleButton) main().findViewById(R.id.iv_push_image)).isChecked());
        tb.performClick();
        assertEquals("推送已开启", ShadowToast.getTextOfLatestToast());
        // Back on, the same broadcast posts one notification, so the count goes from 0 to 1.
        assertEquals(1, push());
    }

    /**
     * Sends the push library's message broadcast, limited to this app's package, carrying a JSON
     * payload for an article item. It then drains the main looper and returns how many
     * notifications the NotificationManager shadow holds.
     */
    static int push() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent i = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(app.getPackageName());
        i.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"article\",\"itemId\":\"i01\",\"title\":\"推送\"}");
        app.sendBroadcast(i);
        idle();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    @Test
    public void backTwiceLeaves() throws Exception {
        MainActivity a = main();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        a.dispatchKeyEvent(back);
        // The first back press only warns and leaves the activity running.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // The second press ends in System.exit. A security manager that allows every permission
        // but throws on exit stops that call from ending the test JVM. The old manager is saved so
        // it can be restored.
        SecurityManager sm = System.getSecurityManager();
        try {
            System.setSecurityManager(new SecurityManager() {
                public void checkPermission(Permission p) {
                }

                public void checkExit(int status) {
                    throw new SecurityException("exit");
                }
            });
        } catch (UnsupportedOperationException noSecurityManagerOnThisJdk) {
            // Newer JDKs refuse to install a security manager; the test then ends after checking
            // only the first press.
            return;
        }
        try {
            a.dispatchKeyEvent(back);
        } catch (SecurityException exitCalled) {
        } finally {
            System.setSecurityManager(sm);
        }
        // Since the exit call throws, finish must already have run by then for this to pass.
        assertTrue(a.isFinishing());
    }
}
