/*
 * Hosts the main screen: a navigation drawer holding the user's login state, a push switch and
 * menu entries, plus a MainFragment in the content container whose menu button toggles the drawer.
 * onCreate builds the shared avatar image options, binds MainPresenter and the click listeners in
 * init, then initView loads the user info, starts an update check and attaches the fragment.
 * Drawer clicks go through onClick, which dispatches by view id to login, favorites, a manual
 * update check, cache cleaning, feedback or a logout confirmation run by the presenter. A finished
 * login returns through onActivityResult, which reloads the user info.
 */
package cn.vallatia.sense.ui.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.sharesdk.framework.ShareSDK;
import cn.vallatia.sense.R;
import cn.vallatia.sense.SenseApplication;
import cn.vallatia.sense.framework.activity.WxBaseActivity;
import cn.vallatia.sense.framework.listenser.QueryCallback;
import cn.vallatia.sense.support.helper.DialogHelper;
import cn.vallatia.sense.support.helper.QQCheckHelper;
import cn.vallatia.sense.support.util.PreferencesUtils;
import cn.vallatia.sense.support.widget.CircleImageView;
import cn.vallatia.sense.ui.favorite.FavoriteActivity;
import cn.vallatia.sense.ui.login.LoginActivity;
import cn.vallatia.sense.ui.main.content.MainFragment;
import cn.vallatia.sense.ui.setting.SettingUtils;
import cn.vallatia.sense.update.UpdateManager;
import cn.vallatia.sense.user.UserManager;
import cn.vallatia.util.ActivityUtils;
import cn.vallatia.util.ToastUtils;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVUser;
import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import roboguice.inject.InjectView;

/**
 * 主界面
 */
public class MainActivity extends WxBaseActivity implements View.OnClickListener{

    /**
     * Request code given to startActivityForResult in moveToLoginView and matched in
     * onActivityResult to refresh the drawer's user info.
     */
    public static final int LOGIN_REQUEST_CODE = 899;
    /**
     * Preference key for the push switch; initView reads it with a default of true, so push shows
     * as on until the user turns it off.
     */
    public static final String PUSH_SET_FLAG = "PUSH_SET_FLAG";

    @Inject
    MainPresenter presenter;
    @InjectView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @InjectView(R.id.navigation_view)
    LinearLayout mNavigationView;
    @InjectView(R.id.menu_favorite)
    TextView favoriteView;
    @InjectView(R.id.menu_update)
    TextView updateView;
    @InjectView(R.id.menu_cache)
    TextView cacheView;
    @InjectView(R.id.menu_push_set)
    TextView pushView;
    @InjectView(R.id.feed_back)
    TextView FeedBackView;
    @InjectView(R.id.iv_avatar)
    CircleImageView avatarImage;
    @InjectView(R.id.iv_push_image)
    ToggleButton pushImageView;
    @InjectView(R.id.tv_username)
    TextView username;
    @InjectView(R.id.tv_login_status)
    TextView loginStatus;
    @InjectView(R.id.tv_logout)
    TextView logoutStatus;

    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always fall outside the 2000 ms window.
     */
    private long exitTime = 0;

    private MainFragment fragment;
    /**
     * Set when a manual update check starts; the callback compares against it to decide whether to
     * delay the up-to-date toast.
     */
    private long startUpdateTime;

    /**
     * Built in onCreate before loadUserInfo uses it to load the avatar.
     */
    private DisplayImageOptions options;

