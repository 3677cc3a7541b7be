// Stand-in for LeanCloud's GetFileCallback.
package com.avos.avoscloud;

public abstract class GetFileCallback<T extends AVFile> extends AVCallback<T> {
    public abstract void done(T file, AVException e);

    void internalDone(T result, AVException e) { done(result, e); }
}
