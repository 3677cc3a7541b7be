// Stand-in for LeanCloud's SaveCallback.
package com.avos.avoscloud;

public abstract class SaveCallback extends AVCallback<Object> {
    public abstract void done(AVException e);

    void internalDone(Object result, AVException e) { done(e); }
}
