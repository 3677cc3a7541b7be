/*
 * Hosts a single FavoriteFragment, handed to the WxSingleFragmentActivity base through
 * onCreateFragment.
 */
package cn.vallatia.sense.ui.favorite;

import android.support.v4.app.Fragment;

import cn.vallatia.sense.framework.activity.WxSingleFragmentActivity;

public class FavoriteActivity extends WxSingleFragmentActivity{
    @Override
    protected Fragment onCreateFragment() {
        return new FavoriteFragment();
    }
}
