package cn.vallatia.sense.support.helper;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * Sets up Universal Image Loader and builds LeanCloud file thumbnail URLs.
 */
public class ImageLoaderHelper {
    /**
     * 50 MB: 50 × 1024 × 1024 = 52,428,800 bytes of cached files on disk.
     */
    private static final int DISK_CACHE_SIZE = 50 * 1024 * 1024;

    public static void initImageLoader(Context context) {
        // An eighth of the heap for decoded images in memory.
        int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        // LIFO loads the images requested last first, such as those just scrolled into view.
        // Thread priority sits two below normal.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(memoryCacheSize))
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(DISK_CACHE_SIZE)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * The file scaled to the given width (LeanCloud image view, mode 2).
     */
    public static String getThumbnailUrl(String url, int width) {
        if (url == null) {
            return null;
        }
        // For width 200 the URL gains ?imageView/2/w/200. The URL must not already hold a query
        // string.
        return url + "?imageView/2/w/" + width;
    }

    /**
     * The file scaled to fit within width by height.
     */
    public static String getShareThumbnailUrl(String url, int width, int height) {
        if (url == null) {
            return null;
        }
        return url + "?imageView/2/w/" + width + "/h/" + height;
    }
}
