/*
 * Loads the home banner list for MainFragment and turns banner taps into detail screens. init
 * binds the fragment and starts a quiet first load. Later loads with refresh set show a toast, and
 * on success they hide the fragment's reload view. Each successful result replaces the kept list,
 * and that same list object goes to the fragment, so a tap's position indexes what is on screen.
 * Any failure, including a null result, shows the reload view.
 */
package cn.vallatia.sense.ui.main.content;

import cn.vallatia.sense.framework.constant.Constant;
import cn.vallatia.sense.framework.listenser.OnRequestListener;
import cn.vallatia.sense.framework.listenser.QueryCallback;
import cn.vallatia.sense.framework.presenter.BasePresenter;
import cn.vallatia.sense.model.bean.Banner;
import cn.vallatia.sense.model.manager.DataManager;
import cn.vallatia.sense.ui.detail.ArticleDetailActivity;
import cn.vallatia.sense.ui.gallery.GalleryDetailActivity;
import cn.vallatia.sense.ui.main.fragment.CategoryFragment;
import cn.vallatia.sense.ui.video.VideoActivity;
import cn.vallatia.util.ArrayUtil;
import cn.vallatia.util.ToastUtils;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

@Singleton
public class MainPresenter extends BasePresenter<MainFragment> {

    @Inject
    DataManager dataManager;

    /**
     * Cleared and refilled on each successful load and passed to the fragment as the same object.
     */
    private List<Banner> bannerItemList = new ArrayList<Banner>();

    @Override
    public void init(MainFragment view) {
        super.init(view);
        getTemplateBannerList(false);
    }

    public void clickBannerItem(int position) {
        // Positions that ArrayUtil reports out of bounds are ignored.
        if (!ArrayUtil.isOutOfBounds(bannerItemList, position)) {
            Banner item = bannerItemList.get(position);
            // Only the exact types "article" and "gallery" get their own screens; any other type,
            // including null, opens the video screen with the item's video URL.
            if ("article".equals(item.getType())) {
                ArticleDetailActivity.moveIn(getActivity(), item.getItemId());
            } else if ("gallery".equals(item.getType())) {
                GalleryDetailActivity.moveIn(getActivity(), item.getItemId());
            } else {
                VideoActivity.moveIn(getActivity(), item.getItemId(), item.getVideoUrl());
            }
        }
    }

    void getTemplateBannerList(final boolean refresh) {
        dataManager.getBannerListData(new QueryCallback<List<Banner>>() {
            @Override
            public void done(List<Banner> result, Exception e) {
                // The spinner stops first, whatever the outcome.
                mView.refreshLayout.setRefreshing(false);
                try {
                    // Rethrowing sends both a request error and a null result down the same catch
                    // path.
                    if(e != null) throw e;
                    if(result == null) throw new NullPointerException("result is null");
                    bannerItemList.clear();
                    bannerItemList.addAll(result);
                    mView.setBannerData(bannerItemList);
                    if(!refresh) {

                    }
                    if (refresh) {
                        ToastUtils.showToast(getActivity(), Constant.REFRESH_SUCCESS);
                        mView.hideReloadView();
                    }
                }catch (Exception ex) {
                    ex.printStackTrace();
                    mView.showReloadView();
                    mView.refreshLayout.setRefreshing(false);
                    // Only a refresh shows the error toast; a failed first load just shows the
                    // reload view.
                    if (refresh) {
                        ToastUtils.showToast(getActivity(), Constant.REFRESH_ERROR);
                    }
                }
            }
        });
    }

    /**
     * Same pattern as the fragment's pull-to-refresh: the banners reload as a refresh whether the
     * category page's refresh succeeded or failed.
     */
    public void refreshData(CategoryFragment fragment) {
        fragment.refreshData(new OnRequestListener() {
            @Override
            public void onSuccess() {
                getTemplateBannerList(true);
            }

            @Override
            public void onError(Exception e) {
                ToastUtils.showToast(getActivity(), Constant.REFRESH_ERROR);
                getTemplateBannerList(true);
            }
        });
    }
}
