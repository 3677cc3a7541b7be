/*
 * Holds the content screen's state and drives its views: the item list shared with the adapter,
 * the banner list, and the last-page flag. loadData, refreshData and loadMore each query
 * DataManager with a different offset and cache policy, then update the fragment from the
 * callbacks. A successful item load or refresh is followed by a banner fetch, and during a refresh
 * that banner fetch ends the spinner. Item and banner clicks are routed by their type string to
 * the article, gallery or video screen. init must run first, because it creates the adapter and
 * attaches it to mView.
 */
package cn.vallatia.sense.ui.main.content;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.vallatia.sense.R;
import cn.vallatia.sense.framework.constant.Constant;
import cn.vallatia.sense.framework.listenser.QueryCallback;
import cn.vallatia.sense.framework.presenter.BasePresenter;
import cn.vallatia.sense.model.bean.Banner;
import cn.vallatia.sense.model.bean.Item;
import cn.vallatia.sense.model.manager.DataManager;
import cn.vallatia.sense.support.helper.MobclickAgentHelper;
import cn.vallatia.sense.ui.detail.ArticleDetailActivity;
import cn.vallatia.sense.ui.gallery.GalleryDetailActivity;
import cn.vallatia.sense.ui.main.adapter.ContentRecyclerViewAdapter;
import cn.vallatia.sense.ui.video.VideoActivity;
import cn.vallatia.util.ArrayUtil;
import cn.vallatia.util.NetworkUtils;
import cn.vallatia.util.ToastUtils;

import com.avos.avoscloud.AVQuery;
import com.google.inject.Inject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Content Presenter
 */
public class ContentPresenter extends BasePresenter<ContentFragment> {
    private static final String TAG = ContentFragment.TAG;
    @Inject
    DataManager dataManager;

    /**
     * The same list instance is handed to the adapter, so it is only ever cleared and refilled in
     * place, never replaced; notifying the recycler then shows the new contents.
     */
    List<Item> dataList = new ArrayList<Item>();
    /**
     * Banner click positions from the fragment index into this list.
     */
    List<Banner> bannerItemList = new ArrayList<Banner>();

    ContentRecyclerViewAdapter adapter;
    /**
     * Read by the fragment's scroll listener. It becomes true when a load-more page comes back
     * empty, and only refreshData resets it.
     */
    Boolean isLastPage = false;

