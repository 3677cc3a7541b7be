/*
 * Shows the URL passed in the EXTRA_URL extra, which moveIn puts in, in a WebView with JavaScript
 * and DOM storage on. Links keep loading inside the WebView, and load progress drives a progress
 * bar. The WebView is paused and resumed along with the activity.
 */
package cn.vallatia.sense.ui.detail.originalpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.vallatia.sense.R;
import cn.vallatia.sense.framework.activity.WxBaseActivity;
import cn.vallatia.util.ActivityUtils;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * 原文页：在 WebView 中打开文章里的外部链接，顶部显示加载进度。
 */
public class OriginalPageDetailActivity extends WxBaseActivity {

    public static final String EXTRA_URL = "EXTRA_URL";

    @InjectExtra(EXTRA_URL)
    String url;

    @InjectView(R.id.webview)
    WebView webView;

    @InjectView(R.id.pb_progress)
    ProgressBar progressbar;

    @InjectView(R.id.back_image)
    ImageView backImg;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The injected views are filled once the content view is set, so every use of them comes
        // after this line.
        setContentView(R.layout.activity_original_page);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // 0 gives no enter animation for the screen returning, while this one leaves with
                // activity_close.
                overridePendingTransition(0, R.anim.activity_close);
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A wide viewport with overview mode lays the page out at its own viewport width and zooms
        // out to fit the screen.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Links inside the page keep loading here instead of leaving for the browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressbar.setProgress(newProgress);
                // Progress runs from 0 to 100. The bar hides at 100 and shows again when a later
                // load reports less.
                progressbar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView's own processing while the activity is in the background; onResume
        // restarts it.
        webView.onPause();
    }

    public static void moveIn(Activity activity, String url) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_URL, url);
        ActivityUtils.moveToActivity(activity, OriginalPageDetailActivity.class, bundle);
        activity.overridePendingTransition(R.anim.activity_open, 0);
    }
}
