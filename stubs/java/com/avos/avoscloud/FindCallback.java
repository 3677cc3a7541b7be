// Stand-in for LeanCloud's FindCallback.
package com.avos.avoscloud;

import java.util.List;

public abstract class FindCallback<T extends AVObject> extends AVCallback<List<T>> {
    public abstract void done(List<T> list, AVException e);

    void internalDone(List<T> result, AVException e) { done(result, e); }
}
