/*
 * Builds the main content list screen: a banner header above a recycler list, a menu button,
 * pull-to-refresh and load-more, with every data action handed to the injected presenter. The
 * presenter calls back into setAdapter, setBannerData and the package-visible views
 * (senseRecyclerView, refreshLayout) to show results. onCreate sets the layout and the image
 * options. initView assigns the banner views and computes bannerHeight, so setBannerData works
 * only after initView has run. The scroll listener shares state with other code: it fades menuBg
 * by the scroll offset measured against bannerHeight, and it reads the presenter's isLastPage flag
 * to show an end-of-list hint.
 */
package cn.vallatia.sense.ui.main.content;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vallatia.sense.R;
import cn.vallatia.sense.framework.constant.Constant;
import cn.vallatia.sense.framework.fragment.WxDataFragment;
import cn.vallatia.sense.model.bean.Banner;
import cn.vallatia.sense.support.helper.ImageLoaderHelper;
import cn.vallatia.sense.support.widget.SenseIndicatorBanner;
import cn.vallatia.sense.support.widget.SenseRecyclerView;
import cn.vallatia.sense.ui.main.adapter.ContentRecyclerViewAdapter;
import cn.vallatia.util.SystemUtil;
import cn.vallatia.util.ToastUtils;

import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import roboguice.inject.InjectView;

/**
 * Content Fragment
 */
public class ContentFragment extends WxDataFragment {
    /**
     * Also used as the presenter's log tag.
     */
    public static final String TAG = "Content";


    private SenseIndicatorBanner simpleImageBanner;
    private FrameLayout bannerSingleContainer;
    private ImageView bannerSingleImage;
    private TextView bannerSingleText;
    /**
     * Used only for the single-banner image: RGB_565 bitmaps, the default background shown while
     * loading and for an empty or failed URI, with memory and disk caching.
     */
    private DisplayImageOptions options;

    @InjectView(R.id.main_list)
    SenseRecyclerView senseRecyclerView;
    @InjectView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    @InjectView(R.id.menu_btn)
    ImageView menuBtn;

