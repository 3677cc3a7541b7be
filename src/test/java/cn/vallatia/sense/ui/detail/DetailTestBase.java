/*
 * Robolectric helpers shared by the detail-screen tests. Before each test the backend is seeded
 * from detail.json. The helpers open activities with string extras, and they turn asynchronous
 * LeanCloud (AVOS) queries into plain return values: each one starts a background call, then calls
 * idle() so the callback has filled a holder before it is read. Other helpers read drawable
 * resource ids, started intents and TextView text, and drive the share dialog.
 */
package cn.vallatia.sense.ui.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ImageView;

import cn.vallatia.sense.AppTestBase;
import cn.vallatia.sense.R;
import cn.vallatia.sense.support.widget.ShareDialog;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

public abstract class DetailTestBase extends AppTestBase {

    /**
     * This runs before every test in a subclass, so a subclass that loads another fixture inside
     * its test adds to this seed data rather than replacing it.
     */
    @Before
    public void seed() throws Exception {
        load("detail.json");
    }

    /**
     * kv holds alternating key and value strings and must have an even length, because an odd
     * count makes kv[k + 1] read past the end. For example, ("EXTRA_ITEM_ID", "i2") adds one
     * extra. setup() takes the activity through its start-up lifecycle, and idle() then lets any
     * loads that activity queued run to completion.
     */
    public static <A extends Activity> ActivityController<A> open(Class<A> c, boolean notify, String... kv) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        for (int k = 0; k < kv.length; k += 2) i.putExtra(kv[k], kv[k + 1]);
        if (notify) i.putExtra("INTENT_KEY_NOTIFY_IN", true);
        ActivityController<A> ac = Robolectric.buildActivity(c, i).setup();
        idle();
        return ac;
    }

    /**
     * The result list is filled inside the callback, so it is only complete if idle() has run that
     * callback. Ids keep the order in which the query returned them.
     */
    public static List<String> ids(AVQuery<AVObject> q) throws Exception {
        final List<String> r = new ArrayList<>();
        q.findInBackground(new FindCallback<AVObject>() {
            public void done(List<AVObject> l, AVException e) {
                for (AVObject o : l) r.add(o.getObjectId());
            }
        });
        idle();
        return r;
    }

    public static AVObject row(String cls, String id) throws Exception {
        // A one-slot array is used because the anonymous callback can only write through a final
        // reference. The method returns null when no row has that objectId.
        final AVObject[] r = new AVObject[1];
        new AVQuery<AVObject>(cls).whereEqualTo("objectId", id).findInBackground(new FindCallback<AVObject>() {
            public void done(List<AVObject> l, AVException e) {
                r[0] = l.isEmpty() ? null : l.get(0);
            }
        });
        idle();
        return r[0];
    }

    public static List<String> favs() throws Exception {
        // Returns the ids in fixture user u1's myFavorite relation, read from a fresh copy of the
        // user row.
        return ids(row("_User", "u1").<AVObject>getRelation("myFavorite").getQuery());
    }

    public static void login() throws Exception {
        // Logs in with the fixed fixture credentials and no callback. idle() lets the login finish
        // before the caller continues.
        AVUser.logInInBackground("u", "p", null);
        idle();
    }

    public static int icon(ImageView v) {
        // Gives the resource id the drawable was inflated from, so tests can compare icons against
        // R.mipmap constants.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    public static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    public static String cls(Intent i) {
        // Returns null for a null intent, so cls(next(a)) is usable when no activity was started.
        return i == null ? null : i.getComponent().getClassName();
    }

    /**
     * Clicks the share button, expects a visible ShareDialog, clicks every grid entry whose
     * "ItemText" equals label, then expects the dialog to be dismissed. If no entry matches,
     * nothing is clicked and the final assertFalse fails.
     */
    public static void share(Activity a, int shareId, String label) throws Exception {
        a.findViewById(shareId).performClick();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ShareDialog);
        assertTrue(d.isShowing());
        GridView g = (GridView) d.findViewById(R.id.share_grid);
        for (int p = 0; p < g.getAdapter().getCount(); p++) {
            if (label.equals(((Map) g.getAdapter().getItem(p)).get("ItemText"))) g.performItemClick(null, p, p);
        }
        idle();
        assertFalse(d.isShowing());

    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
