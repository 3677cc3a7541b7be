// Stands in for ShareSDK's Platform: share and sign-in through a client app. No client apps are on this machine,
// so both fail unless a test has given the platform an account with setTestAccount.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public abstract class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_VIDEO = 6;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private static final Map<String, String[]> testAccounts = new HashMap<>();

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    /** Gives the named platform (e.g. QQ.NAME) an account: showUser signs in with it and share succeeds. */
    public static void setTestAccount(String platformName, String userId, String token, String userName,
                                      String userIcon, String userGender) {
        testAccounts.put(platformName, new String[]{userId, token, userName, userIcon, userGender});
    }

    /** Forgets the test accounts and every platform's signed-in account. */
    public static void clearTestAccounts() {
        testAccounts.clear();
        ShareSDK.platforms.clear();
    }

    public abstract String getName();

    protected Throwable clientMissing() {
        return new Throwable(getName() + " 客户端未安装");
    }

    protected HashMap<String, Object> userInfo(PlatformDb db) {
        HashMap<String, Object> res = new HashMap<>();
        res.put("nickname", db.getUserName());
        res.put("gender", db.getUserGender());
        return res;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores the flag, unlike ShareSDK, which uses it to turn off client sign-in.
     */
    public void SSOSetting(boolean disable) {
    }

    public boolean isValid() {
        return db.getToken() != null;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void removeAccount() {
        db.removeAccount();
    }

    /**
     * The account is ignored, unlike ShareSDK, which fetches that user's details.
     */
    public void showUser(String account) {
        final String[] acc = testAccounts.get(getName());
        deliver(ACTION_USER_INFOR, acc, true);
    }

    /**
     * The params are ignored; ShareSDK sends them.
     */
    public void share(ShareParams sp) {
        deliver(ACTION_SHARE, testAccounts.get(getName()), false);
    }

    // The listener is read when the result arrives, so one set just after the call still hears it.
    private void deliver(final int action, final String[] acc, final boolean signIn) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> res = new HashMap<>();
                if (acc != null && signIn) {
                    db.set(acc[0], acc[1], System.currentTimeMillis() + 7200 * 1000L, acc[2], acc[3], acc[4]);
                    res = userInfo(db);
                }
                if (listener == null) {
                    return;
                }
                if (acc == null) {
                    listener.onError(Platform.this, action, clientMissing());
                } else {
                    listener.onComplete(Platform.this, action, res);
                }
            }
        });
    }

    public static class ShareParams {
        private String title, titleUrl, text, imageUrl, url;
        private int shareType;

        public void setTitle(String title) { this.title = title; }
        public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
        public void setText(String text) { this.text = text; }
        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
        public void setUrl(String url) { this.url = url; }
        public void setShareType(int shareType) { this.shareType = shareType; }
    }
}
