/*
 * Profile-completion screen where a user enters a nickname and picks an avatar, then saves both
 * through UserManager.saveAddUser. Tapping the avatar creates a new ImageSelector and shows its
 * dialog. The picker's result comes back through onActivityResult, which hands it to that same
 * selector and then displays the cropped image held in ImageUtil.croppedImage. Saving reads the
 * same shared croppedImage for the avatar path, so the image shown is the one sent. The static
 * moveIn method starts this screen with a phone number in its extras.
 */
package cn.vallatia.sense.ui.login.binduserinfo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vallatia.sense.R;
import cn.vallatia.sense.framework.activity.WxBaseActivity;
import cn.vallatia.sense.support.util.ImageUtil;
import cn.vallatia.sense.support.widget.ImageSelector;
import cn.vallatia.sense.user.UserManager;
import cn.vallatia.util.ActivityUtils;
import cn.vallatia.util.ToastUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SaveCallback;
import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import roboguice.inject.InjectView;

public class BindUserInfoActivity extends WxBaseActivity {

    /**
     * Extras key under which moveIn stores the phone number.
     */
    public final static String PHONE_NUMBER = "PHONE_NUMBER";

    @InjectView(R.id.title_bar)
    TextView titleBarText;
    @InjectView(R.id.save_button)
    TextView saveBtn;
    @InjectView(R.id.item_author_avatar)
    ImageView avatar;
    @InjectView(R.id.nick_name_text)
    EditText nickNameText;

    @Inject
    UserManager userManager;

    private ProgressDialog waitingDialog;
    private ImageSelector imageSelector;
    /**
     * Display options built once in onCreate and reused for every avatar load.
     */
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_nickname);
        overridePendingTransition(R.anim.out_alpha, R.anim.enter_alpha);
        // RGB_565 uses two bytes per pixel instead of four. The default background is shown while
        // loading, for an empty URI and on failure, and loaded images are cached both in memory
        // and on disk.
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.image_default_bg)
                .showImageOnFail(R.drawable.image_default_bg)
                .showImageOnLoading(R.drawable.image_default_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        titleBarText.setText("个人资料");

        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap replaces the previous selector, so onActivityResult sends results to
                // the most recently opened dialog.
                imageSelector = new ImageSelector(BindUserInfoActivity.this);
                imageSelector.showDialog();
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A whitespace-only entry trims to empty and is rejected with a toast before the
                // dialog appears or any save starts.
                String nickName = nickNameText.getEditableText().toString().trim();
                if(nickName.isEmpty()){
                    ToastUtils.showToast(BindUserInfoActivity.this, "请输入昵称");
                    return;
                }
                showWaitingDialog();
                userManager.saveAddUser(nickName, ImageUtil.croppedImage.toString(), null, new SaveCallback() {
                    @Override
                    public void done(AVException e) {
                        // The dialog is hidden before the error check so it closes on both
                        // outcomes; on error the screen stays open so the user can save again.
                        hideWaitingDialog();
                        if (e != null) {
                            ToastUtils.showToast(BindUserInfoActivity.this, "保存失败");
                            return;
                        }
                        finish();
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK, and results arriving before any selector exists, are
        // ignored.
        if (resultCode == RESULT_OK && imageSelector != null) {
            imageSelector.handleActivityResult(requestCode, data, new ImageSelector.OnImageSelectedListener() {
                @Override
                public void onImageSelectedListener(String imagePath) {
                    // The displayed image is read from ImageUtil.croppedImage rather than from the
                    // imagePath argument, loaded as a file URI.
                    ImageLoader.getInstance().displayImage("file://" + ImageUtil.croppedImage.toString(), avatar, options);
                }
            });

        }
    }

    /**
     * Built once on first use; touching outside it does not dismiss it while the save is running.
     */
    public void showWaitingDialog() {
        if (waitingDialog == null) {
            waitingDialog = new ProgressDialog(this);
            waitingDialog.setCanceledOnTouchOutside(false);
        }
        waitingDialog.show();
    }

    /**
     * Dismisses only if a dialog was ever created.
     */
    public void hideWaitingDialog() {
        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }
    }

    /**
     * Puts the phone number under PHONE_NUMBER, starts this activity through ActivityUtils, and
     * gives the calling activity the open animation with no exit animation.
     */
    public static void moveIn(Activity activity, String phoneNum){
        Bundle bundle = new Bundle();
        bundle.putString(PHONE_NUMBER, phoneNum);
        ActivityUtils.moveToActivity(activity, BindUserInfoActivity.class, bundle);
        activity.overridePendingTransition(R.anim.activity_open, 0);
    }

}
