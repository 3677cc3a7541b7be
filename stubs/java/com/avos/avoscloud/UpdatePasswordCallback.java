// Stand-in for LeanCloud's UpdatePasswordCallback.
package com.avos.avoscloud;

public abstract class UpdatePasswordCallback extends AVCallback<Object> {
    public abstract void done(AVException e);

    void internalDone(Object result, AVException e) { done(e); }
}
