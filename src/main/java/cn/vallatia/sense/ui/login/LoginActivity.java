/*
 * Login screen that offers third-party sign-in through three platform buttons, plus a phone-number
 * entry and a close button, all routed through one onClick handler. A third-party click shows a
 * modal progress dialog and passes a platform code to UserManager.thirdPartyLogin. On success,
 * FavoriteManager.importLocalFavoriteList runs next, and the dialog is hidden and the activity
 * finished only when that import reports back. Error and cancel callbacks hide the dialog and show
 * a toast on the UI thread. The dialog is created lazily and shared by the show and hide methods,
 * and onDestroy hides it so it is not left showing on a destroyed window.
 */
package cn.vallatia.sense.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.vallatia.sense.R;
import cn.vallatia.sense.framework.exception.WXException;
import cn.vallatia.sense.framework.listenser.StatusCallback;
import cn.vallatia.sense.model.manager.FavoriteManager;
import cn.vallatia.sense.support.widget.ProgressDialog;
import cn.vallatia.sense.ui.login.phone_number.PhoneNumberLoginActivity;
import cn.vallatia.sense.user.UserManager;
import cn.vallatia.util.ToastUtils;

import com.avos.avoscloud.LogUtil;
import com.google.inject.Inject;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class LoginActivity extends RoboActivity implements View.OnClickListener {
    @InjectView(R.id.iv_close_image)
    ImageView closeImage;
    @InjectView(R.id.iv_mobile_register)
    ImageView phoneRegister;
    @InjectView(R.id.bt_sina)
    ImageView sinaButton;
    @InjectView(R.id.bt_qq)
    ImageView qqButton;
    @InjectView(R.id.bt_wx_chat)
    ImageView wxButton;

    @Inject
    UserManager userManager;
    @Inject
    FavoriteManager favoriteManager;

    private ProgressDialog waitingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The @InjectView fields are filled by RoboGuice once setContentView has run, so initView
        // must come after it or the listeners would be set on null views.
        initView();
    }

    private void initView() {
        sinaButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        wxButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        phoneRegister.setOnClickListener(this);
    }

    /**
     * Dispatches on the clicked view's id; an id not listed here does nothing. Closing plays no
     * enter animation (0) and the top-close exit animation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sina:
                thirdPartyLogin(UserManager.PLATFORM_SINA);
                break;
            case R.id.bt_wx_chat:
                thirdPartyLogin(UserManager.PLATFORM_WEIXIN);
                break;
            case R.id.bt_qq:
                thirdPartyLogin(UserManager.PLATFORM_QQ);
                break;
            case R.id.iv_close_image:
                finish();
                overridePendingTransition(0, R.anim.activity_top_close);
                break;
            case R.id.iv_mobile_register:
                startActivity(new Intent(this, PhoneNumberLoginActivity.class));
                break;
        }
    }

    /**
     * Login and the favorites import are chained, so the activity finishes only after the import
     * callback fires; that callback closes the screen whatever exception it receives, because e is
     * not checked.
     */
    public void thirdPartyLogin(int platform){
        showWaitingDialog();
        userManager.thirdPartyLogin(platform, new UserManager.OnThirdPartyLoginListener() {
            @Override
            public void onSuccess() {
                favoriteManager.importLocalFavoriteList(new StatusCallback(){

                    @Override
                    public void done(Exception e) {
                        hideWaitingDialog();
                        ToastUtils.showToast(LoginActivity.this, "登录成功");
                        finish();
                    }
                });
            }

            @Override
            public void onError(final WXException e) {
                // Failure and cancel results are posted with runOnUiThread so the dialog and toast
                // are touched from the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideWaitingDialog();
                        ToastUtils.showToast(LoginActivity.this, e.toString());
                    }
                });
            }

            @Override
            public void onCancel() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideWaitingDialog();
                        ToastUtils.showToast(LoginActivity.this, "取消授权");
                    }
                });
            }
        });
    }

    /**
     * Builds the dialog on first use and reuses it afterwards; touching outside it does not
     * dismiss it, so the user waits for a login callback.
     */
    public void showWaitingDialog() {
        if (waitingDialog == null) {
            waitingDialog = new ProgressDialog(this);
            waitingDialog.setCanceledOnTouchOutside(false);
        }
        waitingDialog.show();
    }

    /**
     * Does nothing to the dialog when none was ever created, which lets onDestroy call it
     * unconditionally.
     */
    public void hideWaitingDialog() {
        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }
        LogUtil.log.e();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideWaitingDialog();
    }
}
