/*
 * Listener receiving a request result as a boxed Boolean, or an exception.
 */
package cn.vallatia.sense.framework.listenser;

public interface OnRequestResultListener {
    void onResult(Boolean result);

    void onError(Exception e);
}
