/*
 * Hosts a single GalleryDetailFragment and passes it the launching intent's extras as its
 * arguments. Two static launchers put the item id in the extras and play an opening animation.
 * When the notify-in flag is set, the back key opens MainActivity instead of simply closing this
 * screen.
 */
package cn.vallatia.sense.ui.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import cn.vallatia.sense.R;
import cn.vallatia.sense.framework.activity.WxSingleFragmentActivity;
import cn.vallatia.sense.model.config.IntentKey;
import cn.vallatia.sense.ui.main.MainActivity;
import cn.vallatia.util.ActivityUtils;

public class GalleryDetailActivity extends WxSingleFragmentActivity {
	private boolean isNotifyIn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra reads as false, which keeps the normal back behavior.
		isNotifyIn=getIntent().getBooleanExtra(IntentKey.INTENT_KEY_NOTIFY_IN,false);
	}
	@Override
	protected Fragment onCreateFragment() {
		GalleryDetailFragment fragment=new GalleryDetailFragment();
		// The fragment reads EXTRA_ITEM_ID and the notify-in flag from these arguments.
		fragment.setArguments(getIntent().getExtras());
		return fragment;
	}

	public static void moveIn(Activity activity,String itemId){
		Bundle bundle=new Bundle();
		bundle.putString(GalleryDetailFragment.EXTRA_ITEM_ID,itemId);
		ActivityUtils.moveToActivity(activity, GalleryDetailActivity.class,bundle);
		// An exit animation of 0 means the calling screen plays no animation.
		activity.overridePendingTransition(R.anim.activity_open, 0);
	}
	
	public static void moveInForResult(Fragment fragment,String itemId){
		Intent intent = new Intent(fragment.getActivity(), GalleryDetailActivity.class);
		intent.putExtra(GalleryDetailFragment.EXTRA_ITEM_ID, itemId);
		// Request code 0; the result is delivered to the fragment's onActivityResult.
		fragment.startActivityForResult(intent, 0);
		fragment.getActivity().overridePendingTransition(R.anim.activity_open, 0);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the BACK key-down is handled here; returning true keeps the default back handling
		// from also running.
		if(isNotifyIn&&keyCode==KeyEvent.KEYCODE_BACK&&(event.getAction()==KeyEvent.ACTION_DOWN)){
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode,event);
	}

}
