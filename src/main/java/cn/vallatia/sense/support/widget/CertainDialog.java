/*
 * Builds a two-button confirm dialog from a layout: message, cancel and confirm texts come from
 * the constructor arguments, and each button forwards to its listener with which 0 for confirm and
 * 1 for cancel. The window takes its width from R.dimen.dialog_width, wraps its height and ignores
 * outside taps. Neither button dismisses the dialog on its own, so each listener has to call
 * dismiss if the dialog should close.
 */
package cn.vallatia.sense.support.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.vallatia.sense.R;

public class CertainDialog extends Dialog {

    public String message;
    public String cancel;
    public String confirm;


    public TextView messageText;
    public TextView cancelText;
    public TextView confirmText;

    /**
     * Both listeners may be null; the button then does nothing when tapped.
     */
    public CertainDialog(Activity context, String msg, String okTxt, final DialogInterface.OnClickListener okClickLis, String cancelTxt, final DialogInterface.OnClickListener cancelClickLis) {
        super(context, R.style.timeDialog);
        View view = View.inflate(context, R.layout.dialog_layout, null);

        messageText = (TextView) view.findViewById(R.id.message);
        cancelText = (TextView) view.findViewById(R.id.cancel);
        confirmText = (TextView) view.findViewById(R.id.confirm);

        // The TextViews are looked up on the inflated view before it is set as content, so they
        // stay valid after this call.
        setContentView(view);

        messageText.setText(msg);
        cancelText.setText(cancelTxt);
        confirmText.setText(okTxt);

        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okClickLis != null) {
                    okClickLis.onClick(CertainDialog.this, 0);
                }
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelClickLis != null) {
                    // which is 1 here and 0 for confirm, so one listener can serve both buttons by
                    // checking it.
                    cancelClickLis.onClick(CertainDialog.this, 1);
                }
            }
        });

        // 设置对话框窗口大小
        Window dialogWindow = this.getWindow();

        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度随内容自适应
        // Width is a fixed pixel size from resources, while height follows the content.
        p.width =context.getResources().getDimensionPixelSize(R.dimen.dialog_width);

        dialogWindow.setAttributes(p);
        this.setCanceledOnTouchOutside(false);
    }

    public void setMsg(String message) {
        this.message = message;
    }

    public String getMsg() {
        return this.message;
    }

    public void setCancel(String cancel) {
        this.cancel = cancel;
    }

    public String getCancel() {
        return this.cancel;
    }

    public void setConfirm(String confirm) {
        this.confirm = confirm;
    }

    public String getConfirm() {
        return this.confirm;
    }
}
