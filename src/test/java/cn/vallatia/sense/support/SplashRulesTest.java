/*
 * Checks how SplashActivity chooses between two loading images by the date window stored on
 * LoadingImage l2. Native graphics mode lets the shown bitmap's pixel colour be read. Each case
 * rewrites the window, starts a fresh splash and samples one pixel.
 */
package cn.vallatia.sense.support;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import cn.vallatia.sense.AppTestBase;
import cn.vallatia.sense.R;
import cn.vallatia.sense.ui.splash.SplashActivity;

import com.avos.avoscloud.AVObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.util.Date;

import static org.junit.Assert.*;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashRulesTest extends AppTestBase {
    static final long DAY = 86400000L;

    /**
     * Saves start and end dates on LoadingImage l2, launches SplashActivity and reports whether
     * the special image is shown. The image arrives asynchronously, so it idles up to 50 times
     * until the ImageView has a drawable; if none arrives the cast below fails.
     */
    static boolean showsSpecial(long start, long end) throws Exception {
        AVObject l2 = AVObject.createWithoutData("LoadingImage", "l2");
        l2.put("startedAt", new Date(start));
        l2.put("endedAt", new Date(end));
        l2.saveInBackground();
        idle();
        ImageView v = Robolectric.buildActivity(SplashActivity.class).setup().get().findViewById(R.id.iv_main_image);
        for (int i = 0; i < 50 && v.getDrawable() == null; i++) idle();
        int px = ((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(1, 1);
        return Color.green(px) < 0x80; // red.png (special) vs yellow.png (general)
    }

    @Test
    public void specialImageOnlyWhileNowInItsWindow() throws Exception {
        load("users.json");
        long now = System.currentTimeMillis();
        // A window spanning now shows the special image, while windows wholly in the past or the
        // future show the general one.
        assertTrue(showsSpecial(now - DAY, now + DAY));
        assertFalse(showsSpecial(now - 2 * DAY, now - DAY));
        assertFalse(showsSpecial(now + DAY, now + 2 * DAY));
    }
}
