// Stand-in for LeanCloud's callback base: the backend hands every result to internalDone.
package com.avos.avoscloud;

abstract class AVCallback<T> {
    abstract void internalDone(T result, AVException e);
}
