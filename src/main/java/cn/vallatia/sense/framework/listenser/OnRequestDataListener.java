/*
 * Listener for a request returning one value of type T, or an exception.
 */
package cn.vallatia.sense.framework.listenser;

public interface OnRequestDataListener<T> {
    void onSuccess(T data);

    void onError(Exception e);
}
