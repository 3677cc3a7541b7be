// Stand-in for LeanCloud's GetCallback.
package com.avos.avoscloud;

public abstract class GetCallback<T extends AVObject> extends AVCallback<T> {
    public abstract void done(T object, AVException e);

    void internalDone(T result, AVException e) { done(result, e); }
}
