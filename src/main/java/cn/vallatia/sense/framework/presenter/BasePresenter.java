/*
 * Generic presenter base holding a view of type T and the Bundle given to init. The one-argument
 * init passes null, so getArguments returns null unless arguments were supplied.
 */
package cn.vallatia.sense.framework.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class BasePresenter<T> {
    protected T mView;
    private Bundle arguments;

    public void setView(T view) {
        this.mView = view;
    }

    public T getView() {
        return mView;
    }

    public void init(T view) {
        init(view, null);
    }

    public void init(T view, Bundle arguments) {
        setView(view);
        this.arguments = arguments;
    }

    /**
     * Resolves the host from the view: the view itself when it is an Activity, a support
     * Fragment's activity otherwise, and null for any other view type or before init.
     */
    public Activity getActivity() {
        Activity activity=null;
        if (mView instanceof Activity)
            activity = (Activity)mView;
        else if (mView instanceof Fragment)
            activity = ((Fragment)mView).getActivity();

        return activity;
    }

    public Bundle getArguments() {
        return arguments;
    }
}