    @Inject
    UpdateManager updateManager;
    @Inject
    UserManager userManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //第三方初始化
        ShareSDK.initSDK(this);
        // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4; the default background image
        // shows while loading, for an empty URL and on failure.
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.image_default_bg)
                .showImageOnFail(R.drawable.image_default_bg)
                .showImageOnLoading(R.drawable.image_default_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // init must run before initView: the presenter is bound and the click listeners set before
        // the user info, update check and content fragment are set up.
        init();
        initView();

    }

    /**
     * Routes clicks on every drawer entry, the avatar and both login labels to onClick, which
     * picks the action by view id.
     */
    private void init() {
        presenter.init(this);
        pushView.setOnClickListener(this);
        updateView.setOnClickListener(this);
        favoriteView.setOnClickListener(this);
        cacheView.setOnClickListener(this);
        FeedBackView.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        loginStatus.setOnClickListener(this);
        logoutStatus.setOnClickListener(this);
    }

    private void initView() {
        loadUserInfo();
        checkUpdate();
        avatarImage.setBorderWidth(0);
        avatarImage.setBorderColor(0);
        // A fragment is found here after the activity is recreated; either way a fresh
        // MainFragment becomes the field, added to an empty container or replacing the old one, so
        // the menu listener below is set on the instance actually shown.
        fragment = (MainFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_container);
        if (fragment == null) {
            fragment = new MainFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_content_container, fragment, MainFragment.TAG).commit();
        } else {
            fragment = new MainFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_content_container,fragment, MainFragment.TAG).commit();
        }
        fragment.setOnMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleDrawer();
            }
        });
        // The checked state is restored before the listener is attached, so restoring it neither
        // writes the preference nor shows a toast.
        boolean isPushOn = PreferencesUtils.getBoolean(this, PUSH_SET_FLAG, true);
        if ( isPushOn ) {
            pushImageView.setChecked(true);
        } else {
            pushImageView.setChecked(false);
        }
        // Each toggle stores the new state under PUSH_SET_FLAG and confirms it with a toast.
        pushImageView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked ) {
                if ( isChecked ) {
                    PreferencesUtils.putBoolean(MainActivity.this, PUSH_SET_FLAG, true);
                    ToastUtils.showToast(MainActivity.this, "推送已开启");
                } else {
                    PreferencesUtils.putBoolean(MainActivity.this, PUSH_SET_FLAG, false);
                    ToastUtils.showToast(MainActivity.this, "推送已关闭");
                }
            }
        });

    }

    /**
     * Shows either the logged-in state (nickname, avatar from the user's "thumb" file, logout
     * label) or the logged-out state (launcher icon, login label); the two branches set opposite
     * visibilities.
     */
    private void loadUserInfo() {
        if ( userManager.isLogin() ) {
            loginStatus.setText("退出登录");
            AVUser avUser = userManager.getCurrentUser();
            AVFile avFile = avUser.getAVFile("thumb");
            // Without a thumb file the avatar keeps the image it already had.
            if ( avFile != null ) {
                ImageLoader.getInstance().displayImage(avFile.getUrl(), avatarImage, options);
            }
            username.setText(avUser.getString("nickname"));
            username.setVisibility(View.VISIBLE);
            loginStatus.setVisibility(View.GONE);
            logoutStatus.setVisibility(View.VISIBLE);
        } else {
            loginStatus.setText("登录");
            username.setVisibility(View.GONE);
            avatarImage.setImageResource(R.mipmap.ic_launcher);
            loginStatus.setVisibility(View.VISIBLE);
            logoutStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Called from the fragment's menu button to open or close the drawer.
     */
    void toggleDrawer() {
        if ( mDrawerLayout.isDrawerOpen(mNavigationView)) {
            mDrawerLayout.closeDrawer(mNavigationView);
        } else {
            mDrawerLayout.openDrawer(mNavigationView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two back presses within 2000 ms exit: a press at t=0 shows the hint and records the
        // time, one at t=1500 exits, one at t=2500 instead shows the hint again and restarts the
        // window; returning true consumes the key either way.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtils.showToast(this, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
                SenseApplication.getApplication().closeAllActivity();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Started for a result so that returning runs onActivityResult and refreshes the drawer.
     */
    private void moveToLoginView() {
        Intent intent = new Intent(this,LoginActivity.class);
        startActivityForResult(intent,LOGIN_REQUEST_CODE);
        overridePendingTransition(R.anim.activity_bottom_open, 0);
    }

    /**
     * Runs at startup and again from the manual check; the upgrade dialog appears only when the
     * callback reports a newer version.
     */
    public void checkUpdate() {
        updateManager.checkUpdate(new QueryCallback<Boolean>() {
            @Override
            public void done(Boolean result, Exception parseException) {
                if ( result == true ) {
                    DialogHelper.showCertainDialog(MainActivity.this, "有新的版本，是否升级？", "升级", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Upgrading opens the install URL from the server's version info in a
                            // browser.
                            ActivityUtils.moveToBrowserWithUrl(MainActivity.this, updateManager.getServiceVersionInfo().getInstallUrl());
                        }
                    }, "暂不升级", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Declining tells the update manager setUpdate(false) before the
                            // dialog closes.
                            updateManager.setUpdate(false);
                            dialogInterface.dismiss();
                        }
                    });
                }
            }
        });
    }

    private void moveToFavoriteView() {
        Intent intent = new Intent(this,FavoriteActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_open, 0);
    }

    @Override
    public void onClick(View view) {
        switch ( view.getId() ) {
            // The avatar opens login only when logged out, while the login label always does.
            case R.id.iv_avatar :
                if ( !userManager.isLogin() ) {
                    moveToLoginView();
                }
                break;
            case R.id.tv_login_status :
                moveToLoginView();
                break;
            case R.id.menu_favorite :
                moveToFavoriteView();
                // The drawer closes after the favorites screen is started.
                mDrawerLayout.closeDrawer(mNavigationView);
                break;
            case R.id.menu_update:
                startUpdateTime = System.currentTimeMillis();
                ToastUtils.showToast(this, "正在检查更新");
                // Manual check: a query error shows the network toast; a newer version calls
                // checkUpdate, which queries again and shows the upgrade dialog.
                updateManager.checkUpdate(new QueryCallback<Boolean>() {
                    @Override
                    public void done(Boolean result, Exception parseException) {
                        if (parseException != null) {
                            ToastUtils.showToast(MainActivity.this, R.string.network_not_available);
                        } else if (result == true) {
                            checkUpdate();
                        } else {
                            // If the reply came after 2500 ms the toast shows at once; otherwise
                            // it waits 2000 ms, e.g. a reply at 800 ms shows it at about 2800 ms,
                            // keeping it from following the "checking" toast immediately.
                            if (System.currentTimeMillis() - startUpdateTime > 2500) {
                                ToastUtils.showToast(MainActivity.this, "您当前版本为最新版本");
                            } else {
                                new Handler() {
                                    public void handleMessage(Message msg) {
                                        super.handleMessage(msg);
                                        ToastUtils.showToast(MainActivity.this, "您当前版本为最新版本");
                                    }
                                }.sendEmptyMessageDelayed(0, 2000);
                            }
                        }
                    }
                });
                break;
            case R.id.menu_cache:
                ToastUtils.showToast(this, "开始清理缓存...");
                // Clears application data through SettingUtils after the starting toast.
                SettingUtils.cleanApplicationData(this);
                break;
            case R.id.feed_back:
                QQCheckHelper.openQQ(this);
                break;
            case R.id.tv_logout :
                if ( userManager.isLogin() ) {
                    // Logout goes through the presenter's confirmation dialog, which calls
                    // setLoginStatus when confirmed.
                    presenter.showLogoutDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever the resultCode, so backing out of login also refreshes the drawer.
        if ( requestCode == LOGIN_REQUEST_CODE ) {
            loadUserInfo();
        }
    }

    /**
     * Logs out, then resets the drawer views to the same logged-out state loadUserInfo shows, and
     * confirms with a toast.
     */
    public void setLoginStatus() {
        userManager.logout();
        loginStatus.setText("登录");
        avatarImage.setImageResource(R.mipmap.ic_launcher);
        logoutStatus.setVisibility(View.GONE);
        loginStatus.setVisibility(View.VISIBLE);
        username.setVisibility(View.GONE);
        ToastUtils.showToast(this, "账号已退出");
    }

    @Override
    public void onBackPressed() {
        // A back press first removes the content fragment if there is one; default handling runs
        // only when the container is empty.
        if (!removeFragment()) {
            super.onBackPressed();
        }
    }

    /**
     * Returns true when a fragment was found in the container and its removal committed.
     */
    public boolean removeFragment() {
        boolean removed = false;
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_content_container);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            removed = true;
        }
        return removed;
    }

}
