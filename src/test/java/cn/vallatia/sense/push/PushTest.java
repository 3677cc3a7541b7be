/*
 * Sends JPush-style broadcasts carrying a JSON extra and checks the notification the app posts for
 * each content type. It also checks the Intent behind each notification and the back navigation
 * from the screen that Intent opens. push() builds the payload and idles, and nm is the shadow of
 * the system NotificationManager, read for notifications by id and for the count. The second test
 * covers the preference flag and the type values that must post nothing.
 */
package cn.vallatia.sense.push;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;
import cn.vallatia.sense.AppTestBase;
import cn.vallatia.sense.support.util.PreferencesUtils;
import cn.vallatia.sense.ui.detail.ArticleDetailActivity;
import cn.vallatia.sense.ui.gallery.GalleryDetailActivity;
import cn.vallatia.sense.ui.main.MainActivity;
import cn.vallatia.sense.ui.video.VideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestBase {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the application's notification service, used to fetch notifications by id and to
     * count them.
     */
    ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    void push(String type, String itemId) throws Exception {
        Intent i = new Intent(PushConstant.PUSH_ACTION);
        i.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":" + type + ",\"itemId\":\"" + itemId
                + "\",\"title\":\"新内容" + itemId + "\",\"videoUrl\":\"file:///v/" + itemId + ".mp4\"}");
        app.sendBroadcast(i);
        idle();
    }

    @Test
    public void pushNotifiesAndOpensScreenThatLeavesToMain() throws Exception {
        load("users.json");
        // Each row holds a type, an item id, the screen expected to open and the notification id
        // its notification is posted under.
        Object[][] cases = {{"article", "i01", ArticleDetailActivity.class, 10087},
                {"gallery", "i02", GalleryDetailActivity.class, 10088}, {"video", "i03", VideoActivity.class, 10086}};
        for (Object[] c : cases) {
            push("\"" + c[0] + "\"", (String) c[1]);
            Notification n = nm.getNotification((Integer) c[3]);
            assertEquals("新内容" + c[1], n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            // getSavedIntent reads the Intent stored in the notification's PendingIntent without
            // firing it.
            Intent in = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(((Class<?>) c[2]).getName(), in.getComponent().getClassName());
            assertEquals(c[1], in.getStringExtra("EXTRA_ITEM_ID"));
            // This flag marks entry from a notification. The back-key check below expects such a
            // screen to start MainActivity and finish.
            assertTrue(in.getBooleanExtra("INTENT_KEY_NOTIFY_IN", false));
            if ("video".equals(c[0])) assertEquals("file:///v/i03.mp4", in.getStringExtra("EXTRA_VIDEO_URL"));

            Activity a = Robolectric.buildActivity((Class<? extends Activity>) c[2], in).setup().get();
            idle();
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            idle();
            assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            assertTrue(a.isFinishing());
        }
        // There is one notification per case, because the three cases use distinct ids.
        assertEquals(3, nm.size());
    }

    @Test
    public void noNotificationWhenSwitchedOffOrUnknownType() throws Exception {
        load("users.json");
        // An unknown type and a JSON null type both post nothing.
        push("\"audio\"", "i01");
        push("null", "i01");
        assertEquals(0, nm.size());
        // With PUSH_SET_FLAG false a valid article push is dropped, and setting the flag back to
        // true lets the same push through.
        PreferencesUtils.putBoolean(app, "PUSH_SET_FLAG", false);
        push("\"article\"", "i01");
        assertEquals(0, nm.size());
        PreferencesUtils.putBoolean(app, "PUSH_SET_FLAG", true);
        push("\"article\"", "i01");
        assertEquals(1, nm.size());
    }
}
