/*
 * Manages the signed-in LeanCloud user: phone and password login, SMS sign-up or login, password
 * change and reset, saving profile fields, and third-party login through ShareSDK for WeChat, QQ
 * and Sina Weibo. A third-party login runs as a chain of callbacks: thirdPartyLogin picks the
 * platform and asks it for the user, loginLeanCloudWithAuthData signs in to the backend with the
 * platform token, and if the profile lacks a nickname or avatar, a save method uploads an avatar
 * and fills the fields before onSuccess. The platformName field is shared state: thirdPartyLogin
 * sets it and logout reads it to revoke platform authorization. Construction drops a cached
 * session whose profile is incomplete.
 */
package cn.vallatia.sense.user;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.vallatia.sense.framework.exception.WXException;
import cn.vallatia.sense.framework.listenser.LoginCallback;
import cn.vallatia.sense.framework.listenser.OnRequestDataListener;
import cn.vallatia.sense.framework.listenser.OnRequestListener;
import cn.vallatia.sense.framework.listenser.OnRequestResultListener;
import cn.vallatia.util.StringUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.GetFileCallback;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.avos.avoscloud.SaveCallback;
import com.avos.avoscloud.UpdatePasswordCallback;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import javax.inject.Provider;

@Singleton
public class UserManager {

    /**
     * isDisable compares the user's "able" field with this value; any other value, including a
     * missing field, counts as disabled.
     */
    public static final String USER_LEVEL = "normal";
    /**
     * Platform codes accepted by thirdPartyLogin; any other code makes it return without calling
     * the listener.
     */
    public static final int PLATFORM_WEIXIN = 1;
    public static final int PLATFORM_QQ = 2;
    public static final int PLATFORM_SINA = 3;

    public static final String TAG = "UserManager";
    private Application application;
    /**
     * Null until thirdPartyLogin runs with a known platform code, and overwritten by each later
     * call; logout reads it but does not clear it.
     */
    private String platformName;

    @Inject
    UserManager(Provider<Application> application) {
        this.application = application.get();
        // Runs as the singleton is created, so an incomplete cached session is removed before any
        // caller can see it.
        init();
    }

    private void init() {
        // At construction platformName is still null, so this logout only ends the backend session
        // and revokes no platform authorization.
        if (getCurrentUser() != null && !isUserInformationIntegrity(getCurrentUser())) {
            logout();
        }
    }

    public AVUser getCurrentUser() {
        return AVUser.getCurrentUser();
    }

    /**
     * 昵称和头像是否都已填写
     */
    public boolean isUserInformationIntegrity(AVUser user) {
        // Assertions only run when enabled, so callers must pass a non-null user; null would fail
        // on the getString call instead.
        assert user != null;

        String nickname = user.getString("nickname");
        AVFile avFile = user.getAVFile("thumb");
        // Only the nickname and the thumb file are checked; sex and city may be missing and the
        // profile still counts as complete.
        return !StringUtils.isNullOrEmpty(nickname) && avFile != null;
    }

    public boolean isLogin() {
        // Reflects only the locally cached session; no server request is made.
        return getCurrentUser() != null;
    }

    public void logout() {
        //判断是否第三方登录
        if (platformName != null) {
            Platform pf = ShareSDK.getPlatform(application, platformName);
            // Removes the stored authorization from both the platform and its local record, so the
            // next third-party login has to authorize again.
            if (pf.isValid() && pf.getDb() != null) {
                //移除授权
                pf.removeAccount();
                pf.getDb().removeAccount();
            }
        }

        AVUser.logOut();// 此调用会清除缓存
    }


