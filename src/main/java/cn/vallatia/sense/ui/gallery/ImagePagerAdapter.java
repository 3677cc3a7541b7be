/*
 * Shows one zoomable page per image address in a list, for a pager hosted by
 * GalleryDetailFragment. instantiateItem inflates a page layout and picks a path by the address
 * suffix. Addresses ending in .gif are downloaded with HttpUtils to a per-position file in the
 * app's images directory, then decoded into a GifImageView. Other addresses are fetched through
 * the shared Universal Image Loader, and the bitmap is set on a TouchImageView. The progress bar
 * shows until a load ends, and tapping either image view calls the fragment's setBottomChange.
 */
package cn.vallatia.sense.ui.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import cn.vallatia.sense.R;
import cn.vallatia.sense.ui.gallery.imageshow.TouchImageView;

import com.avos.avoscloud.LogUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Pages correspond one-to-one, by index, with imgsUrl, which is stored as passed rather than
 * copied.
 */
public class ImagePagerAdapter extends PagerAdapter {

    LayoutInflater inflater = null;
    DisplayImageOptions options;
    GalleryDetailFragment fragment;
    Context context;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    List<String> imgsUrl;

    public ImagePagerAdapter(GalleryDetailFragment galleryFragment, List<String> imgsUrl) {
        fragment = galleryFragment;
        context = galleryFragment.getActivity();
        this.imgsUrl = imgsUrl;
        inflater = LayoutInflater.from(galleryFragment.getActivity());
        // Caches each bitmap in memory and on disc, stretched exactly to the target size. RGB_565
        // takes 2 bytes per pixel instead of 4 for ARGB_8888, so a 1000x1000 image needs about 2
        // MB rather than 4 MB.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .resetViewBeforeLoading(true).
                        displayer(new FadeInBitmapDisplayer(100)).build();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager instead of a NullPointerException.
        return imgsUrl == null ? 0 : imgsUrl.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page view itself as its key object.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The view is inflated without a parent, so it is not attached until it is added to the
        // container further down.
        View view = LayoutInflater.from(context).inflate(R.layout.pro_imageshow, null);
        final TouchImageView full_image = (TouchImageView) view.findViewById(R.id.iv_image);
        final GifImageView gifView = (GifImageView) view.findViewById(R.id.iv_image_gif);
        final ProgressBar progress = (ProgressBar) view.findViewById(R.id.progress);
        String imageUrl = imgsUrl.get(position);
        // The match is case-sensitive, so an address ending in .GIF takes the bitmap path below.
        if (imageUrl.endsWith(".gif")) {
            full_image.setVisibility(View.GONE);
            gifView.setVisibility(View.VISIBLE);
            progress.setVisibility(View.VISIBLE);
            gifView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.setBottomChange();
                }
            });
            // The download runs asynchronously, so the progress bar stays visible until its
            // callback hides it.
            initGif(imageUrl, gifView, progress, position);
        } else {
            // loadImage only hands back a bitmap and does not bind it to a view, so the listener
            // does all the showing and hiding. Failure or cancellation leaves both image views
            // hidden and only the empty page.
            imageLoader.loadImage(imgsUrl.get(position), options, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    progress.setVisibility(View.VISIBLE);
                    full_image.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {
                    progress.setVisibility(View.GONE);
                    full_image.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                    // The gif view is hidden only here, once a bitmap has arrived.
                    full_image.setVisibility(View.VISIBLE);
                    full_image.setImageBitmap(loadedImage);
                    gifView.setVisibility(View.GONE);
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    progress.setVisibility(View.GONE);
                    full_image.setVisibility(View.GONE);
                }
            });
            full_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.setBottomChange();
                }
            });
        }
        ((ViewPager) container).addView(view);

        // ViewPager keeps this returned view as the page key, and destroyItem casts it back to
        // View to remove it.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    private void initGif(String url, GifImageView gifView, ProgressBar progress, int position) {
        // Uses app-specific external storage when media is mounted, otherwise internal storage.
        File saveImgPath = getImageDir(context);
        // One file per page, so two gif pages never download into the same file.
        File gifSavePath = new File(saveImgPath, "gif" + position);
        // Logs the target path at error level.
        LogUtil.log.e(gifSavePath.getAbsolutePath());
        displayImage(url, gifSavePath, gifView, progress);
    }

    public void displayImage(final String url, final File saveFile, final GifImageView gifView, final ProgressBar progress) {
        // Each gif page creates its own HttpUtils client for a single download.
        HttpUtils http = new HttpUtils();
        http.download(url, saveFile.getAbsolutePath(), new RequestCallBack<File>() {

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                try {
                    // A decode error, like a download failure, hides the progress bar and shows
                    // nothing in its place, as a failed bitmap does.
                    GifDrawable gifFrom = new GifDrawable(responseInfo.result.getAbsolutePath());
                    // The progress bar is hidden only after the drawable is set, so the animation
                    // appears as the spinner goes.
                    gifView.setImageDrawable(gifFrom);
                    progress.setVisibility(View.GONE);
                } catch (Exception e) {
                    progress.setVisibility(View.GONE);
                }
            }


            @Override
            public void onFailure(HttpException error, String msg) {
                // On a failed download the gif view stays empty.
                progress.setVisibility(View.GONE);
            }
        });
    }


    public File getFilesDir(Context context, String tag) {

        // The tag selects a subfolder only on external storage. Without mounted media every tag
        // resolves to the same internal files directory.
        return isSdCardExist() ? context.getExternalFilesDir(tag) : context.getFilesDir();
    }

    public File getImageDir(Context context) {
        return getFilesDir(context, "images");

    }

    public boolean isSdCardExist() {
        // Only the MEDIA_MOUNTED state counts, so read-only mounted media falls back to internal
        // storage.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }
}
