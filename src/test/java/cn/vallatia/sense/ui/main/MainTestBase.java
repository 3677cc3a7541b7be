/*
 * Shared helpers for the main screen tests. main() builds MainActivity through its full start-up
 * and drains queued work. next() reduces the next started intent to a short string. withText()
 * finds a view by its exact text.
 */
package cn.vallatia.sense.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.vallatia.sense.AppTestBase;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** Base of the main screen's tests: opening it, the next started screen, a view by its text. */
public abstract class MainTestBase extends AppTestBase {
    protected static MainActivity main() throws Exception {
        // setup() runs the lifecycle up to a visible activity; idle() then lets the loads started
        // on create finish.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return a;
    }

    /** The next started screen as "Class:itemId[:videoUrl]". */
    protected static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        String c = i.getComponent().getClassName(), u = i.getStringExtra("EXTRA_VIDEO_URL");
        // Keeps only the simple class name. A missing item id prints as "null", and the video part
        // is added only when that extra is present.
        return c.substring(c.lastIndexOf('.') + 1) + ":" + i.getStringExtra("EXTRA_ITEM_ID") + (u == null ? "" : ":" + u);
    }

    /**
     * Depth first, checking v itself before its children in child order; returns the first match,
     * or null if none matches.
     */
    protected static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = withText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }
}
