/*
 * Builds the home content screen: a header banner above a tabbed pager of category pages, inside a
 * scrollable layout wrapped by a pull-to-refresh container. onCreateView finds the views and sets
 * up the pager and listeners. onViewCreated then binds the injected presenter to this fragment and
 * sizes the header. A refresh, from a pull or from the reload view, first asks the pager adapter
 * to reload its pages and then, whether that succeeds or fails, asks the presenter to reload the
 * banners. The presenter answers through setBannerData, showReloadView or hideReloadView. The
 * currentY field is shared by the scroll listener and both touch listeners to decide when
 * pull-to-refresh may be on.
 */
package cn.vallatia.sense.ui.main.content;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.vallatia.sense.R;
import cn.vallatia.sense.framework.constant.Constant;
import cn.vallatia.sense.framework.listenser.OnRequestListener;
import cn.vallatia.sense.model.bean.Banner;
import cn.vallatia.sense.support.helper.ImageLoaderHelper;
import cn.vallatia.sense.support.widget.PagerSlidingTabStrip;
import cn.vallatia.sense.support.widget.ScrollableLayout;
import cn.vallatia.sense.support.widget.SenseIndicatorBanner;
import cn.vallatia.sense.ui.main.adapter.ContentFragmentAdapter;
import cn.vallatia.util.SystemUtil;
import cn.vallatia.util.ToastUtils;

import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import roboguice.fragment.RoboFragment;

public class MainFragment extends RoboFragment {

    public static final String TAG = "Content";
    ViewPager contentViewPager;
    /**
     * Package-visible so the presenter can stop this spinner directly when a banner request
     * finishes.
     */
    SwipeRefreshLayout refreshLayout;
    ScrollableLayout mScrollLayout;
    PagerSlidingTabStrip pagerSlidingTabStrip;
    private ContentFragmentAdapter fragmentAdapter;
    ImageView menuBtn;
    RelativeLayout headerView;
    View reloadView;
    private SenseIndicatorBanner simpleImageBanner;
    private FrameLayout bannerSingleContainer;
    private ImageView bannerSingleImage;
    private TextView bannerSingleText;


    /**
     * The presenter is marked singleton, so fragments injected from the same injector share one
     * presenter and its banner list; init points it at this fragment.
     */
    @Inject
    MainPresenter presenter;

    /**
     * menu item click
     */
    View.OnClickListener onMenuClickListener;

    /**
     * menu button background
     */
    GradientDrawable menuBg;

    /**
     * Width divided by height of the header; initHeaderView divides the screen width by it.
     */
    private final double bannerAspectRatio = 1.4786;

    /**
     * Set once in initHeaderView, for example a 1080 px wide screen gives 1080 / 1.4786 = 730.4,
     * truncated to 730.
     */
    private int bannerHeight;

    /**
     * 当前滚动位置
     */
    private int currentY;

    /**
     * Built in onViewCreated and used only for the single-banner image.
     */
    private DisplayImageOptions options;