    /**
     * Shared drawable behind the menu button; the scroll listener changes its alpha, so the button
     * background fades in as the banner scrolls away.
     */
    GradientDrawable menuBg;
    /**
     * Computed in initView and used as the divisor of the alpha calculation; it stays 0 until
     * initView runs.
     */
    int bannerHeight = 0;
    /**
     * Supplied by the host through setOnMenuClickListener; while it is null, menu clicks do
     * nothing.
     */
    View.OnClickListener onMenuClickListener;
    /**
     * Banner width divided by height, so the banner height is the screen width divided by this
     * value.
     */
    private final double bannerAspectRatio = 1.4786;
    @Inject
    ContentPresenter presenter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_main_list);

        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.image_default_bg)
                .showImageOnFail(R.drawable.image_default_bg)
                .showImageOnLoading(R.drawable.image_default_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        presenter.init(this);
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
    }

    @Override
    protected void initView() {
        super.initView();

        // The cast requires the menu_bg resource to be a gradient (shape) drawable, otherwise
        // initView throws ClassCastException.
        menuBg = (GradientDrawable) getResources().getDrawable(R.drawable.menu_bg);
        menuBtn.setBackgroundDrawable(menuBg);
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMenuClickListener != null) {
                    onMenuClickListener.onClick(v);
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refreshData();
            }
        });


        // Inflated with no parent, so its layout params are set explicitly below.
        FrameLayout headerView = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.part_banner, null);

        //Height of banner
        bannerHeight = (int) (SystemUtil.getScreenWidth(getActivity()) / bannerAspectRatio);
        // For example, a 1080 px wide screen gives 1080 / 1.4786 = 730.4, truncated to a 730 px
        // tall header.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, bannerHeight);
        Log.e(TAG, "Baner height = " + bannerHeight);
        headerView.setLayoutParams(lp);
        headerView.setPadding(0, 0, 0, 0);

        //Setup banner
        simpleImageBanner = (SenseIndicatorBanner) headerView.findViewById(R.id.banner_view_real);
        simpleImageBanner.setOnItemClickL(new BaseBanner.OnItemClickL() {
            @Override
            public void onItemClick(int position) {
                presenter.clickBannerItem(position);
            }

        });
        bannerSingleContainer = (FrameLayout) headerView.findViewById(R.id.banner_view_single);
        bannerSingleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The single-banner view is shown only when the banner list has exactly one entry,
                // so index 0 is always that entry.
                presenter.clickBannerItem(0);
            }
        });
        bannerSingleImage = (ImageView) headerView.findViewById(R.id.banner_view_single_image);
        bannerSingleText = (TextView) headerView.findViewById(R.id.banner_view_single_text);

        senseRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        senseRecyclerView.setItemAnimator(new DefaultItemAnimator());
        senseRecyclerView.setHeaderView(headerView);
        // Load-more starts enabled; the presenter disables it when a page comes back empty and
        // re-enables it on refresh.
        senseRecyclerView.setLoadable(true);
        senseRecyclerView.setThreshold(5);
        senseRecyclerView.setProgressView(R.layout.part_load_more);
        senseRecyclerView.setOnLoadMoreListener(new SenseRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.e(TAG, "onLoadMore");
                presenter.loadMore();
            }
        });
        senseRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int state = -1; //Last state

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                state = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager linearLayoutManager = senseRecyclerView.getLayoutManager();
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                // Only while the first position (the header) is visible, the menu background's
                // alpha follows the scroll offset. With bannerHeight 730: an offset of 0 gives
                // alpha 1, and an offset of 365 gives (int)(255 * 365 / 730) + 1 = 128.
                if (firstVisibleItemPosition == 0) {
                    float scrollY = senseRecyclerView.computeVerticalScrollOffset();
                    int alpha = (int) (255 * scrollY / bannerHeight) + 1;
                    menuBg.setAlpha(alpha);
                }

                //Hint when the end of the last page is reached
                if (presenter.isLastPage && dy > 0) {
                    int lastVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                    int itemCount = linearLayoutManager.getItemCount();
                    if (itemCount - 1 == lastVisibleItemPosition) {
                        ToastUtils.showToast(getActivity(), Constant.LAST_PAGE);
                    }
                }
            }
        });

    }

    /**
     * Switches between two header views by list size. A single entry loads its thumbnail and title
     * into the static view. Two or more entries go to the scrolling banner, whose scroller is
     * restarted after each source update.
     */
    void setBannerData(List<Banner> list) {
        //Set banner; an empty list shows neither view
        if (list.isEmpty()) {
            bannerSingleContainer.setVisibility(View.GONE);
            simpleImageBanner.setVisibility(View.GONE);
        } else if (list.size() == 1) {
            //Show single banner

            ImageLoader.getInstance().displayImage(ImageLoaderHelper.getThumbnailUrl(list.get(0).getHeaderImage(), getResources().getDisplayMetrics().widthPixels),
                    bannerSingleImage, options);
            bannerSingleText.setText(list.get(0).getTitle());
            bannerSingleContainer.setVisibility(View.VISIBLE);
            simpleImageBanner.setVisibility(View.GONE);

        } else {
            simpleImageBanner.setSource(list); //update banner data
            simpleImageBanner.startScroll(); //re-start scroller
            simpleImageBanner.setVisibility(View.VISIBLE);
            bannerSingleContainer.setVisibility(View.GONE);

        }

    }
    /**
     * Initial load and reload both go to presenter.loadData, so a reload repeats the same
     * cache-then-network fetch.
     */
    @Override
    protected void loadData() {
        presenter.loadData();
    }

    @Override
    protected void onReloadData() {
        presenter.loadData();
    }

    /**
     * Called by the presenter during init with the adapter that wraps the presenter's item list.
     */
    public void setAdapter(ContentRecyclerViewAdapter adapter) {
        senseRecyclerView.setAdapter(adapter);
    }

    public void setOnMenuClickListener(View.OnClickListener onMenuClickListener) {
        this.onMenuClickListener = onMenuClickListener;
    }

}
