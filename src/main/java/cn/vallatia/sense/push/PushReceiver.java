/*
 * Turns incoming push broadcasts into system notifications that open the matching article, video
 * or gallery screen. handleReceive checks the stored push preference and the intent action.
 * processPush parses the JSON extra into a Notify with Gson, and one builder method per content
 * type posts the notification. Each type has its own fixed notification id, so a newer push of one
 * type replaces the one shown while different types can be visible together.
 */
package cn.vallatia.sense.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.vallatia.sense.R;
import cn.vallatia.sense.model.bean.Notify;
import cn.vallatia.sense.model.config.IntentKey;
import cn.vallatia.sense.support.util.PreferencesUtils;
import cn.vallatia.sense.ui.detail.ArticleDetailActivity;
import cn.vallatia.sense.ui.detail.ArticleDetailFragment;
import cn.vallatia.sense.ui.gallery.GalleryDetailActivity;
import cn.vallatia.sense.ui.gallery.GalleryDetailFragment;
import cn.vallatia.sense.ui.main.MainActivity;
import cn.vallatia.sense.ui.video.VideoActivity;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avospush.notification.NotificationCompat;
import com.google.gson.Gson;
import com.google.inject.Inject;

import roboguice.receiver.RoboBroadcastReceiver;

public class PushReceiver extends RoboBroadcastReceiver {

    public final String TAG = "push";

    /**
     * One id per content type; notify() with an id that is already shown replaces that
     * notification.
     */
    private int NOTIFY_ID_VIDEO = 10086;
    private int NOTIFY_ID_ARTICLE = 10087;
    private int NOTIFY_ID_GALLERY = 10088;

    @Inject
    NotificationManager notificationManager;

    @Inject
    Gson gson;


    @Override
    protected void handleReceive(Context context, Intent intent) {
        super.handleReceive(context, intent);
        Log.e(TAG, "push receiver!"+intent.getAction());
        // Push display defaults to on when the preference was never written; only a stored false
        // suppresses it.
        Boolean flag = PreferencesUtils.getBoolean(context, MainActivity.PUSH_SET_FLAG, true);
        if (flag) {
            if (PushConstant.PUSH_ACTION.equals(intent.getAction())) {
                processPush(intent);
            }
        }
    }

    private void processPush(Intent intent) {
        try {
            Bundle msgBundle = intent.getExtras();
            // The payload is the JPush extra field holding JSON; a missing field or malformed JSON
            // ends in the catch below.
            String jsonData = msgBundle.getString(JPushInterface.EXTRA_EXTRA);
            Log.e(TAG, "push receiver=" + jsonData);
            Notify notify = gson.fromJson(jsonData, Notify.class);
            // A null type throws in the switch and is caught below; unrecognised types post
            // nothing.
            switch (notify.type) {
                case "article":
                    processArticleMsg(notify);
                    break;
                case "video":
                    processVideoMsg(notify);
                    break;
                case "gallery":
                    processGalleryMsg(notify);
                    break;
            }

        } catch (Exception e) {
            // Every failure is only logged, so a bad push is dropped without a notification.
            e.printStackTrace();

            Log.e(TAG, "Exception:" + e.toString());
        }
    }

    private void processVideoMsg(Notify notify) {
        // The intent and the builder use AVOSCloud.applicationContext instead of the receiver's
        // context.
        Intent resultIntent = new Intent(AVOSCloud.applicationContext,
                VideoActivity.class);
        // The cast keeps the low 32 bits, so the value wraps negative after 2^31 ms, about 24.8
        // days, of uptime. As the PendingIntent request code it makes each pending intent
        // distinct, so FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier one for the
        // same activity.
        int uniqueInt = (int) (SystemClock.uptimeMillis());

        resultIntent.putExtra(VideoActivity.EXTRA_ITEM_ID,
                notify.itemId);
        // Video intents carry the URL as well as the item id; article and gallery intents carry
        // only the id.
        resultIntent.putExtra(VideoActivity.EXTRA_VIDEO_URL,
                notify.videoUrl);
        resultIntent.putExtra(IntentKey.INTENT_KEY_NOTIFY_IN, true);

        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                AVOSCloud.applicationContext, uniqueInt, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(
                        AVOSCloud.applicationContext)
                        .setSmallIcon(R.drawable.notification_logo_icon)
                        .setContentTitle(
                                AVOSCloud.applicationContext
                                        .getResources().getString(
                                                R.string.app_name))
                        .setContentText(notify.title)
                        .setTicker(notify.title)
                        .setDefaults(
                                Notification.DEFAULT_SOUND
                                        | Notification.DEFAULT_LIGHTS);

        mBuilder.setContentIntent(resultPendingIntent);
        // Auto-cancel removes the notification when the user taps it.
        mBuilder.setAutoCancel(true);
        // Posting under the video id replaces any video notification still shown.
        notificationManager.notify(
                NOTIFY_ID_VIDEO, mBuilder.build());
    }

    /**
     * Same pattern as processVideoMsg, but it opens the gallery screen, keys the item id with
     * GalleryDetailFragment's extra name and posts under the gallery id.
     */
    private void processGalleryMsg(Notify notify) {
        Intent resultIntent = new Intent(AVOSCloud.applicationContext,
                GalleryDetailActivity.class);
        int uniqueInt = (int) (SystemClock.uptimeMillis());

        resultIntent.putExtra(GalleryDetailFragment.EXTRA_ITEM_ID,
                notify.itemId);
        resultIntent.putExtra(IntentKey.INTENT_KEY_NOTIFY_IN, true);

        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                AVOSCloud.applicationContext, uniqueInt, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(
                        AVOSCloud.applicationContext)
                        .setSmallIcon(R.drawable.notification_logo_icon)
                        .setContentTitle(
                                AVOSCloud.applicationContext
                                        .getResources().getString(
                                                R.string.app_name))
                        .setContentText(notify.title)
                        .setTicker(notify.title)
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setAutoCancel(true);
        notificationManager.notify(
                NOTIFY_ID_GALLERY, mBuilder.build());

    }

    /**
     * Same pattern for articles, using ArticleDetailFragment's item-id key and the article
     * notification id.
     */
    private void processArticleMsg(Notify notify) {
        Intent resultIntent = new Intent(AVOSCloud.applicationContext,
                ArticleDetailActivity.class);
        int uniqueInt = (int) (SystemClock.uptimeMillis());

        resultIntent.putExtra(ArticleDetailFragment.EXTRA_ITEM_ID,
                notify.itemId);
        resultIntent.putExtra(IntentKey.INTENT_KEY_NOTIFY_IN, true);

        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                AVOSCloud.applicationContext, uniqueInt, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(
                        AVOSCloud.applicationContext)
                        .setSmallIcon(R.drawable.notification_logo_icon)
                        .setContentTitle(
                                AVOSCloud.applicationContext
                                        .getResources().getString(
                                                R.string.app_name))
                        .setContentText(notify.title)
                        .setTicker(notify.title)
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setAutoCancel(true);
        notificationManager.notify(
                NOTIFY_ID_ARTICLE, mBuilder.build());
    }

}
