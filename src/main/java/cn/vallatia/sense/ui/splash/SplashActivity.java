/*
 * Shows a launch image and then hands over to MainActivity after a fixed delay. onCreate starts an
 * asynchronous fetch of the loading-image record and, in the same step, posts moveToMain on the
 * handler, so the handover never waits for the fetch. The fetch callback picks the special or the
 * general URL and lets ImageLoader draw it into mainImage. onDestroy removes the pending runnable,
 * so a splash closed before the delay ends does not start MainActivity.
 */
package cn.vallatia.sense.ui.splash;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.vallatia.sense.R;
import cn.vallatia.sense.framework.activity.WxBaseActivity;
import cn.vallatia.sense.framework.listenser.QueryCallback;
import cn.vallatia.sense.model.bean.LoadingImage;
import cn.vallatia.sense.model.manager.DataManager;
import cn.vallatia.sense.ui.main.MainActivity;

import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import roboguice.inject.InjectView;

/**
 * 启动页：显示加载图（活动期间显示特别图，否则显示普通图），稍后进入主界面。
 */
public class SplashActivity extends WxBaseActivity {

    /**
     * Milliseconds between onCreate and the move to MainActivity.
     */
    private static final long SPLASH_DELAY = 1500;

    @InjectView(R.id.iv_main_image)
    ImageView mainImage;

    @Inject
    DataManager dataManager;

    private Handler handler = new Handler();

    private Runnable moveToMain = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
            // Called right after startActivity and finish, so the fade pair replaces the default
            // transition for this switch.
            overridePendingTransition(R.anim.enter_alpha, R.anim.out_alpha);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        loadImage();
        // MainActivity follows after the delay whether or not the image came.
        handler.postDelayed(moveToMain, SPLASH_DELAY);
    }

    private void loadImage() {
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        dataManager.fetchLoadingImage(new QueryCallback<LoadingImage>() {
            @Override
            public void done(LoadingImage result, Exception e) {
                // With no record the image view keeps whatever the layout gives it.
                if (result == null) {
                    return;
                }
                long now = System.currentTimeMillis();
                String url = result.generalImage;
                // The special image wins only when it is non-empty and now lies within
                // startTime..endTime, both ends included; e.g. startTime 1000, endTime 2000: now
                // 1500 or 2000 picks it, now 2001 falls back to generalImage.
                if (!TextUtils.isEmpty(result.specialImage) && now >= result.startTime && now <= result.endTime) {
                    url = result.specialImage;
                }
                // An empty chosen URL, such as a missing general image outside the special window,
                // displays nothing.
                if (!TextUtils.isEmpty(url)) {
                    ImageLoader.getInstance().displayImage(url, mainImage, options);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removing the runnable stops a destroyed splash from still opening MainActivity when the
        // delay runs out.
        handler.removeCallbacks(moveToMain);
        super.onDestroy();
    }
}
