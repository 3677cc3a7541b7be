/*
 * A dialog in the ProgressDialog style that shows the dialog_progress layout in a window wrapped
 * to its content on both axes.
 */
package cn.vallatia.sense.support.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.vallatia.sense.R;

public class ProgressDialog extends Dialog {

    Activity activity;

    public ProgressDialog(Activity context) {
        super(context, R.style.ProgressDialog);
        activity = context;
        // Window attributes are set before the content view; activity is stored first because
        // initView inflates with it.
        initWnd();
        initView();
    }

    private void initView() {
        View view = View.inflate(activity, R.layout.dialog_progress, null);

        setContentView(view);
    }


    private void initWnd() {

        Window dialogWindow = this.getWindow();

        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度随内容自适应
        p.width = WindowManager.LayoutParams.WRAP_CONTENT; // 宽度随内容自适应

        dialogWindow.setAttributes(p);
    }

}