    @Override
    public void init(ContentFragment view, Bundle arguments) {
        super.init(view, arguments);
        adapter = new ContentRecyclerViewAdapter(getActivity(), dataList);
        adapter.setOnItemClickListener(new ContentRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Connectivity is checked at click time; without a network a toast is shown and no
                // detail screen opens.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.network_not_available),
                            Toast.LENGTH_LONG).show();
                } else {
                    viewDetail(position);
                }
            }
        });
        mView.setAdapter(adapter);
        // The content view is shown at once, even though the list is still empty.
        mView.showContentView();
    }

    /**
     * Get data from DataManager
     */
    public void loadData() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            mView.showReloadView();
            ToastUtils.showToast(getActivity(), Constant.NET_WORK_ERROR);
        } else {
            // Fetches from offset 0, serving the cached copy before the network result.
            dataManager.getItemList(0, AVQuery.CachePolicy.CACHE_THEN_NETWORK, new QueryCallback<List<Item>>() {
                @Override
                public void done(List<Item> result, Exception e) {
                    try {
                        // An error and a null result both fall into the catch block below.
                        if (e != null) throw e;
                        if (result == null) throw new NullPointerException("result is null");
                        dataList.clear();
                        dataList.addAll(result);
                        mView.senseRecyclerView.notifyDataSetChanged();
                        // Banners are fetched only after the items succeed; false means the
                        // content view is shown once the banners arrive.
                        getTemplateBannerList(false);

                    } catch (Exception ex) {
                        // An error carrying the message "Cache Missing" is ignored and does not
                        // trigger the reload view; any other failure does.
                        if (!"Cache Missing".equals(ex.getMessage())) {
                            ex.printStackTrace();
                            Log.e(TAG, ex.getMessage());
                            mView.showReloadView();
                        }
                    }
                }
            });

        }
    }


    /**
     * refresh selects the finishing step: when true, the pull-to-refresh spinner is stopped; when
     * false, the content view is shown on success.
     */
    void getTemplateBannerList(final boolean refresh) {
        dataManager.getBannerListData(new QueryCallback<List<Banner>>() {
            @Override
            public void done(List<Banner> result, Exception e) {
                try {
                    if (e != null) throw e;
                    if (result == null) throw new NullPointerException("result is null");

                    bannerItemList.clear();
                    bannerItemList.addAll(result);
                    mView.setBannerData(bannerItemList);
                    if (!refresh) {
                        mView.showContentView();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.e(TAG, ex.getMessage());
                }
                // Outside the try block, so a refresh spinner stops whether the banner load
                // succeeded or failed.
                if (refresh) {
                    mView.refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    public void refreshData() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            mView.refreshLayout.setRefreshing(false);
            ToastUtils.showToast(getActivity(), Constant.NET_WORK_ERROR);
        } else {
            Log.e(TAG, "start refresh");

            // Network-only fetch from offset 0, bypassing the cache so a pull-to-refresh sees
            // fresh data.
            dataManager.getItemList(0, AVQuery.CachePolicy.NETWORK_ONLY, new QueryCallback<List<Item>>() {
                @Override
                public void done(List<Item> result, Exception e) {
                    try {
                        if (e != null) throw e;
                        if (result == null) throw new NullPointerException("result is null");
                        Log.e(TAG, "refresh finish, result size = " + result.size());
                        // Last-page state and load-more are restored before the list is replaced,
                        // so paging can continue from the refreshed first page.
                        isLastPage = false;
                        mView.senseRecyclerView.setLoadable(true); //restore loadable
                        dataList.clear();
                        dataList.addAll(result);
                        mView.senseRecyclerView.notifyDataSetChanged();
                        getTemplateBannerList(true);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Log.e(TAG, ex.getMessage());
                        ToastUtils.showToast(getActivity(), "刷新失败");
                        // On failure the banner step is never reached, so the spinner has to be
                        // stopped here.
                        mView.refreshLayout.setRefreshing(false);
                    }


                }
            });
        }

    }

    public void loadMore() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            // Every branch ends the load-more progress, either here or in the callback.
            mView.senseRecyclerView.finishLoadingMore();
            ToastUtils.showToast(getActivity(), R.string.network_not_available);

        } else if (isLastPage) {
            mView.senseRecyclerView.finishLoadingMore();
            ToastUtils.showToast(getActivity(), R.string.last_page);
        } else {
            // The offset is the current item count. With an empty list no request is made and the
            // load-more progress ends at once.
            if (!dataList.isEmpty()) {
                Log.e(TAG, "start load more");
                // The offset is the current list size; with 20 items loaded, the request starts at
                // item 20.
                dataManager.getItemList(dataList.size(), AVQuery.CachePolicy.NETWORK_ONLY, new QueryCallback<List<Item>>() {
                    @Override
                    public void done(List<Item> result, Exception e) {
                        try {
                            if (e != null) throw e;
                            if (result == null) throw new NullPointerException("result is null");
                            Log.e(TAG, "load more finish, result size = " + result.size());
                            // An empty page marks the end: the flag stops further requests, and
                            // load-more is disabled in the view.
                            if (result.isEmpty()) {
                                isLastPage = true;
                                mView.senseRecyclerView.setLoadable(false);
                            }
                            //Add new items to the list, skipping duplicates
                            for (int i = 0; i < result.size(); i++) {
                                // contains relies on Item.equals, so items already in the list
                                // (for example, ones that shifted between pages) are not added
                                // twice.
                                if (!dataList.contains(result.get(i))) {
                                    dataList.add(result.get(i));
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Log.e(TAG, ex.getMessage());
                            ToastUtils.showToast(getActivity(), "加载失败");
                        }
                        // Outside the try block, so the progress view ends on success and on
                        // failure alike.
                        mView.senseRecyclerView.finishLoadingMore();
                    }
                });

            } else {
                mView.senseRecyclerView.finishLoadingMore();
            }
        }
    }

    public void viewDetail(int position) {
        // Positions that ArrayUtil.isOutOfBounds rejects are ignored.
        if (!ArrayUtil.isOutOfBounds(dataList, position)) {
            Item item = dataList.get(position);
            if ("article".equals(item.getType())) {
                // The analytics event is sent before the detail screen opens.
                MobclickAgent.onEvent(getActivity(), MobclickAgentHelper.ARTICLE_LOOK);
                ArticleDetailActivity.moveIn(getActivity(), item.getArticle().getItemId());
            } else if ("gallery".equals(item.getType())) {
                MobclickAgent.onEvent(getActivity(), MobclickAgentHelper.GALLERY_LOOK);
                GalleryDetailActivity.moveIn(getActivity(), item.getGallery().getItemId());
            } else {
                MobclickAgent.onEvent(getActivity(), MobclickAgentHelper.VIDEO_LOOK);
                VideoActivity.moveIn(getActivity(), item.getVideo().getItemId(), item.getVideo().getVideoUrl());
            }
        }
    }

    /**
     * Same routing as viewDetail, but it takes the id and video URL directly from the Banner and
     * sends no analytics event.
     */
    public void clickBannerItem(int position) {
        if (!ArrayUtil.isOutOfBounds(bannerItemList, position)) {
            Banner item = bannerItemList.get(position);
            if ("article".equals(item.getType())) {
                ArticleDetailActivity.moveIn(getActivity(), item.getItemId());
            } else if ("gallery".equals(item.getType())) {
                GalleryDetailActivity.moveIn(getActivity(), item.getItemId());
            } else {
                VideoActivity.moveIn(getActivity(), item.getItemId(), item.getVideoUrl());
            }
        }
    }


}
