/*
 * Thin wrapper over one private SharedPreferences file shared by all callers.
 */
package cn.vallatia.sense.support.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {

    public static final String PREFERENCE_NAME = "sense_preferences";

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        // commit writes synchronously and returns true only when the write reached storage.
        return getPreferences(context).edit().putBoolean(key, value).commit();
    }

    static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }
}
