package cn.vallatia.sense.ui.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.vallatia.sense.framework.fragment.WxBaseFragment;
import cn.vallatia.sense.support.helper.ScrollableHelper;

/**
 * Base of the channel pages: holds the channel, inflates getRootViewId(), and calls lazyLoad()
 * once the views are set up, so a page loads only when it is both ready and visible.
 */
public abstract class ScrollAbleFragment extends WxBaseFragment implements ScrollableHelper.ScrollableContainer {

    public static final String TAG_CHANNEL = "TAG_CHANNEL";

    protected String mChanInfo;
    protected LinearLayout progressbar;
    protected boolean isPrepared;
    protected boolean isFirstLoad = true;
    /**
     * Set when the page becomes visible, to measure how long it was looked at.
     */
    protected long startTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On re-creation the channel is read from the saved state, not from the arguments.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getArguments();
        if (bundle != null) {
            mChanInfo = bundle.getString(TAG_CHANNEL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getRootViewId(), container, false);
        setupViews(view);
        // isPrepared must be true before lazyLoad() runs, so a lazyLoad() that checks it can load
        // now that setupViews() has bound the views.
        isPrepared = true;
        lazyLoad();
        return view;
    }

    /**
     * Layout resource inflated for the page, without attaching it to the container.
     */
    protected abstract int getRootViewId();

    protected void setupViews(View view) {
    }

    protected abstract void lazyLoad();
}
