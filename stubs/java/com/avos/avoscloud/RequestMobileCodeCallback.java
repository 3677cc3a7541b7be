// Stand-in for LeanCloud's RequestMobileCodeCallback.
package com.avos.avoscloud;

public abstract class RequestMobileCodeCallback extends AVCallback<Object> {
    public abstract void done(AVException e);

    void internalDone(Object result, AVException e) { done(e); }
}
