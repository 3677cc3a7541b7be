/*
 * Static helpers that start activities from an Activity: one starts a class with optional extras,
 * the other opens a URL through ACTION_VIEW.
 */
package cn.vallatia.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class ActivityUtils {

    /**
     * Starts the activity with the bundle as its extras.
     */
    public static void moveToActivity(Activity activity, Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(activity, clazz);
        // A null bundle starts the activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }

    public static void moveToBrowserWithUrl(Activity activity, String url) {
        // The URL is parsed as-is and handed to whatever app handles the view action.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }
}
