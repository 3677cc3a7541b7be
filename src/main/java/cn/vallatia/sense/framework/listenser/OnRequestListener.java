/*
 * Listener for a request with no result value, reporting success or an exception.
 */
package cn.vallatia.sense.framework.listenser;

public interface OnRequestListener {
    void onSuccess();

    void onError(Exception e);
}
