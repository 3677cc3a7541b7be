/*
 * Sets MainActivity as the default target for push notifications and saves the current AVOSCloud
 * installation in the background; initialize takes a Context and must run before pushes are
 * handled.
 */
package cn.vallatia.sense.push;

import android.content.Context;
import android.util.Log;

import cn.vallatia.sense.ui.main.MainActivity;

import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.PushService;
import com.google.inject.Singleton;

@Singleton
public class PushManager {

    private Context context;
    public static final String TAG = "PushManager";

    public void initialize(Context context) {
        this.context = context;
        PushService.setDefaultPushCallback(context, MainActivity.class);
        AVInstallation.getCurrentInstallation().saveInBackground();
        Log.e(TAG, "init: push init;");
    }


}
