// Stand-in for LeanCloud's PushService: remembers the screen a push opens by default.
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

public class PushService {
    static Class<? extends Activity> defaultActivity;

    public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
        // The context is ignored, and unlike the SDK, no push service is started.
        defaultActivity = cls;
    }
}
