/*
 * Tests PhoneNumberLoginActivity and BindUserInfoActivity against users.json and LocalBackend's
 * recorded SMS codes. They cover password login with a wrong and then a correct password, the
 * order of input checks on the login and register forms, and SMS registration leading to profile
 * binding with a trimmed nickname and an uploaded avatar, after which the session survives a new
 * injector. They also cover the error texts for no network, a bad number, a bad code and an
 * existing account.
 */
package cn.vallatia.sense.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import cn.vallatia.sense.AppTestBase;
import cn.vallatia.sense.R;
import cn.vallatia.sense.support.util.ImageUtil;
import cn.vallatia.sense.ui.login.binduserinfo.BindUserInfoActivity;
import cn.vallatia.sense.ui.login.phone_number.PhoneNumberLoginActivity;
import cn.vallatia.sense.user.UserManager;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LocalBackend;
import com.avos.avoscloud.LogInCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import roboguice.RoboGuice;

import static cn.vallatia.sense.ui.login.LoginTest.me;
import static cn.vallatia.sense.ui.login.LoginTest.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

public class PhoneLoginTest extends AppTestBase {

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static Activity phone() throws Exception {
        // Every test begins from the users.json fixture and a fully set-up login activity.
        load("users.json");
        return Robolectric.buildActivity(PhoneNumberLoginActivity.class).setup().get();
    }

