/*
 * Offers two ways into the article detail screen: a plain start through the fragment's helper, and
 * a start for a result. It also changes what Back does when the intent carries the notification
 * flag.
 */
package cn.vallatia.sense.ui.detail;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import cn.vallatia.sense.R;
import cn.vallatia.sense.framework.activity.WxSingleFragmentActivity;
import cn.vallatia.sense.model.config.IntentKey;
import cn.vallatia.sense.ui.main.MainActivity;

/**
 * Hosts ArticleDetailFragment, which reads EXTRA_ITEM_ID from this activity's intent; opened from
 * a notification, leaving goes to MainActivity.
 */
public class ArticleDetailActivity extends WxSingleFragmentActivity {

    @Override
    protected Fragment onCreateFragment() {
        return new ArticleDetailFragment();
    }

    public static void moveIn(Activity activity, String itemId) {
        ArticleDetailFragment.moveIn(activity, itemId);
    }

    public static void moveInForResult(Fragment fragment, String itemId, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ArticleDetailActivity.class);
        intent.putExtra(ArticleDetailFragment.EXTRA_ITEM_ID, itemId);
        // The result comes back to this fragment's onActivityResult, along with requestCode.
        fragment.startActivityForResult(intent, requestCode);
        fragment.getActivity().overridePendingTransition(R.anim.activity_open, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the press of Back counts, not its release. The event is consumed, so the default
        // back handling does not run and MainActivity replaces this screen.
        if (getIntent().getBooleanExtra(IntentKey.INTENT_KEY_NOTIFY_IN, false)
                && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
