/*
 * Callback reporting only completion through an exception argument passed to done.
 */
package cn.vallatia.sense.framework.listenser;

public interface StatusCallback {
    abstract void done(Exception e);
}
