// Stands in for the JPush client SDK: no push server here; a push is a MESSAGE_RECEIVED broadcast to PushReceiver.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static boolean debug;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    /**
     * Only logs here, unlike JPush, which registers the device with its server.
     */
    public static void init(Context context) {
        if (debug) {
            Log.d("JPush", "init " + context.getPackageName());
        }
    }
}
