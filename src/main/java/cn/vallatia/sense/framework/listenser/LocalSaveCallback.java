/*
 * Callback receiving a locally saved value of type T with an exception in one done call.
 */
package cn.vallatia.sense.framework.listenser;

public interface LocalSaveCallback<T> {
    public void done(T local, Exception e);
}
