/*
 * Builds, without showing, a dialog around a given view whose window is transparent, animated,
 * placed by gravity and sized from the screen width.
 */
package cn.vallatia.sense.support.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.vallatia.sense.R;

public class DisplayDialog {
    public static Dialog showDialog(Context context, View v, boolean canceledOnTouchOutside, Double w, Double h, int gravity, int dialogstyle) {
        Dialog commentDialog = new Dialog(context, dialogstyle);
        commentDialog.setContentView(v);
        Window dialogWindow = commentDialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        // One flag controls both back-key cancel and outside-touch cancel.
        commentDialog.setCancelable(canceledOnTouchOutside);
        commentDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
        dialogWindow.setGravity(gravity);
        // context must be an Activity, since the cast reaches its window manager.
        WindowManager m = ((Activity) context).getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * w);

        // Height scales the computed width, not screen height: w 0.8 and h 0.5 on a 1080 px screen
        // give 864 by 432; h of exactly 1 keeps the default height.
        if (h != 1) {
            p.height = (int) (p.width * h);
        }
        dialogWindow.setAttributes(p);

        return commentDialog;
    }

}
