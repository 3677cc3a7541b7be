/*
 * Callback reporting a login outcome through onSucceed or through onFailing with its exception.
 */
package cn.vallatia.sense.framework.listenser;

public interface LoginCallback {
    void onSucceed();
    void onFailing(Exception e);
}
