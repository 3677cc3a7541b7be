/*
 * Checks whether a newer build of the app has been published by fetching the latest-version JSON
 * with Volley, parsing it with Gson and comparing its version with the installed version code.
 * checkUpdate clears the update flag, queues an uncached request and reports the result
 * asynchronously through the QueryCallback. The parsed info and the flag stay in fields, so
 * isUpdate and getServiceVersionInfo can be read after the callback has run.
 */
package cn.vallatia.sense.update;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import cn.vallatia.common.volley.RequestManager;
import cn.vallatia.sense.framework.listenser.QueryCallback;
import cn.vallatia.util.PackageUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

@Singleton
public class UpdateManager {
    private static final String TAG = "UpdateManager";
    /**
     * Read once when the class loads: the sense.update.url system property replaces the default,
     * and the format must have two %s slots, filled with the app id and then the API token.
     */
    final static String FIR_VERSION_CHECK_URL = System.getProperty("sense.update.url", "https://api.fir.im/apps/latest/%s?api_token=%s");
    private Boolean isShouldUpdate = false;
    @Inject
    RequestManager requestManager;
    private Application mApplication;
    private Boolean isShowUpdateDialog = true;   //是否显示更新对话框
    private ServiceVersionInfo serviceVersionInfo;

    @Inject
    UpdateManager(Provider<Application> provider) {
        mApplication = provider.get();
    }

    /**
     * 检查更新
     */
    public void checkUpdate(final QueryCallback<Boolean> queryCallback) {

        // Cleared first so that a failed or still pending check never keeps a true left over from
        // an earlier one.
        isShouldUpdate = false;
        String url = String.format(FIR_VERSION_CHECK_URL, FirConfig.APP_ID, FirConfig.API_TOKEN);
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    // Overwritten on every successful response, even with null; the error path
                    // leaves the previous value in place.
                    serviceVersionInfo = gson.fromJson(response, ServiceVersionInfo.class);
                    if (serviceVersionInfo == null || TextUtils.isEmpty(serviceVersionInfo.getVersion())) { //返回为空

                        queryCallback.done(false, null);
                        return;
                    }
                    // The version field must hold an integer build number; text such as "1.2"
                    // throws NumberFormatException, which is caught below and reported as no
                    // update. Example: server "12" against installed 11 gives 11 < 12, so the flag
                    // becomes true.
                    int versionCode = Integer.valueOf(serviceVersionInfo.getVersion());
                    int currentVersionCode = PackageUtils.getAppVersionCode(mApplication);
                    if (currentVersionCode < versionCode) {
                        isShouldUpdate = true;
                        queryCallback.done(true, null);
                    } else {
                        queryCallback.done(false, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    queryCallback.done(false, null);
                }


            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.toString());
                queryCallback.done(false, error);
            }
        });

        // Turns off Volley's response cache so every check asks the server instead of replaying an
        // earlier answer.
        request.setShouldCache(false);
        requestManager.getRequestQueue().add(request);
    }

    public boolean isUpdate() {
        return isShouldUpdate;
    }

    public void setUpdate(boolean update) {
        isShouldUpdate = update;
    }

    public ServiceVersionInfo getServiceVersionInfo() {
        return serviceVersionInfo;
    }
}
