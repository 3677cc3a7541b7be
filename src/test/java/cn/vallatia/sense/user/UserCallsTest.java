/*
 * Tests UserManager, taken from the RoboGuice injector, against a local backend seeded from
 * users.json. One test covers the SMS password reset; the other saves name, sex, city and avatar
 * and reads them back. The listener records only the last outcome in r.
 */
package cn.vallatia.sense.user;

import cn.vallatia.sense.AppTestBase;
import cn.vallatia.sense.framework.listenser.OnRequestListener;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.LocalBackend;
import com.avos.avoscloud.LogInCallback;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import roboguice.RoboGuice;

import static org.junit.Assert.*;

public class UserCallsTest extends AppTestBase {
    static final String PHONE = "13800138000";
    /**
     * r is never reset. The assertions alternate between "err" and "ok", so each one sees a value
     * the latest call wrote.
     */
    String r;
    OnRequestListener lis = new OnRequestListener() {
        public void onSuccess() { r = "ok"; }
        public void onError(Exception e) { r = "err"; }
    };

    static UserManager um() {
        return RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(UserManager.class);
    }

    /**
     * Returns whatever user the callback got, or null if the callback never set one; the reset
     * test relies on null for a wrong password.
     */
    static AVUser login(String user, String pw) throws Exception {
        final AVUser[] u = {null};
        AVUser.logInInBackground(user, pw, new LogInCallback<AVUser>() {
            public void done(AVUser x, AVException e) { u[0] = x; }
        });
        idle();
        return u[0];
    }

    @Test
    public void passwordResetBySms() throws Exception {
        load("users.json");
        // An unknown number fails; the seeded phone succeeds and gets a code that LocalBackend
        // keeps.
        um().requestPasswordResetSmsCode("13900000009", lis);
        idle();
        assertEquals("err", r);
        um().requestPasswordResetSmsCode(PHONE, lis);
        idle();
        assertEquals("ok", r);
        String code = LocalBackend.lastSmsCode(PHONE);
        // Adding a digit makes the code wrong, so the reset fails. The real code then works, after
        // which the old password is refused.
        um().resetPasswordBySmsCode(code + "9", "newpw1", lis);
        idle();
        assertEquals("err", r);
        um().resetPasswordBySmsCode(code, "newpw1", lis);
        idle();
        assertEquals("ok", r);
        assertNull(login(PHONE, "123456"));
        assertEquals("u1", login(PHONE, "newpw1").getObjectId());
    }

    @Test
    public void saveNameSexCityAndAvatar() throws Exception {
        load("users.json");
        login(PHONE, "123456");
        // The path is relative to the working directory the tests run in.
        File png = new File("stubs/seed/yellow.png");
        UserManager m = um();
        m.saveUserName("xiaogan");
        m.saveUserSex("f");
        m.saveUserCity("上海");
        m.saveUserAvatar(png.getAbsolutePath());
        // One idle() drains all four saves.
        idle();
        final AVObject[] u = {null};
        // The user is read back from the backend rather than from the current user, so stored
        // values are what gets checked.
        AVUser.getQuery().getInBackground("u1", new GetCallback<AVUser>() {
            public void done(AVUser x, AVException e) { u[0] = x; }
        });
        idle();
        assertEquals("xiaogan", u[0].getString("username"));
        assertEquals("f", u[0].getString("sex"));
        assertEquals("上海", u[0].getString("city"));
        // The uploaded thumbnail must hold the same bytes as the source file.
        assertArrayEquals(Files.readAllBytes(png.toPath()),
                fetch(u[0].getAVFile("thumb").getUrl()));
    }
}
