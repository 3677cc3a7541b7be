/*
 * Full-screen viewer for one image URL passed as EXTRA_IMAGE_URL, with a button that downloads the
 * image and adds it to the media store. URLs ending in "gif" are downloaded with xUtils HttpUtils
 * into a cache file and played in the GifImageView; all others go through Universal Image Loader
 * into the plain ImageView. The progress bar is hidden when a GIF download ends in any way or when
 * a static image finishes loading. Tapping the visible image or pressing back closes the activity
 * with the same scale-out animation.
 */
package cn.vallatia.sense.ui.detail.image_save;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.vallatia.sense.R;
import cn.vallatia.sense.framework.constant.Constant;
import cn.vallatia.sense.support.util.FileUtils;
import cn.vallatia.util.ToastUtils;

import com.avos.avoscloud.LogUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class SaveImageActivity extends RoboActivity{

    /**
     * onCreate reads this extra and initView calls endsWith on it directly, so the launching
     * intent has to supply a non-null URL.
     */
    public static final String EXTRA_IMAGE_URL = "EXTRA_IMAGE_URL";

    @InjectView(R.id.iv_save_button)
    ImageView saveButton;
    @InjectView(R.id.iv_image_save)
    ImageView imageSave;

    @InjectView(R.id.pb_progress)
    ProgressBar progressBar;

    @InjectView(R.id.iv_image_gif)
    GifImageView gifView;

    private DisplayImageOptions options;
    private String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_save_image);

        imageUrl = getIntent().getStringExtra(EXTRA_IMAGE_URL);
        // RGB_565 uses two bytes per pixel and drops alpha; the gallery background colour is shown
        // while loading, for an empty URI and on failure.
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.color.gallery_background_color)
                .showImageOnFail(R.color.gallery_background_color)
                .showImageOnLoading(R.color.gallery_background_color)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        initView();
    }

    private void initView() {
        // The viewer is chosen by the URL's last three characters alone; a URL with a query string
        // after the extension falls to the static-image branch.
        if (imageUrl.endsWith("gif")) {
            imageSave.setVisibility(View.GONE);
            gifView.setVisibility(View.VISIBLE);
            initGif(imageUrl, gifView);
        } else {
            imageSave.setVisibility(View.VISIBLE);
            gifView.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(imageUrl, imageSave, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                // A failed static load leaves the progress bar visible, since only
                // onLoadingComplete hides it.
                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveImage();
            }
        });

        // Both image views close the activity on tap; only one of them is visible, as set above.
        imageSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.activity_close_scale);
            }
        });

        gifView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.activity_close_scale);
            }
        });
    }

    public void saveImage(){
        // The file name is the current epoch milliseconds plus ".gif" or ".png", so every non-GIF
        // URL is saved with a .png extension whatever its real format.
        String fileType = imageUrl.endsWith(".gif") ? ".gif" : ".png";
        final String fileName = System.currentTimeMillis() + fileType;
        // The download goes into the disk cache directory returned by FileUtils; the MediaStore
        // insert below is what puts the image into the gallery.
        final File fileDir = new File(FileUtils.getDiskCacheDirPath(this), fileName);
        HttpUtils http = new HttpUtils();
        http.download(imageUrl, fileDir.getAbsolutePath(), new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                try {
                    // The toast is shown first; any exception from the insert or the scan
                    // broadcast is caught and dropped after that.
                    ToastUtils.showToast(SaveImageActivity.this, Constant.SAVE_IMAGE_SUCCESS);
                    MediaStore.Images.Media.insertImage(getContentResolver(), fileDir.getAbsolutePath(), fileName, null);
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + fileDir.getPath())));
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed save is only logged; the user gets no message.
                LogUtil.log.e(s);
            }
        });


    }

    private void initGif(String url, GifImageView gifView) {
        // Each GIF is downloaded to the same fixed name in the cache directory, so every visit
        // overwrites the previous file.
        final File fileDir = new File(FileUtils.getDiskCacheDirPath(this), "image_cache.gif");
        LogUtil.log.e(fileDir.getAbsolutePath());
        displayImage(url, fileDir, gifView);
    }

    /**
     * Downloads sourceUrl to saveFile and, on success, decodes that file into a GifDrawable for
     * the given view; success, decode failure and download failure all hide the progress bar.
     */
    public void displayImage(String sourceUrl, final File saveFile, final GifImageView gifView) {
        HttpUtils http = new HttpUtils();
        http.download(sourceUrl,saveFile.getAbsolutePath(),new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                try {
                    // A decoding failure, like a failed download, hides the spinner and leaves the
                    // view empty.
                    GifDrawable gifFrom = new GifDrawable(responseInfo.result.getAbsolutePath());
                    gifView.setImageDrawable(gifFrom);
                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back gets the same close animation as tapping the image.
        overridePendingTransition(0, R.anim.activity_close_scale);
    }
}
