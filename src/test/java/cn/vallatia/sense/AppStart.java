/*
 * Runs the app's start under Robolectric: it seeds LocalBackend, starts UpdateServer and puts the
 * URL it returns into sense.update.url, builds SplashActivity and moves the main looper past the
 * splash delay. It then builds MainActivity from the intent the splash started. After letting
 * queued work settle, it prints the visible texts and draws the decor view into
 * target/main-screen.png. The update server is stopped in finally, even when a step throws.
 */
package cn.vallatia.sense;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.vallatia.sense.ui.main.MainActivity;
import cn.vallatia.sense.ui.splash.SplashActivity;
import cn.vallatia.stub.update.UpdateServer;

import com.avos.avoscloud.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: does the host's part (seed backend, update server, launcher), lets the
 * splash hand over to the main screen, prints the screen's texts and saves it as target/main-screen.png.
 * Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h760dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        LocalBackend.load(new File("stubs/seed/seed.json"));
        // Set before either activity is built.
        System.setProperty("sense.update.url", UpdateServer.start(new File("stubs/update/latest.json")));
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // 3 s of looper time is more than SplashActivity's 1500 ms delay, so moveToMain has
            // run and getNextStartedActivity returns its intent.
            shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
            Intent next = shadowOf(splash).getNextStartedActivity();
            System.out.println("splash -> " + next.getComponent().getClassName());
            // Built from the splash's own intent, so MainActivity gets the same extras the app
            // would give it.
            Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            // 20 rounds of 100 ms looper time and 50 ms real sleep: about 2 s of posted work and 1
            // s of wall time, so results from other threads can arrive.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
                Thread.sleep(50);
            }
            View root = main.getWindow().getDecorView();
            printTexts(root);
            // The bitmap takes the decor view's laid-out size; the @Config screen is 400x760 dp at
            // xhdpi, which is 800x1520 px.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/main-screen.png");
            FileOutputStream out = new FileOutputStream(png);
            // The quality argument is ignored for lossless PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("screen saved to " + png.getAbsolutePath());
        } finally {
            UpdateServer.stop();
        }
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so only text that shows is printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