    public MainFragment() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // RGB_565 drops the alpha channel to use half the memory per pixel of ARGB_8888. The same
        // default drawable stands in while loading, on a failed load and for an empty URI, and
        // results are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
        .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.image_default_bg).showImageOnFail(
                R.drawable.image_default_bg)
                .showImageOnLoading(R.drawable.image_default_bg).cacheInMemory(true)
                .cacheOnDisk(true)
        .build();

        // Starts the first banner load with refresh false, so that load shows no toast.
        presenter.init(this);
        initHeaderView();

        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Reloads the pages, then the banners with refresh true, so a successful banner
                 // load hides this reload view again.
                 fragmentAdapter.refreshFragmentData(new OnRequestListener() {
                    @Override
                    public void onSuccess() {
                        presenter.getTemplateBannerList(true);
                    }

                    @Override
                    public void onError(Exception e) {
                        // A failed page reload still reloads the banners; only the error toast
                        // differs.
                        ToastUtils.showToast(getActivity(), Constant.REFRESH_ERROR);
                        presenter.getTemplateBannerList(true);
                    }
                });
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View contentLayout = inflater.inflate(R.layout.fragment_main_list, container, false);
        contentViewPager = (ViewPager) contentLayout.findViewById(R.id.viewpager);
        refreshLayout = (SwipeRefreshLayout) contentLayout.findViewById(R.id.refresh_layout);
        mScrollLayout = (ScrollableLayout) contentLayout.findViewById(R.id.scrollableLayout);
        pagerSlidingTabStrip = (PagerSlidingTabStrip) contentLayout.findViewById(R.id.pagerStrip);
        menuBtn = (ImageView) contentLayout.findViewById(R.id.menu_btn);
        headerView = (RelativeLayout) contentLayout.findViewById(R.id.rl_head);
        reloadView = contentLayout.findViewById(R.id.reload_view);
        // Must run after the lookups above, since it needs the pager, tab strip and scroll layout.
        initFragmentPager(contentViewPager, pagerSlidingTabStrip, mScrollLayout);
        // The cast requires menu_bg to be a shape drawable, otherwise it throws
        // ClassCastException.
        menuBg = (GradientDrawable) getResources().getDrawable(
                R.drawable.menu_bg);
        // Hidden at start; shown only when the presenter's banner load fails.
        reloadView.setVisibility(View.GONE);
        menuBtn.setBackgroundDrawable(menuBg);
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional, so a tap with none set does nothing.
                if (onMenuClickListener != null) {
                    onMenuClickListener.onClick(v);
                }
            }
        });
        mScrollLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                // The touch listeners read this field to decide whether a cancelled drag may turn
                // refresh back on.
                MainFragment.this.currentY = currentY;
                if (currentY == 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });
        // While a finger drags inside the pager, pull-to-refresh is turned off, so a sideways
        // swipe between tabs does not start a refresh. A cancelled gesture turns it back on only
        // when the layout is scrolled to the top. Returning false leaves the event for the pager
        // to handle.
        contentViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        refreshLayout.setEnabled(false);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        if(currentY == 0){
                            refreshLayout.setEnabled(true);
                        }
                        break;
                }
                return false;
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each outcome stops the spinner and reloads the banners as a refresh; a failed
                // page reload also shows an error toast.
                fragmentAdapter.refreshFragmentData(new OnRequestListener() {
                    @Override
                    public void onSuccess() {
                        refreshLayout.setRefreshing(false);
                        presenter.getTemplateBannerList(true);
                    }

                    @Override
                    public void onError(Exception e) {
                        refreshLayout.setRefreshing(false);
                        ToastUtils.showToast(getActivity(), Constant.REFRESH_ERROR);
                        presenter.getTemplateBannerList(true);
                    }
                });
            }
        });

        return contentLayout;
    }

    private void initHeaderView() {
        bannerHeight = (int) (SystemUtil.getScreenWidth(getActivity()) / bannerAspectRatio);
        // The header keeps full width and gets the computed height, so the banner keeps its aspect
        // ratio on any screen width.
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = bannerHeight;
        headerView.setLayoutParams(lp);

        simpleImageBanner = (SenseIndicatorBanner) headerView.findViewById(R.id.banner_view_real);
        simpleImageBanner.setOnItemClickL(new BaseBanner.OnItemClickL() {
            @Override
            public void onItemClick(int position) {
                // Only the position is passed; the presenter looks the item up in its own copy of
                // the list.
                presenter.clickBannerItem(position);
            }
        });
        bannerSingleContainer = (FrameLayout) headerView.findViewById(R.id.banner_view_single);
        bannerSingleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The single view only ever shows the list's first item, so a tap maps to position
                // 0.
                presenter.clickBannerItem(0);
            }
        });
        bannerSingleImage = (ImageView) headerView.findViewById(R.id.banner_view_single_image);

        bannerSingleText = (TextView) headerView.findViewById(R.id.banner_view_single_text);

        // Same rule as the content pager: dragging the banner disables pull-to-refresh, and a
        // cancel re-enables it only at scroll position 0.
        simpleImageBanner.getViewPager().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        refreshLayout.setEnabled(false);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        if(currentY == 0){
                            refreshLayout.setEnabled(true);
                        }
                        break;
                }
                return false;
            }
        });
    }

    private void initFragmentPager(ViewPager viewPager, PagerSlidingTabStrip pagerSlidingTabStrip,
                                   ScrollableLayout mScrollLayout) {
        // The order of this list is the order of the tabs.
        List<String> titleList = new ArrayList<>();
        titleList.add(Constant.SELECTION);
        titleList.add(Constant.DRESSING);
        titleList.add(Constant.ACCESSORY);
        titleList.add(Constant.SKINCARE);
        titleList.add(Constant.LEARNING);
        titleList.add(Constant.FOOD);
        titleList.add(Constant.PETS);
        titleList.add(Constant.FASHION);
        titleList.add(Constant.WANTED);
        titleList.add(Constant.TRAVEL);
        titleList.add(Constant.DESIGN);
        titleList.add(Constant.MOVIE);
        titleList.add(Constant.EMOTION);

        // The adapter gets the titles and the scroll layout's helper; its child pages are managed
        // by this fragment's child fragment manager.
        fragmentAdapter = new ContentFragmentAdapter(getChildFragmentManager(), titleList,mScrollLayout.getHelper());
        viewPager.setAdapter(fragmentAdapter);
        pagerSlidingTabStrip.setViewPager(viewPager);
        // Opens on the first tab.
        viewPager.setCurrentItem(0);
    }

    void setBannerData(List<Banner> list) {
        // A single item shows the static single-banner view instead of the auto-scrolling banner;
        // an empty list shows neither. At most one of the two views is visible at a time.
        if(list.isEmpty()) {
            bannerSingleContainer.setVisibility(View.GONE);
            simpleImageBanner.setVisibility(View.GONE);
        }else if(list.size() == 1) {
            // The thumbnail URL is asked for at the screen's pixel width, since the single banner
            // spans the full width.
            ImageLoader.getInstance().displayImage(ImageLoaderHelper.getThumbnailUrl(list.get(0).getHeaderImage(), getResources().getDisplayMetrics().widthPixels), bannerSingleImage, options);
            bannerSingleText.setText(list.get(0).getTitle());
            bannerSingleContainer.setVisibility(View.VISIBLE);
            simpleImageBanner.setVisibility(View.GONE);
        }else {
            // The list is handed over before scrolling starts, so the banner has its pages when
            // auto-scroll begins.
            simpleImageBanner.setSource(list);
            simpleImageBanner.startScroll();
            simpleImageBanner.setVisibility(View.VISIBLE);
            bannerSingleContainer.setVisibility(View.GONE);
        }
    }

    public void setOnMenuClickListener(View.OnClickListener onClickListener) {
        this.onMenuClickListener = onClickListener;
    }

    /**
     * Called by the presenter when a banner load fails or returns null.
     */
    public void showReloadView() {
        reloadView.setVisibility(View.VISIBLE);
    }

    public void hideReloadView() {
        if(reloadView.getVisibility() == View.VISIBLE) {
            reloadView.setVisibility(View.GONE);
        }
        // Runs even when the view was already hidden, so the pager redraws its pages after every
        // successful refresh.
        fragmentAdapter.notifyDataSetChanged();
    }
}
