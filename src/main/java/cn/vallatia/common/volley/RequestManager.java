/*
 * Guice keeps one RequestManager per injector. It reads the Application from the provider once,
 * when constructed. The queue is built from that Application on the first getRequestQueue call and
 * reused after that.
 */
package cn.vallatia.common.volley;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

/**
 * Holds the app's one Volley request queue, made on first use.
 */
@Singleton
public class RequestManager {
    private Application application;
    private RequestQueue requestQueue;

    @Inject
    RequestManager(Provider<Application> provider) {
        application = provider.get();
    }

    /**
     * The method is synchronized, so two threads making their first call at the same time cannot
     * each build a queue.
     */
    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(application);
        }
        return requestQueue;
    }
}
