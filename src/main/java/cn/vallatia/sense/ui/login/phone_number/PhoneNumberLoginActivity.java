/*
 * Phone-number screen with two panes, login and registration. Tapping a tab header shows that pane
 * and its underline and hides the other pane. Each action button checks its fields locally and
 * shows a toast for the first failed check; only valid input reaches the injected
 * PhoneNumberLoginPresenter, which makes the account calls and reports back to this activity. The
 * presenter must be bound with init before any click, which initView does first. Fetching a code
 * reads the number from the registration pane, so the code request and the registration use the
 * same field.
 */
package cn.vallatia.sense.ui.login.phone_number;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.vallatia.sense.R;
import cn.vallatia.sense.framework.constant.Constant;
import cn.vallatia.util.ToastUtils;

import com.google.inject.Inject;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class PhoneNumberLoginActivity extends RoboActivity implements View.OnClickListener {
    /**
     * A number must have exactly this many characters; for example, a 10- or 12-character entry is
     * rejected just like an empty one.
     */
    private static final int PHONE_NUMBER_LENGTH = 11;

    @InjectView(R.id.ll_register_layout)
    LinearLayout registerLayout;
    @InjectView(R.id.ll_login_layout)
    LinearLayout loginLayout;
    @InjectView(R.id.ll_register_text)
    LinearLayout registerText;
    @InjectView(R.id.ll_login_text)
    LinearLayout loginText;
    @InjectView(R.id.view_register_line)
    View registerTextLine;
    @InjectView(R.id.view_login_line)
    View loginTextLine;

    //login widget
    @InjectView(R.id.et_phone_number)
    EditText phoneNumberLogin;
    @InjectView(R.id.et_password)
    EditText passwordLogin;
    @InjectView(R.id.tv_login_button)
    TextView loginButton;

    //register widget
    @InjectView(R.id.tv_register_button)
    TextView registerButton;
    @InjectView(R.id.et_phone_number_register)
    EditText phoneNumberRegister;
    @InjectView(R.id.et_password_register)
    EditText passwordRegister;
    @InjectView(R.id.et_verification_code)
    EditText verificationCode;
    @InjectView(R.id.tv_fetch_code)
    TextView fetchCode;

    @Inject
    PhoneNumberLoginPresenter presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_number_login);
        initView();
    }

    private void initView() {
        // Binds this activity as the presenter's view so the presenter's callbacks can show toasts
        // on it and finish it.
        presenter.init(this);
        registerText.setOnClickListener(this);
        loginText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        fetchCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_register_text:

                // The hidden underline uses INVISIBLE, so the header row keeps its layout, while
                // the unused pane uses GONE and gives up its space.
                registerTextLine.setVisibility(View.VISIBLE);
                loginTextLine.setVisibility(View.INVISIBLE);

                registerLayout.setVisibility(View.VISIBLE);
                loginLayout.setVisibility(View.GONE);
                break;
            case R.id.ll_login_text:

                registerTextLine.setVisibility(View.INVISIBLE);
                loginTextLine.setVisibility(View.VISIBLE);

                registerLayout.setVisibility(View.GONE);
                loginLayout.setVisibility(View.VISIBLE);
                break;

            // login
            case R.id.tv_login_button:
                String loginNumber = phoneNumberLogin.getText().toString();
                String password = passwordLogin.getText().toString();
                // Checks run in order and stop at the first failure. For example, an 11-digit
                // number with an empty password produces only the password-empty toast.
                if(TextUtils.isEmpty(loginNumber) || loginNumber.length() != PHONE_NUMBER_LENGTH){
                    ToastUtils.showToast(this, Constant.PHONE_NUMBER_ERROR);
                }else if(TextUtils.isEmpty(password)){
                    ToastUtils.showToast(this, Constant.PASSWORD_IS_EMPTY);
                }else{
                    presenter.loginByPhoneNumber(loginNumber, password);
                }
                break;

            // register
            case R.id.tv_register_button:
                String registerNumber = phoneNumberRegister.getText().toString();
                String passwordReg = passwordRegister.getText().toString();
                String code = verificationCode.getText().toString();
                // Registration checks the number, then the password, then the verification code,
                // and reports only the first one that fails.
                if(TextUtils.isEmpty(registerNumber) || registerNumber.length() != PHONE_NUMBER_LENGTH){
                    ToastUtils.showToast(this, Constant.PHONE_NUMBER_ERROR);
                }else if(TextUtils.isEmpty(passwordReg)){
                    ToastUtils.showToast(this, Constant.PASSWORD_IS_EMPTY);
                }else if(TextUtils.isEmpty(code)){
                    ToastUtils.showToast(this, Constant.VERIFICATION_CODE_IS_EMPTY);
                }else{
                    presenter.registerByPhoneNumber(registerNumber, passwordReg, code);
                }
                break;
            case R.id.tv_fetch_code:
                String fetchNumber = phoneNumberRegister.getText().toString();
                if(TextUtils.isEmpty(fetchNumber) || fetchNumber.length() != PHONE_NUMBER_LENGTH){
                    ToastUtils.showToast(this, Constant.PHONE_NUMBER_ERROR);
                }else{
                    presenter.requestSMSCode(fetchNumber);
                    // This toast appears as soon as the request is handed to the presenter, before
                    // the registered-number check or the SMS send has answered.
                    ToastUtils.showToast(this, "已发送验证码");
                }
                break;
        }
    }
}
