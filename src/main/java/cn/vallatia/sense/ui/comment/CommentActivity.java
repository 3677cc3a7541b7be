/*
 * Starts the comment screen and hands its launch data to the fragment it hosts.
 */
package cn.vallatia.sense.ui.comment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.vallatia.sense.R;
import cn.vallatia.sense.framework.activity.WxSingleFragmentActivity;
import cn.vallatia.util.ActivityUtils;

/**
 * Hosts CommentFragment; the intent extras (item id and comment count) become its arguments.
 */
public class CommentActivity extends WxSingleFragmentActivity {

    @Override
    protected Fragment onCreateFragment() {
        CommentFragment fragment = new CommentFragment();
        // The whole extras bundle becomes the arguments, so every extra moveIn puts in reaches the
        // fragment.
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    public static void moveIn(Activity activity, String itemId, int commentSize) {
        Bundle bundle = new Bundle();
        bundle.putString(CommentFragment.EXTRA_ITEM_ID, itemId);
        bundle.putInt(CommentFragment.EXTRA_ITEM_COMMENT_SIZE, commentSize);
        ActivityUtils.moveToActivity(activity, CommentActivity.class, bundle);
        // The new screen slides in with activity_open; 0 means no animation for the screen being
        // left.
        activity.overridePendingTransition(R.anim.activity_open, 0);
    }
}
