package cn.vallatia.sense.support.helper;

import android.app.Activity;
import android.content.DialogInterface;

import cn.vallatia.sense.support.widget.CertainDialog;
import cn.vallatia.sense.support.widget.PromptDialog;

/**
 * Static helpers that build and immediately show the app's own dialog widgets for an activity.
 */
public class DialogHelper {
    /**
     * 显示带确定按钮和取消按钮的Dialog
     *
     * @param ctx
     * @param msg            显示的内容
     * @param okTxt          确定按钮的显示文字
     * @param okClickLis     确定按钮的事件操作
     * @param cancelTxt      取消按钮的显示文字
     * @param cancelClickLis 取消按钮的事件操作
     * @param isCancelable   是否可取消
     */
    public static void showCertainDialog(Activity ctx, String msg, String okTxt, DialogInterface.OnClickListener okClickLis,
                                         String cancelTxt, DialogInterface.OnClickListener cancelClickLis, boolean isCancelable) {
        // The buttons do not close the dialog themselves; each listener must call dismiss if the
        // dialog should close.
        CertainDialog certainDialog = new CertainDialog(ctx, msg, okTxt, okClickLis, cancelTxt, cancelClickLis);
        certainDialog.setCancelable(isCancelable);
        certainDialog.show();
    }

    /**
     * 显示带确定按钮和取消按钮的Dialog
     *
     * @param ctx
     * @param msg            显示的内容
     * @param okTxt          确定按钮的显示文字
     * @param okClickLis     确定按钮的事件操作
     * @param cancelTxt      取消按钮的显示文字
     * @param cancelClickLis 取消按钮的事件操作
     */
    public static void showCertainDialog(Activity ctx, String msg, String okTxt, DialogInterface.OnClickListener okClickLis,
                                         String cancelTxt, DialogInterface.OnClickListener cancelClickLis) {
        // Defaults to cancelable, so the back key can close the dialog without either listener
        // running.
        showCertainDialog(ctx, msg, okTxt, okClickLis, cancelTxt, cancelClickLis, true);
    }

    /**
     * 显示QQ提示的Dialog
     * @param ctx
     * @param msgTitle     显示的title
     * @param msgContent     显示的内容
     * @param okTxt          确定按钮的显示文字
     * @param okClickLis     确定按钮的事件操作
     */
    public static void showQQPromptDialog(Activity ctx, String msgTitle,String msgContent, String okTxt, DialogInterface.OnClickListener okClickLis) {
        // A single-button notice; as with the confirm dialog, the listener decides whether it
        // closes.
        PromptDialog promptDialog = new PromptDialog(ctx, msgTitle,msgContent, okTxt, okClickLis);
        promptDialog.show();
    }
}
