/*
 * Carries out the phone-number login, registration and SMS-code requests issued by
 * PhoneNumberLoginActivity. Each one is delegated to UserManager, and the result becomes a toast,
 * navigation or finishing the view held in mView. Registration is a two-step chain: the SMS code
 * signs the user up or logs them in, then the chosen password is set on the returned user, and
 * only after that does the flow move to BindUserInfoActivity. A code request first asks whether
 * the number is already registered and sends the SMS only when it is not. init must run before any
 * of these calls so that mView is set.
 */
package cn.vallatia.sense.ui.login.phone_number;

import cn.vallatia.sense.framework.constant.Constant;
import cn.vallatia.sense.framework.listenser.LoginCallback;
import cn.vallatia.sense.framework.listenser.OnRequestDataListener;
import cn.vallatia.sense.framework.listenser.OnRequestListener;
import cn.vallatia.sense.framework.listenser.OnRequestResultListener;
import cn.vallatia.sense.framework.presenter.BasePresenter;
import cn.vallatia.sense.ui.login.binduserinfo.BindUserInfoActivity;
import cn.vallatia.sense.user.UserManager;
import cn.vallatia.util.ToastUtils;

import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogUtil;
import com.google.inject.Inject;

public class PhoneNumberLoginPresenter extends BasePresenter<PhoneNumberLoginActivity> {

    @Inject
    private UserManager userManager;

    @Override
    public void init(PhoneNumberLoginActivity view) {
        super.init(view);
    }

    /**
     * On success it shows a toast and closes the screen; on failure it shows a fixed message,
     * drops the exception details and leaves the screen open.
     */
    public void loginByPhoneNumber(String phoneNumber, String password){
        userManager.loginByPhoneNumber(phoneNumber, password, new LoginCallback() {
            @Override
            public void onSucceed() {
                ToastUtils.showToast(mView, Constant.LOGIN_BY_PHONE_SUCCESS);
                mView.finish();
            }

            @Override
            public void onFailing(Exception e) {
                ToastUtils.showToast(mView, Constant.LOGIN_BY_PHONE_FAILED);
            }
        });
    }

    public void registerByPhoneNumber(final String phoneNumber, final String password, final String code){
        // The verification code is used twice: here to sign up or log in, and again below when the
        // password is updated.
        userManager.signUpOrLoginByMobilePhone(phoneNumber, code, new OnRequestDataListener<AVUser>(){

            @Override
            public void onSuccess(AVUser data) {
                // the account comes from the SMS code; set the chosen password on it
                userManager.updatePassword(data, code, password, new OnRequestListener(){
                    @Override
                    public void onSuccess() {
                        // a new account has no nickname or avatar yet: fill in the profile next
                        BindUserInfoActivity.moveIn(mView, phoneNumber);
                        // Finishing after starting the profile screen removes this screen from the
                        // back stack, so pressing back from the profile screen does not return
                        // here.
                        mView.finish();
                    }

                    @Override
                    public void onError(Exception e) {
                        ToastUtils.showToast(mView, e.toString());
                    }
                });
            }

            @Override
            public void onError(Exception wxe) {
                ToastUtils.showToast(mView, wxe.toString());
            }
        });
    }

    public void requestSMSCode(final String phoneNumber){
        userManager.checkPhoneNumberRegistered(phoneNumber, new OnRequestResultListener() {
            @Override
            public void onResult(Boolean result) {
                // A true result stops with a toast, so no SMS is sent for a number that already
                // has an account.
                if(result){
                    ToastUtils.showToast(mView, Constant.PHONE_NUMBER_IS_REGISTERED);
                }else{
                    userManager.requestSMSCode(phoneNumber, new OnRequestListener(){

                        @Override
                        public void onSuccess() {
                            // Success is only logged, because the activity already showed its sent
                            // toast when the request was made.
                            LogUtil.log.e("验证码发送成功");
                        }

                        @Override
                        public void onError(Exception e) {
                            ToastUtils.showToast(mView, e.toString());
                        }
                    });
                }
            }

            @Override
            public void onError(Exception wxe) {
                ToastUtils.showToast(mView, wxe.toString());
            }
        });
    }
}
