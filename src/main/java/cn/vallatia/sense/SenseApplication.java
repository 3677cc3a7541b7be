/*
 * Sets up image loading, LeanCloud and JPush when the process starts, and keeps a static instance
 * plus a list of activities. onCreate stores the instance, turns off RoboGuice annotation
 * databases, then initialises the services in order. initLeanCloud reads the app id, key and
 * production flag from resources before starting the push manager. Activities registered through
 * addActivity can all be finished at once with closeAllActivity. categoryRefreshFlag is a public
 * map shared by anyone holding the application.
 */
package cn.vallatia.sense;

import android.app.Activity;
import android.app.Application;

import cn.jpush.android.api.JPushInterface;
import cn.vallatia.sense.push.PushManager;
import cn.vallatia.sense.support.helper.ImageLoaderHelper;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVOSCloud;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import roboguice.RoboGuice;

public class SenseApplication extends Application {
    public static final boolean IS_RELEASE = true;
    private static final int NETWORK_TIMEOUT = 5000;
    private static SenseApplication application;
    private List<Activity> activityList = new LinkedList<>();
    public Map<String, Boolean> categoryRefreshFlag = new HashMap<>();
    private PushManager pushManager = new PushManager();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any initialisation so getApplication returns this instance instead of
        // building a new one.
        application = this;
        RoboGuice.setUseAnnotationDatabases(false);
        ImageLoaderHelper.initImageLoader(this);
        initLeanCloud();
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
    }

    /**
     * If called before onCreate has run, returns a freshly constructed instance the framework
     * never initialised.
     */
    public static SenseApplication getApplication() {
        if (application == null) {
            application = new SenseApplication();
        }
        return application;
    }

    private void initLeanCloud() {
        String appId = getResources().getString(R.string.leancloud_release_app_id);
        String appKey = getResources().getString(R.string.leancloud_release_app_key);
        AVOSCloud.initialize(this, appId, appKey);
        // NETWORK_TIMEOUT is in milliseconds: five seconds.
        AVOSCloud.setNetworkTimeout(NETWORK_TIMEOUT);
        AVCloud.setProductionMode(getResources().getBoolean(R.bool.leancloud_product_mode));
        // Push setup runs last, once LeanCloud has its credentials and timeout.
        this.pushManager.initialize(this);
    }

    public void addActivity(Activity activity) {
        this.activityList.add(activity);
    }

    /**
     * Finishes every non-null registered activity but leaves them all in the list.
     */
    public void closeAllActivity() {
        for (Activity activity : this.activityList) {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    public List<Activity> getActivityList() {
        return this.activityList;
    }
}