    @Test
    public void phoneLoginWithFixtureUser() throws Exception {
        Activity a = phone();
        type(a, R.id.et_phone_number, "13800138000");
        type(a, R.id.et_password, "654321");
        tap(a, R.id.tv_login_button);
        // Password 654321 is rejected for this fixture user; 123456 logs in as "小感".
        assertEquals("用户名或密码不正确", getTextOfLatestToast());
        assertNull(AVUser.getCurrentUser());
        type(a, R.id.et_password, "123456");
        tap(a, R.id.tv_login_button);
        assertEquals("登录成功", getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertEquals("小感", AVUser.getCurrentUser().getString("nickname"));
    }

    @Test
    public void inputChecksInOrder() throws Exception {
        Activity a = phone();
        // Each row is a view id as a string plus a value: an EditText gets the value typed, any
        // other view is tapped and the value is the expected toast, with null meaning no check.
        // The order shows the rules: an empty or 10-digit number fails before the password is
        // checked; register checks phone, then password, then code; and fetching a code for a
        // number that is already registered is refused.
        String[][] steps = {
                {"" + R.id.tv_login_button, "手机号填写有误"},
                {"" + R.id.et_phone_number, "1380013800"}, {"" + R.id.tv_login_button, "手机号填写有误"},
                {"" + R.id.et_phone_number, "13800138000"}, {"" + R.id.tv_login_button, "密码不能为空"},
                {"" + R.id.ll_register_text, null},
                {"" + R.id.tv_register_button, "手机号填写有误"}, {"" + R.id.tv_fetch_code, "手机号填写有误"},
                {"" + R.id.et_phone_number_register, "13800138000"}, {"" + R.id.tv_register_button, "密码不能为空"},
                {"" + R.id.et_password_register, "pw"}, {"" + R.id.tv_register_button, "验证码不能为空"},
                {"" + R.id.tv_fetch_code, "手机号已注册过，请使用手机号直接登录"}};
        for (String[] s : steps) {
            int id = Integer.parseInt(s[0]);
            if (a.findViewById(id) instanceof EditText) {
                type(a, id, s[1]);
            } else {
                tap(a, id);
                // The id string is the assertion message, so a failure names the step that
                // produced the wrong toast.
                if (s[1] != null) assertEquals(s[0], s[1], getTextOfLatestToast());
            }
        }
        // No code was sent to the registered number, and nobody got logged in.
        assertNull(LocalBackend.lastSmsCode("13800138000"));
        assertNull(AVUser.getCurrentUser());
    }

    @Test
    public void smsRegistrationLeadsToProfileAndStaysLoggedIn() throws Exception {
        Activity a = phone();
        String num = "13900000001";
        tap(a, R.id.ll_register_text);
        type(a, R.id.et_phone_number_register, num);
        tap(a, R.id.tv_fetch_code);
        assertEquals("已发送验证码", getTextOfLatestToast());
        type(a, R.id.et_password_register, "secret1");
        // The code is read back from LocalBackend's record of the last SMS sent to this number.
        type(a, R.id.et_verification_code, LocalBackend.lastSmsCode(num));
        tap(a, R.id.tv_register_button);
        Intent next = shadowOf(a).getNextStartedActivity();
        // Successful registration opens BindUserInfoActivity with the phone number as an extra and
        // finishes the login screen.
        assertEquals(BindUserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(num, next.getStringExtra(BindUserInfoActivity.PHONE_NUMBER));
        assertTrue(a.isFinishing());

        Activity b = Robolectric.buildActivity(BindUserInfoActivity.class, next).setup().get();
        tap(b, R.id.save_button);
        assertEquals("请输入昵称", getTextOfLatestToast());
        // The cropped-image file is seeded with red.png so that saving uploads it as the avatar.
        // mkdirs creates its folder if needed, and REPLACE_EXISTING overwrites any leftover file.
        ImageUtil.croppedImage.getParentFile().mkdirs();
        Files.copy(new File("stubs/seed/red.png").toPath(), ImageUtil.croppedImage.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The surrounding spaces are stripped, so the saved nickname is "新用户".
        type(b, R.id.nick_name_text, " 新用户 ");
        tap(b, R.id.save_button);
        assertTrue(b.isFinishing());
        AVObject u = me();
        assertEquals("新用户", u.getString("nickname"));
        // The uploaded avatar is downloaded from its URL and must match the cropped file byte for
        // byte.
        assertArrayEquals(Files.readAllBytes(ImageUtil.croppedImage.toPath()),
                fetch(u.getAVFile("thumb").getUrl()));

        // A new injector still reports the user as logged in, so the session does not depend on
        // the old injector's objects.
        RoboGuice.destroyInjector(RuntimeEnvironment.getApplication());
        assertTrue(RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(UserManager.class).isLogin());
        // After logout, phone number and password log in again and return the saved nickname.
        AVUser.logOut();
        final AVUser[] in = {null};
        AVUser.logInInBackground(num, "secret1", new LogInCallback<AVUser>() {
            public void done(AVUser x, AVException e) { in[0] = x; }
        });
        idle();
        assertEquals("新用户", in[0].getString("nickname"));
    }

    static void toastEnds(String end) {
        // Uses the toast text as the failure message and compares only its ending, after any
        // prefix the screen adds.
        assertTrue(getTextOfLatestToast(), getTextOfLatestToast().endsWith(end));
    }

    @Test
    public void failedCodeSignUpAndPasswordStepsAreShown() throws Exception {
        Activity a = phone();
        tap(a, R.id.ll_register_text);
        type(a, R.id.et_phone_number_register, "13900000001");
        // With the network off, fetching a code fails with the connection message; the number
        // starting with 2 is then rejected by the backend.
        net(false);
        tap(a, R.id.tv_fetch_code);
        toastEnds("Connection failed.");
        net(true);
        type(a, R.id.et_phone_number_register, "23900000001");
        tap(a, R.id.tv_fetch_code);
        toastEnds("Invalid phone number.");

        type(a, R.id.et_phone_number_register, "13900000001");
        type(a, R.id.et_password_register, "secret1");
        // The wrong code "000000" fails registration and starts no activity.
        type(a, R.id.et_verification_code, "000000");
        tap(a, R.id.tv_register_button);
        toastEnds("Invalid SMS code.");
        assertNull(shadowOf(a).getNextStartedActivity());

        // This user is saved with the phone number as username and no password, and registering
        // that number is expected to end with the username/password mismatch message.
        AVUser old = new AVUser();
        old.put("username", "13900000002");
        old.put("mobilePhoneNumber", "13900000002");
        old.saveInBackground();
        type(a, R.id.et_phone_number_register, "13900000002");
        tap(a, R.id.tv_fetch_code);
        type(a, R.id.et_verification_code, LocalBackend.lastSmsCode("13900000002"));
        tap(a, R.id.tv_register_button);
        toastEnds("The username and password mismatch.");
    }
}
