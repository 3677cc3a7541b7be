// Stand-in for LeanCloud's AVUser: _User rows of the in-process backend, the current user, password, SMS and auth-data logins.
package com.avos.avoscloud;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AVUser extends AVObject {
    /**
     * The current user is kept only in this static field, so it is gone when the process ends.
     * LeanCloud's AVUser caches the logged-in user on the device, so that login survives an app
     * restart.
     */
    private static AVUser current;

    public AVUser() { super(LocalBackend.USER); }

    public static AVUser getCurrentUser() { return current; }

    public static void logOut() { current = null; }

    public static AVQuery<AVUser> getQuery() { return new AVQuery<>(LocalBackend.USER); }

    public boolean isMobilePhoneVerified() { return Boolean.TRUE.equals(get("mobilePhoneVerified")); }

    private static AVUser become(Map<String, Object> row) {
        current = (AVUser) LocalBackend.build(LocalBackend.USER, row, Collections.<String>emptySet(), "");
        return current;
    }

    public static void logInInBackground(final String username, final String password, LogInCallback<AVUser> callback) {
        LocalBackend.post(callback, new LocalBackend.Job() {
            Object run() throws AVException {
                LocalBackend.online();
                Map<String, Object> row = LocalBackend.findUser("username", username);
                if (row == null) throw new AVException(211, "Could not find user.");
                if (password == null || !password.equals(row.get("password"))) {
                    throw new AVException(210, "The username and password mismatch.");
                }
                return become(row);
            }
        });
    }

    /** An unknown phone gets a new, verified user whose first password is the SMS code. */
    public static void signUpOrLoginByMobilePhoneInBackground(final String phone, final String smsCode, LogInCallback<AVUser> callback) {
        LocalBackend.post(callback, new LocalBackend.Job() {
            Object run() throws AVException {
                LocalBackend.online();
                if (smsCode == null || !smsCode.equals(LocalBackend.codes.get(phone))) throw new AVException(603, "Invalid SMS code.");
                LocalBackend.codes.remove(phone);
                Map<String, Object> row = LocalBackend.findUser("mobilePhoneNumber", phone);
                if (row == null) {
                    AVUser user = new AVUser();
                    user.put("username", phone);
                    user.put("mobilePhoneNumber", phone);
                    user.put("able", "normal");
                    user.saveNow();
                    row = LocalBackend.row(LocalBackend.USER, user.objectId);
                    row.put("password", smsCode);
                }
                row.put("mobilePhoneVerified", true);
                return become(row);
            }
        });
    }

    public static void loginWithAuthData(final AVThirdPartyUserAuth auth, LogInCallback<AVUser> callback) {
        LocalBackend.post(callback, new LocalBackend.Job() {
            @SuppressWarnings("unchecked")
            Object run() throws AVException {
                LocalBackend.online();
                Map<String, Object> row = null;
                for (Map<String, Object> r : LocalBackend.table(LocalBackend.USER).values()) {
                    Object data = r.get("authData") instanceof Map ? ((Map<String, Object>) r.get("authData")).get(auth.snsType) : null;
                    if (data instanceof Map && auth.userId != null && auth.userId.equals(((Map<?, ?>) data).get("uid"))) row = r;
                }
                if (row == null) {
                    AVUser user = new AVUser();
                    user.put("username", LocalBackend.newId());
                    user.put("able", "normal");
                    user.saveNow();
                    row = LocalBackend.row(LocalBackend.USER, user.objectId);
                    row.put("authData", new HashMap<String, Object>());
                }
                Map<String, Object> data = new HashMap<>();
                data.put("uid", auth.userId);
                data.put("access_token", auth.accessToken);
                data.put("expires_at", auth.expiredAt);
                ((Map<String, Object>) row.get("authData")).put(auth.snsType, data);
                return become(row);
            }
        });
    }

    public void updatePasswordInBackground(final String oldPassword, final String newPassword, UpdatePasswordCallback callback) {
        LocalBackend.post(callback, new LocalBackend.Job() {
            Object run() throws AVException {
                LocalBackend.online();
                Map<String, Object> row = LocalBackend.row(LocalBackend.USER, objectId);
                if (row == null) throw new AVException(211, "Could not find user.");
                if (oldPassword == null || !oldPassword.equals(row.get("password"))) throw new AVException(210, "The username and password mismatch.");
                row.put("password", newPassword);
                return null;
            }
        });
    }

    public static void requestPasswordResetBySmsCodeInBackground(final String phone, RequestMobileCodeCallback callback) {
        LocalBackend.post(callback, new LocalBackend.Job() {
            Object run() throws AVException {
                LocalBackend.online();
                Map<String, Object> row = LocalBackend.findUser("mobilePhoneNumber", phone);
                if (row == null) throw new AVException(213, "Could not find user.");
                if (!Boolean.TRUE.equals(row.get("mobilePhoneVerified"))) throw new AVException(215, "Mobile phone number isn't verified.");
                LocalBackend.sendSms("reset:" + phone, phone);
                return null;
            }
        });
    }

    public static void resetPasswordBySmsCodeInBackground(final String smsCode, final String newPassword, UpdatePasswordCallback callback) {
        LocalBackend.post(callback, new LocalBackend.Job() {
            Object run() throws AVException {
                LocalBackend.online();
                for (Iterator<Map.Entry<String, String>> it = LocalBackend.codes.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<String, String> e = it.next();
                    if (e.getKey().startsWith("reset:") && e.getValue().equals(smsCode)) {
                        it.remove();
                        Map<String, Object> row = LocalBackend.findUser("mobilePhoneNumber", e.getKey().substring(6));
                        if (row == null) break;
                        row.put("password", newPassword);
                        return null;
                    }
                }
                throw new AVException(603, "Invalid SMS code.");
            }
        });
    }

    public static class AVThirdPartyUserAuth {
        String accessToken, expiredAt, snsType, userId;

        public AVThirdPartyUserAuth(String accessToken, String expiredAt, String snsType, String userId) {
            this.accessToken = accessToken;
            this.expiredAt = expiredAt;
            this.snsType = snsType;
            this.userId = userId;
        }

        public void setAccessToken(String accessToken) { this.accessToken = accessToken; }

        public void setSnsType(String snsType) { this.snsType = snsType; }

        public void setUserId(String userId) { this.userId = userId; }
    }
}
