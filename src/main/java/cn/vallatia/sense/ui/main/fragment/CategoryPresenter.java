/*
 * Presenter for CategoryFragment: wraps DataManager.fetchCategoryList for the first page and later
 * pages, turning each callback into onSuccess or onError on an OnRequestDataListener. Both load
 * methods check the network first and, when offline, report onError(null) without fetching. It
 * also opens the detail screen matching an item's type, logging an analytics event, and forwards
 * browse counts.
 */
package cn.vallatia.sense.ui.main.fragment;

import android.app.Activity;

import cn.vallatia.sense.SenseApplication;
import cn.vallatia.sense.framework.constant.Constant;
import cn.vallatia.sense.framework.listenser.OnRequestDataListener;
import cn.vallatia.sense.framework.listenser.QueryCallback;
import cn.vallatia.sense.framework.presenter.BasePresenter;
import cn.vallatia.sense.model.bean.Item;
import cn.vallatia.sense.model.manager.DataManager;
import cn.vallatia.sense.support.helper.MobclickAgentHelper;
import cn.vallatia.sense.ui.detail.ArticleDetailActivity;
import cn.vallatia.sense.ui.gallery.GalleryDetailActivity;
import cn.vallatia.sense.ui.video.VideoActivity;
import cn.vallatia.util.NetworkUtils;
import cn.vallatia.util.ToastUtils;

import com.avos.avoscloud.AVQuery;
import com.google.inject.Inject;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CategoryPresenter extends BasePresenter<CategoryFragment> {

    Boolean isLastPage = false;
    boolean isShowLastPage = true;//是否显示最后一页

    @Inject
    DataManager dataManager;

    /**
     * Always starts at 0 with the caller's cache policy; offline it fails silently with a null
     * exception, which refreshData passes on to its own listener.
     */
    public void loadData(String category, AVQuery.CachePolicy cachePolicy, final OnRequestDataListener<List<Item>> onRequestListener) {
        if (!NetworkUtils.isNetworkAvailable(SenseApplication.getApplication())) {
            onRequestListener.onError(null);
            return;
        }
        dataManager.fetchCategoryList(0, category, cachePolicy, new QueryCallback<List<Item>>() {
            @Override
            public void done(List<Item> result, Exception e) {
                // A null result without an exception is reported as an error, so onSuccess only
                // receives non-null lists.
                if (e == null && result != null) {
                    onRequestListener.onSuccess(result);
                } else {
                    onRequestListener.onError(e);
                }
            }
        });
    }

    /**
     * Always network-only; unlike loadData, going offline also shows a toast.
     */
    public void loadMore(int itemCount, String category, final OnRequestDataListener<List<Item>> onRequestListener) {
        if (!NetworkUtils.isNetworkAvailable(SenseApplication.getApplication())) {
            ToastUtils.showToast(getActivity(), Constant.NET_WORK_ERROR);
            onRequestListener.onError(null);
        } else {
            dataManager.fetchCategoryList(itemCount, category, AVQuery.CachePolicy.NETWORK_ONLY, new QueryCallback<List<Item>>() {
                @Override
                public void done(List<Item> result, Exception e) {
                    if (e == null && result != null) {
                        onRequestListener.onSuccess(result);
                    } else {
                        onRequestListener.onError(e);
                    }
                }
            });
        }
    }


    /**
     * Only "article" and "gallery" are matched; any other type, including null, takes the video
     * branch and reads getVideo.
     */
    public void viewDetail(Item item, Activity activity) {

        if ("article".equals(item.getType())) {
            MobclickAgent.onEvent(activity, MobclickAgentHelper.ARTICLE_LOOK);
            ArticleDetailActivity.moveIn(activity, item.getArticle().getItemId());
        } else if ("gallery".equals(item.getType())) {
            MobclickAgent.onEvent(activity, MobclickAgentHelper.GALLERY_LOOK);
            GalleryDetailActivity.moveIn(activity, item.getGallery().getItemId());
        } else {
            MobclickAgent.onEvent(activity, MobclickAgentHelper.VIDEO_LOOK);
            VideoActivity.moveIn(activity, item.getVideo().getItemId(), item.getVideo().getVideoUrl());
        }

    }

    public void setIsShowLastPage(boolean isShowLastPage) {
        this.isShowLastPage = isShowLastPage;
    }

    /**
     * Delegates to DataManager for the given channel name.
     */
    public void saveBrowseCount(String category) {
        dataManager.saveCategoryBrowseCount(category);
    }
}
