/*
 * Intent action and extra keys for the push code; PushReceiver handles only intents whose action
 * equals PUSH_ACTION.
 */
package cn.vallatia.sense.push;

public class PushConstant {
    public static final String PUSH_ACTION = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String KEY_TYPE = "type";
    public static final String KEY_ACTION = "action";
    public static final String KEY_DATA = "com.avos.avoscloud.Data";

}
