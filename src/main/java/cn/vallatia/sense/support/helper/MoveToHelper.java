/*
 * Static helpers that each start one screen from the given activity and pass along the single
 * extra that screen reads. Each call that sets a transition calls overridePendingTransition right
 * after startActivity. An exit animation of 0 means the current activity does not animate while
 * the new one opens over it.
 */
package cn.vallatia.sense.support.helper;

import android.app.Activity;
import android.content.Intent;

import cn.vallatia.sense.R;
import cn.vallatia.sense.ui.detail.image_save.SaveImageActivity;
import cn.vallatia.sense.ui.login.LoginActivity;
import cn.vallatia.sense.ui.tags_list.TagsListActivity;
import cn.vallatia.sense.ui.video.VideoActivity;

/**
 * Opens the screens that article pages and comment boxes link to.
 */
public class MoveToHelper {

    /**
     * The tag is passed as-is, including null. TagsListActivity reads it under EXTRA_TAG_STRING.
     */
    public static void moveToTagsListView(Activity activity, String tag) {
        Intent intent = new Intent(activity, TagsListActivity.class);
        intent.putExtra(TagsListActivity.EXTRA_TAG_STRING, tag);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_open, 0);
    }

    /**
     * The caller sets the transition.
     */
    public static void moveToImageSaveView(Activity activity, String imageUrl) {
        Intent intent = new Intent(activity, SaveImageActivity.class);
        intent.putExtra(SaveImageActivity.EXTRA_IMAGE_URL, imageUrl);
        activity.startActivity(intent);
    }

    /**
     * A video linked from a page has only its URL, no item id.
     */
    public static void moveToVideoView(Activity activity, String videoUrl) {
        Intent intent = new Intent(activity, VideoActivity.class);
        intent.putExtra(VideoActivity.EXTRA_VIDEO_URL, videoUrl);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_open, 0);
    }

    /**
     * The login screen takes no extras. It opens with the bottom animation, unlike the other
     * screens here.
     */
    public static void moveToLoginView(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
        activity.overridePendingTransition(R.anim.activity_bottom_open, 0);
    }
}
