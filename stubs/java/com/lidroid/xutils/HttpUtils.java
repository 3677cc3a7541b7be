// Stands in for xUtils' HttpUtils: downloads a URL (http or file) to a file off the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Streams the URL to the target file on a new thread per call, then posts onSuccess or onFailure
 * to the main looper, with errors wrapped as HttpException.
 */
public class HttpUtils {

    /**
     * Returns void, unlike xUtils, whose download returns an HttpHandler for cancelling.
     */
    public void download(final String url, final String target, final RequestCallBack<File> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(target);
                try {
                    URLConnection conn = new URL(url).openConnection();
                    if (conn instanceof HttpURLConnection && ((HttpURLConnection) conn).getResponseCode() >= 300) {
                        HttpURLConnection http = (HttpURLConnection) conn;
                        throw new HttpException(http.getResponseCode() + " " + http.getResponseMessage());
                    }
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                        }
                    } finally {
                        in.close();
                        out.close();
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<File>(file));
                        }
                    });
                } catch (final Exception e) {
                    final HttpException he = e instanceof HttpException ? (HttpException) e : new HttpException(e);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(he, he.getMessage());
                        }
                    });
                }
            }
        }).start();
    }
}
