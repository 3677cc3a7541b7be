// Stand-in for LeanCloud's LogUtil: LogUtil.log.e(...) writes to the Android log.
package com.avos.avoscloud;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil {
    public static class log {
        public static void e(String... text) { Log.e("LogUtil", TextUtils.join(" ", text)); }
    }
}