    public void thirdPartyLogin(int platform, final OnThirdPartyLoginListener lis) {
        Log.e(TAG, "=========thirdPartyLogin=========");
        // With a null listener nothing happens at all, not even the platform selection.
        if (lis != null) {
            switch (platform) {
                case PLATFORM_WEIXIN:
                    platformName = Wechat.NAME;
                    break;
                case PLATFORM_QQ:
                    platformName = QQ.NAME;
                    break;
                case PLATFORM_SINA:
                    platformName = SinaWeibo.NAME;
                    break;
                default:
                    return;
            }
            // The SDK is initialised before the platform object is looked up.
            ShareSDK.initSDK(application);
            Platform pf = ShareSDK.getPlatform(application, platformName);
            // This branch handles a platform that still holds a valid authorization with a stored
            // user id: it requests that user's profile directly, with no new authorization step.
            if (pf.isValid() && !TextUtils.isEmpty(pf.getDb().getUserId())) {
                pf.showUser(pf.getDb().getUserId());
                pf.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        loginLeanCloudWithAuthData(platform.getDb(), platformName, lis, hashMap);
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        // Only a missing WeChat client gets its own message; every other failure
                        // becomes a generic authorization error, and the original throwable is not
                        // passed to the listener.
                        if (throwable instanceof WechatClientNotExistException) {
                            lis.onError(new WXException("未安装微信"));
                        } else {
                            lis.onError(new WXException("授权失败"));
                        }
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        lis.onCancel();
                    }
                });
            } else {
                // This branch handles a platform with no usable authorization: the listener is
                // attached first, then showUser(null) starts authorization and fetches the profile
                // of whoever signs in.
                pf.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                        Log.e(TAG,"===========" + platform.getName()+"平台，用户信息==========");
                        loginLeanCloudWithAuthData(platform.getDb(), platformName, lis, stringObjectHashMap);
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        Log.e(TAG, "thirdPartyLogin/onError/" + throwable.getMessage());
                        if (throwable instanceof WechatClientNotExistException) {
                            lis.onError(new WXException("未安装微信"));
                        } else {
                            lis.onError(new WXException("授权失败"));
                        }
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        Log.e(TAG, "thirdPartyLogin/onCancel");
                        lis.onCancel();
                    }
                });
                // 要数据不要功能，true禁用中SSO，false则不禁用
                pf.showUser(null);
                pf.SSOSetting(false);
            }
        }
    }

    /**
     * Signs in to the backend with the platform's token, expiry time, name and user id; a null db
     * or listener makes it a silent no-op, so the listener is never called.
     */
    private void loginLeanCloudWithAuthData(final PlatformDb db, final String platformName, final OnThirdPartyLoginListener lis, final HashMap<String, Object> stringObjectHashMap) {
        if (db != null && lis != null) {
            AVUser.AVThirdPartyUserAuth userAuth = new AVUser.AVThirdPartyUserAuth(db.getToken(), String.valueOf(db.getExpiresTime()), platformName, db.getUserId());
            userAuth.setUserId(db.getUserId());
            userAuth.setAccessToken(db.getToken());
            // The token is sent as a bearer token; the user id and access token set just above
            // repeat the values already passed to the constructor.
            userAuth.setSnsType("bearer");
            AVUser.loginWithAuthData(userAuth, new LogInCallback<AVUser>() {
                @Override
                public void done(final AVUser avUser, AVException e) {
                    if (e == null) {
                        // A complete backend profile finishes the login at once; otherwise the
                        // profile is filled from platform data. QQ takes the avatar URL from the
                        // profile map under "figureurl_qq_2", and the other platforms use the icon
                        // stored in the platform record.
                        if (isUserInformationIntegrity(avUser)) {
                            lis.onSuccess();
                        } else {
                            if (QQ.NAME.equals(platformName)) {
                                String figureurl_2 = (String) stringObjectHashMap.get("figureurl_qq_2");
                                saveQQUserInfo(avUser, db, lis, figureurl_2);
                            } else {
                                saveThirdPartyUserInfo(avUser, db, lis);
                            }
                        }
                    } else {
                        // The backend error itself is dropped and only a generic login-failure
                        // message reaches the listener.
                        lis.onError(new WXException("登录失败"));
                    }

                }
            });

        }

    }

    /**
     * 保存QQ用户信息
     *
     * @param avUser
     * @param db
     * @param lis
     * @param figureurl_2
     */
    private void saveQQUserInfo(final AVUser avUser, final PlatformDb db, final OnThirdPartyLoginListener lis, String figureurl_2) {
        // With no avatar URL, a fixed stored file is loaded by its object id and used as the
        // avatar; in this branch the username is not replaced by the platform user id.
        if (StringUtils.isNullOrEmpty(figureurl_2)) { //图像为空，使用默认图像
            AVFile.withObjectIdInBackground("56a1e1c38ac2470055faa4ca", new GetFileCallback<AVFile>() {
                @Override
                public void done(AVFile avFile, AVException e) {
                    if (e == null) {
                        // By this point the backend login has already succeeded, so any onError
                        // below leaves a signed-in user whose profile is still incomplete; init
                        // logs such a user out the next time the manager is created.
                        avUser.put("nickname", db.getUserName());
                        avUser.put("thumb", avFile);
                        avUser.put("sex", db.getUserGender());
                        avUser.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(AVException e) {
                                if (e == null) {
                                    Log.e(TAG, "saveThirdPartyUserInfo-success");
                                    lis.onSuccess();
                                } else {
                                    lis.onError(new WXException("登录失败"));
                                }
                            }
                        });
                    } else {
                        lis.onError(new WXException("登录失败"));
                    }
                }
            });
        } else {
            // The remote avatar URL is wrapped as a file named after the platform user name plus
            // ".png"; thumb is set only after this file saves, so the user never points at an
            // unsaved file.
            final AVFile avatar = new AVFile(db.getUserName() + ".png", figureurl_2, null);
            avatar.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    if (e == null) {
                        Log.e(TAG, "上传头像-成功");
                        avUser.put("nickname", db.getUserName());
                        avUser.put("thumb", avatar);
                        avUser.put("username", db.getUserId()); // 第三方登录将userId作为username
                        avUser.put("sex", db.getUserGender());
                        avUser.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(AVException e) {
                                if (e == null) {
                                    Log.e(TAG, "saveThirdPartyUserInfo-success");
                                    lis.onSuccess();
                                } else {
                                    lis.onError(new WXException("登录失败"));
                                }
                            }
                        });
                    } else {
                        lis.onError(new WXException("登录失败"));
                    }

                }
            });
        }
    }

    /**
     * 保存新浪、微信用户信息
     *
     * @param avUser
     * @param db
     * @param lis
     */
    private void saveThirdPartyUserInfo(final AVUser avUser, final PlatformDb db, final OnThirdPartyLoginListener lis) {
        Log.e(TAG, "onLoadingComplete");
        // Follows the same steps as saveQQUserInfo, except that the avatar URL comes from the
        // platform record's user icon.
        if (StringUtils.isNullOrEmpty(db.getUserIcon())) { //图像为空，使用默认图像
            AVFile.withObjectIdInBackground("56a1e1c38ac2470055faa4ca", new GetFileCallback<AVFile>() {
                @Override
                public void done(AVFile avFile, AVException e) {
                    if (e == null) {
                        avUser.put("nickname", db.getUserName());
                        avUser.put("thumb", avFile);
                        avUser.put("sex", db.getUserGender());
                        avUser.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(AVException e) {
                                if (e == null) {
                                    Log.e(TAG, "saveThirdPartyUserInfo-success");
                                    lis.onSuccess();
                                } else {
                                    lis.onError(new WXException("登录失败"));
                                }
                            }
                        });
                    } else {
                        lis.onError(new WXException("登录失败"));
                    }
                }
            });
        } else {
            String userIcon = db.getUserIcon();
            // Upload, then profile save: a failure at either step reports the same generic
            // message, so the listener cannot tell which step failed.
            final AVFile avatar = new AVFile(db.getUserName() + ".png", userIcon, null);
            avatar.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    if (e == null) {
                        Log.e(TAG, "上传头像-成功");
                        avUser.put("nickname", db.getUserName());
                        avUser.put("thumb", avatar);
                        avUser.put("username", db.getUserId()); // 第三方登录将userId作为username
                        avUser.put("sex", db.getUserGender());
                        avUser.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(AVException e) {
                                if (e == null) {
                                    Log.e(TAG, "saveThirdPartyUserInfo-success");
                                    lis.onSuccess();
                                } else {
                                    lis.onError(new WXException("登录失败"));
                                }
                            }
                        });
                    } else {
                        lis.onError(new WXException("登录失败"));
                    }

                }
            });

        }
    }

    /**
     * 添加用户信息
     *
     * @param imagePath
     * @param saveCallback
     */
    public void saveAddUser(String userName, String imagePath, String sex, SaveCallback saveCallback) {
        // Requires a signed-in user; with none, the put calls below fail on null.
        AVUser avUser = AVUser.getCurrentUser();
        try {
            // Throws IOException when the local file cannot be read; that is reported through the
            // same SaveCallback wrapped in an AVException, so the caller has a single failure
            // path.
            AVFile avatar = AVFile.withAbsoluteLocalPath("avatar", imagePath);
            avUser.put("nickname", userName);
            avUser.put("thumb", avatar);
            avUser.put("sex", sex);
            avUser.saveInBackground(saveCallback);
        } catch (IOException e) {
            e.printStackTrace();
            saveCallback.done(new AVException(e));
        }
    }

    /**
     * 保存用户名
     *
     * @param userName
     */
    public void saveUserName(String userName) {
        // Needs a signed-in user. The save is fire-and-forget: a failure is only printed, and the
        // caller is never told.
        AVUser avUser = AVUser.getCurrentUser();
        avUser.put("username", userName);
        avUser.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e != null) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 保存用户性别
     *
     * @param sex
     */
    public void saveUserSex(String sex) {
        // Same fire-and-forget save as saveUserName, for the sex field only.
        AVUser avUser = AVUser.getCurrentUser();
        avUser.put("sex", sex);
        avUser.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e != null) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 保存用户城市
     *
     * @param city
     */
    public void saveUserCity(String city) {
        // Same fire-and-forget save as saveUserName, for the city field only.
        AVUser avUser = AVUser.getCurrentUser();
        avUser.put("city", city);
        avUser.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e != null) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 保存用户头像
     *
     * @param avatarPath
     */
    public void saveUserAvatar(String avatarPath) {
        AVUser avUser = AVUser.getCurrentUser();
        try {
            // The uploaded file is named from the current time in milliseconds; if the local file
            // cannot be read, the exception is printed and the stored avatar stays unchanged.
            AVFile avFile = AVFile.withAbsoluteLocalPath(System.currentTimeMillis() + ".png", avatarPath);
            avUser.put("thumb", avFile);
            avUser.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    if (e != null) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 检查是否已将此手机号注册到leancloud→_user列表中
     *
     * @param phoneNumber
     * @param lis
     */
    public void checkPhoneNumberRegistered(String phoneNumber, final OnRequestResultListener lis) {
        // With a null listener no query is sent.
        if (lis != null) {
            requestUserByPhoneNumber(phoneNumber, new OnRequestDataListener<AVUser>() {
                @Override
                public void onSuccess(AVUser data) {
                    // A number counts as registered only if a user with it exists and that user's
                    // phone is verified; an unverified account reports false.
                    if (data != null && data.isMobilePhoneVerified()) {
                        lis.onResult(true);
                    } else {
                        lis.onResult(false);
                    }
                }

                @Override
                public void onError(Exception wxe) {
                    lis.onError(wxe);
                }
            });
        }

    }


    /**
     * 请求密码重置验证码
     *
     * @param phoneNumber
     * @param lis
     */
    public void requestPasswordResetSmsCode(String phoneNumber, final OnRequestListener lis) {
        if (lis != null) {
            // First step of a reset: the code sent by SMS must then be passed to
            // resetPasswordBySmsCode along with the new password.
            AVUser.requestPasswordResetBySmsCodeInBackground(phoneNumber, new RequestMobileCodeCallback() {
                @Override
                public void done(final AVException e) {
                    if (e == null) {
                        lis.onSuccess();
                    } else {
                        lis.onError(new WXException(e.toString()));
                    }
                }
            });
        }
    }

    /**
     * 输入验证码，重置密码
     *
     * @param smsCode
     * @param newPassword
     * @param lis
     */
    public void resetPasswordBySmsCode(String smsCode, String newPassword, final OnRequestListener lis) {
        if (lis != null) {
            AVUser.resetPasswordBySmsCodeInBackground(smsCode, newPassword, new UpdatePasswordCallback() {
                @Override
                public void done(AVException e) {
                    if (e == null) {
                        lis.onSuccess();
                    } else {
                        lis.onError(new WXException(e.toString()));
                    }
                }
            });
        }
    }

    /**
     * 根据手机号码查询_user表
     *
     * @param phoneNumber
     * @param lis
     */
    public void requestUserByPhoneNumber(String phoneNumber, final OnRequestDataListener<AVUser> lis) {
        if (lis != null) {
            // Matches on the backend's mobilePhoneNumber field and uses only the first result; no
            // match gives onSuccess(null) rather than an error.
            AVQuery<AVUser> query = AVUser.getQuery();
            query.whereEqualTo("mobilePhoneNumber", phoneNumber);
            query.findInBackground(new FindCallback<AVUser>() {
                @Override
                public void done(List<AVUser> list, AVException e) {
                    try {
                        if (e != null) {
                            // Wrapping the backend error in a WXException routes it to the catch
                            // below, which is the single place that calls onError.
                            throw new WXException(e.toString());
                        } else {
                            // Assertions are normally off, so a null list with no error would fail
                            // on isEmpty instead.
                            assert list != null;
                            if (list.isEmpty()) { //未注册
                                lis.onSuccess(null);
                            } else {
                                AVUser user = list.get(0);
                                lis.onSuccess(user);
                            }
                        }
                    } catch (WXException wxe) {
                        lis.onError(wxe);
                    }
                }
            });
        }

    }

    /**
     * 请求短信验证码
     *
     * @param phoneNumber
     * @param lis
     */
    public void requestSMSCode(String phoneNumber, final OnRequestListener lis) {
        if (lis != null) {
            // Send the code first, then pass the same number and the received code to
            // signUpOrLoginByMobilePhone.
            AVOSCloud.requestSMSCodeInBackground(phoneNumber, new RequestMobileCodeCallback() {
                @Override
                public void done(AVException e) {
                    if (e == null) { // 发送成功
                        Log.e(TAG, "requestSMSCode-success");
                        lis.onSuccess();
                    } else {
                        lis.onError(new WXException(e.toString()));
                    }
                }
            });
        }
    }

    /**
     * 注册或登录
     *
     * @param smsCode
     * @param lis
     */
    public void signUpOrLoginByMobilePhone(String phoneNumber, String smsCode, final OnRequestDataListener<AVUser> lis) {
        if (lis != null) {
            // Creates the account when the number is new and logs in otherwise; either way the
            // listener gets the resulting user.
            AVUser.signUpOrLoginByMobilePhoneInBackground(phoneNumber, smsCode, new LogInCallback<AVUser>() {
                @Override
                public void done(AVUser avUser, AVException e) {
                    if (e == null) {
                        lis.onSuccess(avUser);
                    } else {
                        lis.onError(new WXException(e.toString()));
                    }
                }
            });
        }
    }

    /**
     * 修改密码
     *
     * @param oldPassword
     * @param newPassword
     * @param lis
     */
    public void updatePassword(AVUser avUser, String oldPassword, String newPassword, final OnRequestListener lis) {
        // A null user or listener makes this a silent no-op.
        if (avUser != null && lis != null) {
            avUser.updatePasswordInBackground(oldPassword, newPassword, new UpdatePasswordCallback() {
                @Override
                public void done(AVException e) {
                    if (e == null) {
                        Log.e(TAG, "updatePassword-success");
                        lis.onSuccess();
                    } else {
                        lis.onError(new WXException(e.toString()));
                    }
                }
            });
        }

    }

    /**
     * 手机号密码登录
     * @param usernameText
     * @param passwordText
     * @param loginCallback
     */
    public void loginByPhoneNumber(String usernameText, String passwordText,final LoginCallback loginCallback) {
        // The first argument is sent as the account username, so it must match the stored
        // username; loginCallback is not null-checked and is always called.
        AVUser.logInInBackground(usernameText, passwordText, new LogInCallback() {
            @Override
            public void done(AVUser user, AVException e) {
                if (e == null) {
                   loginCallback.onSucceed();
                } else {
                    loginCallback.onFailing(e);
                }
            }
        });
    }

    /**
     * 当前用户是否被禁用
     * @return 是：已被禁用，否：未被禁用
     */
    public boolean isDisable() {
        boolean disabled = false;
        // Returns false when nobody is signed in. Example: able "normal" gives false; "blocked" or
        // a missing field gives true.
        if(isLogin()) {
            String userLevel = getCurrentUser().getString("able");
            if(! USER_LEVEL.equals(userLevel)){
                disabled = true;
            }
        }

        return disabled;
    }



    /**
     * 第三方登录监听器
     */
    public interface OnThirdPartyLoginListener {

        /**
         * Called once the backend login is done and the profile holds a nickname and avatar.
         */
        void onSuccess();

        /**
         * Carries a fixed message text; the underlying platform or backend error is not included.
         */
        void onError(WXException error);

        /**
         * Called only when the user cancels authorization on the platform.
         */
        void onCancel();
    };

}
