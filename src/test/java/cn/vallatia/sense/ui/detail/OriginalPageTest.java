/*
 * Opens OriginalPageDetailActivity through its moveIn launcher from a bare host activity. It
 * checks that the WebView loads the given URL with JavaScript enabled, that the progress bar is
 * visible at 40 and gone at 100, that links inside the page load in the same WebView without
 * starting an activity, and that the back image finishes the screen.
 */
package cn.vallatia.sense.ui.detail;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import cn.vallatia.sense.AppTestBase;
import cn.vallatia.sense.R;
import cn.vallatia.sense.ui.detail.originalpage.OriginalPageDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class OriginalPageTest extends AppTestBase {

    @Test
    public void showsTheLinkKeepsInnerLinksAndBackCloses() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OriginalPageDetailActivity.moveIn(host, "http://127.0.0.1/a.html");
        // The host's recorded start intent is reused, so the activity gets exactly the extras
        // moveIn put in.
        Activity a = Robolectric.buildActivity(OriginalPageDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        idle();
        WebView web = (WebView) a.findViewById(R.id.webview);
        ShadowWebView sw = shadowOf(web);
        assertEquals("http://127.0.0.1/a.html", sw.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // The chrome client is called directly to simulate loading progress, with no real page
        // load involved.
        sw.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, a.findViewById(R.id.pb_progress).getVisibility());
        sw.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, a.findViewById(R.id.pb_progress).getVisibility());

        // Returning true means the WebView handles the link itself, and the assertion that follows
        // shows it loaded the URL in place.
        assertTrue(sw.getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/b.html"));
        assertEquals("http://127.0.0.1/b.html", sw.getLastLoadedUrl());
        assertNull(shadowOf(a).getNextStartedActivity());

        a.findViewById(R.id.back_image).performClick();
        assertTrue(a.isFinishing());
    }
}
