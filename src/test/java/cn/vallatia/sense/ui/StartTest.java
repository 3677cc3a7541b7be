/*
 * Follows app start: SplashActivity is built, the looper is advanced two seconds, and the Intent
 * splash started is used to build MainActivity. The main screen's view tree must then contain a
 * banner title, two tab labels and a row title.
 */
package cn.vallatia.sense.ui;

import android.app.Activity;
import android.content.Intent;

import cn.vallatia.sense.AppTestBase;
import cn.vallatia.sense.ui.main.MainActivity;
import cn.vallatia.sense.ui.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void splashHandsOverToMainScreenWithBannerTabsAndRows() throws Exception {
        load("start.json");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The hand-off is checked after 2000 ms of looper time.
        idleFor(2000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Building MainActivity from the captured Intent keeps any extras splash passed along.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        // The collected list is the failure message, so a missing label shows what was present
        // instead.
        List<String> texts = texts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("春日穿搭特辑"));
        assertTrue(texts.toString(), texts.contains("精选"));
        assertTrue(texts.toString(), texts.contains("影视"));
        assertTrue(texts.toString(), texts.contains("春日通勤穿搭指南"));
    }
}
