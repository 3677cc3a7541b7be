// Stand-in for LeanCloud's CountCallback.
package com.avos.avoscloud;

public abstract class CountCallback extends AVCallback<Integer> {
    public abstract void done(int count, AVException e);

    void internalDone(Integer result, AVException e) { done(result == null ? 0 : result, e); }
}
