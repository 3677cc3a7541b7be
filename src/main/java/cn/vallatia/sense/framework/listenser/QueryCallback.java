/*
 * Callback receiving a queried value of type T with an exception in one done call.
 */
package cn.vallatia.sense.framework.listenser;

public interface QueryCallback<T> {

  public void done(T cloud, Exception e);
}
