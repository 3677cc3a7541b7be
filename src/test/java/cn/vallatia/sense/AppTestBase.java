package cn.vallatia.sense;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.vallatia.stub.update.UpdateServer;

import com.avos.avoscloud.LocalBackend;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test starts from an empty backend, with no signed-in user and no sign-in accounts, and
 * loads the data it needs from src/test/resources/data. The update check asks the update stand-in,
 * which serves target/update-latest.json (no release unless a test calls serve).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final File LATEST = new File("target/update-latest.json");

    static {
        // Runs once per class loading. It is skipped when AppStart or an earlier run already set
        // the URL, so only one server is started.
        if (System.getProperty("sense.update.url") == null) {
            try {
                System.setProperty("sense.update.url", UpdateServer.start(LATEST));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Before
    public void resetBackend() {
        LocalBackend.reset();
        Platform.clearTestAccounts();
        // With the file gone, the update check sees no release unless the test calls serve.
        LATEST.delete();
    }

    protected static void serve(String name) throws Exception {
        // REPLACE_EXISTING lets a second serve in the same test replace the first.
        Files.copy(new File("src/test/resources/data/" + name).toPath(), LATEST.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    protected static void load(String name) throws Exception {
        LocalBackend.load(new File("src/test/resources/data/" + name));
    }

    /** The bytes the backend's file store serves at url. */
    protected static byte[] fetch(String url) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = new URL(url).openStream();
        byte[] buffer = new byte[8192];
        // read returns -1 at end of stream. With an 8192-byte buffer it never returns 0, so > 0
        // ends only at the end.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** The texts of the visible text views under v, in layout order. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        // Unlike AppStart.printTexts, empty texts are kept, so list positions follow the visible
        // text views.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** Runs what is posted to the main looper, waiting a little for work on other threads. */
    protected static void idle() throws InterruptedException {
        // Five rounds of idle plus 20 ms sleep give other threads about 100 ms to post. The last
        // idle runs what they posted in the final sleep.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    protected static void until(Callable<Boolean> done) throws Exception {
        // 500 rounds of 20 ms bound the wait at about ten seconds. The final check also passes a
        // condition met in the last round.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }

    protected static void net(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes NetworkUtils.isNetworkAvailable return false.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    protected static void idleFor(long millis) {
        // Advances the main looper's clock, running posts due within millis. For example, 1500
        // lets the splash hand over.
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }
}
