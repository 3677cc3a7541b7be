// Stands in for ShareSDK's PlatformDb: the signed-in account a platform keeps.
package cn.sharesdk.framework;

/**
 * The account lives only in these fields, so a sign-in is lost when the process ends.
 */
public class PlatformDb {
    private String userId, token, userName, userIcon, userGender;
    private long expiresTime;

    void set(String userId, String token, long expiresTime, String userName, String userIcon, String userGender) {
        this.userId = userId;
        this.token = token;
        this.expiresTime = expiresTime;
        this.userName = userName;
        this.userIcon = userIcon;
        this.userGender = userGender;
    }

    public String getUserId() { return userId; }
    public String getToken() { return token; }
    public long getExpiresTime() { return expiresTime; }
    public String getUserName() { return userName; }
    public String getUserIcon() { return userIcon; }
    public String getUserGender() { return userGender; }

    public void removeAccount() {
        set(null, null, 0, null, null, null);
    }
}
