package cn.vallatia.sense.support.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {

    /**
     * The app's external cache directory when external storage is mounted, else its internal one.
     */
    public static String getDiskCacheDirPath(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        // getExternalCacheDir can return null even when storage is mounted, so the internal cache
        // directory is the fallback.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getPath();
    }
}
