/*
 * Shared constants used as keys for preferences, intents and bundles across the app, plus a few
 * numeric limits. A sender and its receiver must use the same constant, because the string value
 * is what matches an extra or a preference entry. Several constant names differ from their string
 * values, so code should refer to the constants instead of retyping the strings.
 */
package cn.vallatia.sense.model.config;

public class IntentKey {
    /**
     * Preference values are read back by the exact string, so changing any value here leaves data
     * already saved under the old string unreachable.
     */
    public final static String PREF_TEMP_USERNAME = "PREF_TEMP_USERNAME";
    public final static String PREF_TEMP_AVATAR_PATH = "PREF_TEMP_AVRTARPATH";
    public final static String PREF_TEMP_CONTENT = "PREF_TEMP_CONTENT";
    public final static String PREF_TEMP_IMAGES = "PREF_TEMP_IMAGES";
    public final static String PREF_TEMP_TIME = "PREF_TEMP_TIME";
    public final static String PREF_TEMP_ADDRESS = "PREF_TEMP_ADDRESS";

    //  注册登录模块
    public final static String INTENT_KEY_LOGIN = "INTENT_KEY_LOGIN";
    public final static String INTENT_KEY_LOGIN_ACTIVITYKEY = "INTENT_KEY_LOGIN_ACTIVITYKEY";//表明是哪个界面取到的
    public final static String INTENT_KEY_FROM = "INTENT_KEY_FROM";
    public final static String INTENT_KEY_MAIN_FRAGMENT_INDEX = "INTENT_KEY_MAIN_FRAGMENT_INDEX";
    public static final String INTENT_KEY_LOGIN_TEMPLATE_BUTTON = "INTENT_KEY_LOGIN_TWMPLATE_BUTTON";
    public final static String INTENT_KEY_MAIN_FROM_PREVIEW = "INTENT_KEY_MAIN_FROM_PREVIEW";

    public final static String INTENT_KEY_COMMENT_LIST = "INTENT_KEY_COMMENT_LIST";

    public final static String INTENT_KEY_LOGIN_TEMPLATE = "INTENT_KEY_LOGIN_TEMPLATE";
    public static final String INTENT_KEY_LOGIN_MAKE = "INTENT_KEY_LOGIN_MAKE";
    public final static String INTENT_KEY_LOGIN_MINE="INTENT_KEY_LOGIN_MINE";

    public final static String INTENT_KEY_LOGIN_RESOURCE="INTENT_KEY_LOGIN_RESOURCE";

    //mosaic模块
    public final static String INTENT_KEY_MOSAIC_NAME = "INTENT_KEY_MOSAIC_NAME";
    public final static String INTENT_KEY_STATUS_IMAGE_PATH = "STATUS_IMAGE_PATH";
    public final static String INTENT_KEY_HISTORY_IMAGE_PATH = "INTENT_KEY_HISTORY_IMAGE_PATH";

    //登录模块key
    public final static String INTENT_KEY_PHONE_NUMBER = "INTENT_KEY_PHONE_NUMBER";

    // community module
    public static final String BUNDLE_KEY_MESSAGE = "BUNDLE_KEY_MESSAGE ";


    //the chatdetail module
    public static final String INTENT_KEY_CHAT_NAME = "INTENT_KEY_CHAT_NAME";
    public static final String INTENT_KEY_CONVERSATION_ID = "INTENT_KEY_CONVERSATION_ID";
    public static final String INTENT_KEY_CHAT_TITLE = "INTENT_KEY_CHAT_TITLE";
    public static final String INTENT_KEY_AVATAR_URL = "INTENT_KEY_AVATAR_URL";
    public static final String INTENT_KEY_STATUS_ID = "INTENT_KEY_STATUS_ID";
    public static final String INTENT_KEY_MOMENT_DATA = "INTENT_KEY_MOMENT_DATA";
    public static final String INTENT_KEY_MOMENTCONTENT_DATA = "INTENT_KEY_MOMENTCONTENT_DATA";
    public static final String INTENT_KEY_MOMENT_TEMPLATE_DATA = "INTENT_KEY_MOMENT_TEMPLATE_DATA";
    public final static String INTENT_KEY_CHAT_TEMPLATE_DATA = "INTENT_KEY_CHAT_TEMPLATE_DATA";

    public final static String INTENT_KEY_CHAT_TEMPLATE_USER_DATA="INTENT_KEY_CHAT_TEMPLATE_USER_DATA";


    public static final String INTENT_KEY_MOMENT_TIME_DATA = "INTENT_KEY_MOMENT_TIME_DATA";
    public static final String INTENT_KEY_SELECT_IMAGE_FLAG = "INTENT_KEY_SELECT_IMAGE_FLAG";

    public static final String INTENT_KEY_NICKNAME = "INTENT_KEY_NICKNAME";
    public static final String INTENT_KEY_SEX = "INTENT_KEY_SEX";
    public static final String INTENT_KEY_PRODUCTION_STATUS = "INTENT_KEY_PRODUCTION_STATUS";
    public static final String INTENT_KEY_USER_INFO = "INTENT_KEY_USER_INFO";
    public static final String INTENT_KEY_CITY = "INTENT_KEY_CITY";//choose city
    public static final String INTENT_KEY_SYSTEM_REC = "INTENT_KEY_SYSTEM_REC";
    public static final String INTENT_KEY_COORD = "INTENT_KEY_COORD";

    /**
     * Unlike its neighbors this is an int rather than a key string, so it cannot be used as an
     * extra name.
     */
    public static final int INTENT_KEY_COMMENT_SIZE = 10000;

    public static final String INTENT_KEY_COMMENT_DATA = "INTENT_KEY_COMMENT_DATA";

    public static final String INTENT_KEY_TEXT="INTENT_KEY_TEXT";

    public static final String INTENT_KEY_TARGET_AVATARURL = "INTENT_KEY_TARGET_AVATARURL";//传递头像用的key
    public static final String INTENT_KEY_CHAT_MESSAGE_LIST = "INTENT_KEY_CHAT_MESSAGE_LIST";

    public final static String INTENT_KEY_USER_DATA="INTENT_KEY_USER_DATA";

    /**
     * These EXTRA values drop the prefix their constant names carry, so the bare strings are what
     * appear in the intent.
     */
    public static final String EXTRA_BUCKET_NAME = "BUCKET_NAME";
    public static final String EXTRA_IMAGE_LIST = "IMAGE_LIST";
    public static final String EXTRA_CURRENT_IMG_POSITION = "CURRENT_IMG_POSITION";
    public static final String EXTRA_CAN_ADD_IMAGE_SIZE = "CAN_ADD_IMAGE_SIZE";
    public static final String APPLICATION_NAME = "MYAPP";
    public static final int MAX_IMAGE_SIZE = 9;//允许选择的最大数量

    public static final String TAB_BAR_INDEX = "TAB_BAR_INDEX";

    /**
     * INTENT_KEY_NOTIFY and INTENT_KEY_NOTIFY_IN are distinct strings, so a receiver reading one
     * does not see an extra put under the other.
     */
    public static final String INTENT_KEY_NOTIFY="INTENT_KEY_NOTIFY";
    public static final String INTENT_KEY_NOTIFY_IN="INTENT_KEY_NOTIFY_IN";
    /**
     * This and INTENT_KEY_MOMENTCONTENT_DATA are different strings, so a sender and its receiver
     * must pick the same one of the two.
     */
    public static final String INTENT_KEY_MOMENT_CONTENT_DATA="INTENT_KEY_MOMENT_CONTENT_DATA";


}
