/*
 * Turns an object into Java serialization bytes, then into one Base64 line, and back. It keeps
 * these strings in its own private preference file, separate from PreferencesUtils.
 */
package cn.vallatia.sense.support.util;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Stores objects in preferences as Base64 text of their Java serialization.
 */
public class SerializeUtils {

    private static final String PREFERENCE_NAME = "sense_serialize";

    /**
     * The object and everything it holds must be Serializable. Otherwise the write fails, the
     * error is printed and null comes back. A null object also gives null.
     */
    public static String serialize(Object object) {
        if (object == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            // NO_WRAP gives one line with no breaks, and deSerialization decodes with the same
            // flag.
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T deSerialization(String str) {
        if (str == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
            try {
                return (T) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void saveObject(Context context, String key, String value) {
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * Returns null when nothing is stored under the key, and deSerialization turns that into null
     * as well.
     */
    public static String getObject(Context context, String key) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(key, null);
    }
}
