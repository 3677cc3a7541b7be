/*
 * Checks whether a package is installed and, for the QQ client, either opens a chat with the
 * customer service number from resources through an mqqwpa URL or, when the app is absent, shows a
 * prompt dialog giving that number with a button that only dismisses it.
 */
package cn.vallatia.sense.support.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import cn.vallatia.sense.R;

public class QQCheckHelper {
    /**
     * 程序是否已安装
     *
     * @param context
     * @param packagename
     * @return
     */
    public static final boolean isApkInstalled(Activity context,
                                               String packagename) {
        ApplicationInfo packageInfo = null;
        try {
            // GET_UNINSTALLED_PACKAGES also matches apps uninstalled with their data kept, so
            // those count as installed.
            packageInfo = context.getPackageManager().getApplicationInfo(
                    packagename, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 跳转到QQ聊天窗口
     * @param context
     */
    public static void openQQ(final Activity context) {
        if (isApkInstalled(context, "com.tencent.mobileqq")) {
            // The uin parameter carries the number from R.string.customer_service_qq; the intent
            // only works if an installed app handles this scheme.
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + context.getResources().getString(R.string.customer_service_qq) + "&version=1";
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            DialogHelper.showQQPromptDialog(context, context.getResources().getString(R.string.dialog_prompt_tips), "客服QQ:" + context.getResources().getString(R.string.customer_service_qq), "知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }
}
