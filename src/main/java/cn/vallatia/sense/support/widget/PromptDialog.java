/*
 * Builds a single-button notice dialog with a title, a body and a confirm button whose listener
 * receives which 0; a null listener leaves the button inert. The window is as wide as
 * R.dimen.dialog_width, wraps its height and ignores outside taps.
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

public class PromptDialog extends Dialog {

    public String message;
    public String cancel;
    public String confirm;


    public TextView messageTitle;
    public TextView messageContent;
    public TextView confirmText;

    public PromptDialog(Activity context, String msgtitle,String msgcontent, String okTxt, final DialogInterface.OnClickListener okClickLis) {
        super(context, R.style.timeDialog);
        View view = View.inflate(context, R.layout.dialog_prompt_layout, null);

        messageTitle = (TextView) view.findViewById(R.id.message_title);
        messageContent = (TextView) view.findViewById(R.id.message_content);
        confirmText = (TextView) view.findViewById(R.id.confirm);

        setContentView(view);

        messageTitle.setText(msgtitle);
        messageContent.setText(msgcontent);
        confirmText.setText(okTxt);

        // The button never dismisses the dialog itself; the listener must, as the QQ prompt's
        // listener does.
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okClickLis != null) {
                    okClickLis.onClick(PromptDialog.this, 0);
                }
            }
        });

        // 设置对话框窗口大小
        Window dialogWindow = this.getWindow();

        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度随内容自适应
        // Width comes from a dimension resource, so it stays fixed in pixels whatever the content.
        p.width =context.getResources().getDimensionPixelSize(R.dimen.dialog_width);

        dialogWindow.setAttributes(p);
        this.setCanceledOnTouchOutside(false);
    }

}
