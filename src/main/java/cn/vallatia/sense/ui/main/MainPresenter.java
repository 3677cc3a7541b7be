/*
 * Presenter bound to MainActivity through init; it asks the user to confirm logout and, on
 * confirmation, has the activity log out and reset the drawer, while cancelling just closes the
 * dialog.
 */
package cn.vallatia.sense.ui.main;

import android.content.DialogInterface;

import cn.vallatia.sense.framework.presenter.BasePresenter;
import cn.vallatia.sense.support.helper.DialogHelper;

public class MainPresenter extends BasePresenter<MainActivity> {

    @Override
    public void init(MainActivity view) {
        super.init(view);
    }

    public void showLogoutDialog() {
        DialogHelper.showCertainDialog(mView, "是否要退出账号？", "退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Confirming logs out through the activity before the dialog closes.
                mView.setLoginStatus();
                dialogInterface.dismiss();
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
    }

}
