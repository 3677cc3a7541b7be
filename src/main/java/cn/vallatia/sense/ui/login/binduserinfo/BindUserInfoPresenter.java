/*
 * Presenter typed to BindUserInfoActivity that holds only a log tag.
 */
package cn.vallatia.sense.ui.login.binduserinfo;

import cn.vallatia.sense.framework.presenter.BasePresenter;

public class BindUserInfoPresenter extends BasePresenter<BindUserInfoActivity> {
    private static final String TAG = "AddResource";



}
