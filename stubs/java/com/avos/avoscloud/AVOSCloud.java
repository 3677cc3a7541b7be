// Stand-in for LeanCloud's AVOSCloud: keeps the application context and sends SMS codes from the in-process backend.
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {
    public static Context applicationContext;
    static int networkTimeout;

    /**
     * Ignores the id and key LeanCloud requires.
     */
    public static void initialize(Context context, String appId, String appKey) {
        applicationContext = context;
    }

    public static void setNetworkTimeout(int millis) { networkTimeout = millis; }

    public static void requestSMSCodeInBackground(final String phone, RequestMobileCodeCallback callback) {
        LocalBackend.post(callback, new LocalBackend.Job() {
            Object run() throws AVException {
                LocalBackend.sendSms(phone, phone);
                return null;
            }
        });
    }
}
