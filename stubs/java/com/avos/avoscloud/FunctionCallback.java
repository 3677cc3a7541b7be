// Stand-in for LeanCloud's FunctionCallback.
package com.avos.avoscloud;

public abstract class FunctionCallback<T> extends AVCallback<T> {
    public abstract void done(T result, AVException e);

    void internalDone(T result, AVException e) { done(result, e); }
}
