// Stand-in for LeanCloud's LogInCallback.
package com.avos.avoscloud;

public abstract class LogInCallback<T extends AVUser> extends AVCallback<T> {
    public abstract void done(T user, AVException e);

    void internalDone(T result, AVException e) { done(result, e); }
}
