package cn.vallatia.sense.ui.detail;

import android.app.Activity;
import android.view.View;

import cn.vallatia.sense.AppTestBase;
import cn.vallatia.sense.R;
import cn.vallatia.sense.support.helper.MoveToHelper;
import cn.vallatia.sense.support.util.FileUtils;
import cn.vallatia.sense.ui.detail.image_save.SaveImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FilenameFilter;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SaveImageTest extends AppTestBase {

    /**
     * Accepts only names made of digits followed by .png, for example "123.png", so other cache
     * files are not counted.
     */
    static final FilenameFilter PNG = new FilenameFilter() {
        public boolean accept(File d, String n) {
            return n.matches("\\d+\\.png");
        }
    };

    static Activity open(String url) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MoveToHelper.moveToImageSaveView(host, url);
        Activity a = Robolectric.buildActivity(SaveImageActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        idle();
        return a;
    }

    static void waitFor(Activity a, int id, int visibility) throws Exception {
        // Polls for at most 100 idle rounds and returns quietly if the visibility is never
        // reached, so callers assert the state afterwards.
        for (int i = 0; i < 100 && a.findViewById(id).getVisibility() != visibility; i++) idle();
    }

    @Test
    public void showsThePngAndSavesItThroughTheDownloader() throws Exception {
        // The seed image is resolved against the working directory, which makes the test depend on
        // being run from the module root.
        File png = new File("stubs/seed/orange.png").getAbsoluteFile();
        Activity a = open("file://" + png);
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_image_save).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.iv_image_gif).getVisibility());
        waitFor(a, R.id.pb_progress, View.GONE);
        assertEquals(View.GONE, a.findViewById(R.id.pb_progress).getVisibility());

        File dir = new File(FileUtils.getDiskCacheDirPath(a));
        a.findViewById(R.id.iv_save_button).performClick();
        // Saving is asynchronous, so the loop idles until a toast appears or 100 rounds have
        // passed.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) idle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        File[] saved = dir.listFiles(PNG);
        // Exactly one matching file must exist, which assumes the cache directory had no numbered
        // PNGs beforehand.
        assertEquals(1, saved.length);
        assertArrayEquals(Files.readAllBytes(png.toPath()), Files.readAllBytes(saved[0].toPath()));

        a.findViewById(R.id.iv_image_save).performClick();
        assertTrue(a.isFinishing());

        // Toasts are cleared so that the null check below only sees toasts from the second
        // activity.
        ShadowToast.reset();
        a = open("file://" + png.getParent() + "/none.png");
        a.findViewById(R.id.iv_save_button).performClick();
        idleFor(100);
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        // The count staying at 1 shows that the failed save wrote nothing.
        assertEquals(1, dir.listFiles(PNG).length);
    }
}
