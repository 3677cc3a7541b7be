/*
 * Runs UpdateManager.checkUpdate against successive server answers. Only a newer version may yield
 * true, set isUpdate() and expose the install URL. One manager is reused across checks, so a later
 * check has to clear the state the newer-version answer left.
 */
package cn.vallatia.sense.model;

import cn.vallatia.sense.framework.listenser.QueryCallback;
import cn.vallatia.sense.ui.main.MainTestBase;
import cn.vallatia.sense.update.UpdateManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import roboguice.RoboGuice;

import static org.junit.Assert.*;

public class UpdateCheckTest extends MainTestBase {
    private Boolean got;

    /**
     * Serves the given fixture, resets got to null and waits with until() for the callback. The
     * null reset is what lets the wait tell a fresh answer from the previous one.
     */
    private Boolean check(UpdateManager m, String file) throws Exception {
        serve(file);
        got = null;
        m.checkUpdate(new QueryCallback<Boolean>() {
            @Override
            public void done(Boolean result, Exception e) {
                got = result;
            }
        });
        until(new Callable<Boolean>() {
            public Boolean call() {
                return got != null;
            }
        });
        return got;
    }

    @Test
    public void onlyANewerBuildAsksForAnUpdate() throws Exception {
        UpdateManager m = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(UpdateManager.class);
        assertTrue(check(m, "update-newer.json"));
        assertTrue(m.isUpdate());
        assertEquals("http://127.0.0.1/sense.apk", m.getServiceVersionInfo().getInstallUrl());
        // A same-version answer returns false and also clears the isUpdate() that the previous
        // check left true.
        assertFalse(check(m, "update-same.json"));
        assertFalse(m.isUpdate());
        // Empty and malformed answers must also deliver false rather than null, since check waits
        // for a non-null result.
        assertFalse(check(m, "update-empty.json"));
        assertFalse(check(m, "update-bad.json"));
    }
}
