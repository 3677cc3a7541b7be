/*
 * Shows one channel's items in a ListView, fetching them lazily the first time the fragment is
 * both prepared and visible, and appending pages when scrolling stops near the end.
 * CategoryPresenter does the fetching and opens detail screens; this fragment owns the list, the
 * adapter, a header row shown until a fetch finishes, and a load-more footer. The application's
 * categoryRefreshFlag map marks channels already fetched, so their header and delayed refetch are
 * skipped later. setupViews must assign mListView before onActivityCreated attaches listeners, and
 * isLoading, isLoadMore and isLastPage together gate paging.
 */
package cn.vallatia.sense.ui.main.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.vallatia.sense.R;
import cn.vallatia.sense.SenseApplication;
import cn.vallatia.sense.framework.constant.Constant;
import cn.vallatia.sense.framework.listenser.OnRequestDataListener;
import cn.vallatia.sense.framework.listenser.OnRequestListener;
import cn.vallatia.sense.model.bean.Item;
import cn.vallatia.sense.model.manager.DataManager;
import cn.vallatia.sense.support.util.SerializeUtils;
import cn.vallatia.sense.support.widget.LoadingAnimDialog;
import cn.vallatia.sense.ui.main.adapter.CategoryAdapter;
import cn.vallatia.util.ArrayUtil;
import cn.vallatia.util.ToastUtils;

import com.avos.avoscloud.AVQuery;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends ScrollAbleFragment {

    /**
     * Set when a page returns fewer than PAGE_LIMIT items; only refreshData clears it again.
     */
    Boolean isLastPage = false;
    @Inject
    CategoryPresenter presenter;
    private ListView mListView;
    private CategoryAdapter mCategoryAdapter;
    private View headerView;
    private int headerViewHeight;
    /**
     * False once request has taken the header off; the layout listener in setupViews reads it to
     * drop a header that is still attached at first layout.
     */
    private boolean isShowHeader = true;
    private View footerView;
    private List<Item> dataList;
    /**
     * Blocks overlapping load-more requests: set before the fetch and cleared in both callbacks,
     * but left set on the last page.
     */
    private boolean isLoading;
    /**
     * Written on every onScroll and read only when scrolling stops, so the idle check sees the
     * latest position.
     */
    private boolean isLoadMore;

    /**
     * The channel name goes into the arguments, but the list is stored by reference, not in the
     * bundle, so paging later adds to the caller's list object.
     */
    public static CategoryFragment newInstance(String category, List<Item> dataList) {
        CategoryFragment listFragment = new CategoryFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString(TAG_CHANNEL, category);
        listFragment.setArguments(mBundle);
        listFragment.setDataList(dataList);
        return listFragment;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on mListView having been assigned in setupViews before this callback.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {


                // Fires only when scrolling stops with the last visible row at most two
                // from the end; getCount includes header and footer rows.
                if (scrollState == SCROLL_STATE_IDLE && view.getCount() - view.getLastVisiblePosition() <= 2) {
                    if (!isLoading) {
                        if (isLoadMore) {
                            isLoading = true;
                            // On the last page isLoading stays true until a refresh, so later
                            // scroll stops do nothing and the toast shows once.
                            if (isLastPage) {
                                ToastUtils.showToast(getActivity(), Constant.LAST_PAGE);
                            } else {
                                if (mListView.getFooterViewsCount() == 0) {
                                    mListView.addFooterView(footerView);
                                }
                                // The current count is passed where loadData passes 0, e.g. 20
                                // after one full page.
                                presenter.loadMore(dataList.size(), mChanInfo, new OnRequestDataListener<List<Item>>() {
                                    @Override
                                    public void onSuccess(List<Item> data) {
                                        if (mListView.getFooterViewsCount() != 0) {
                                            mListView.removeFooterView(footerView);
                                        }
                                        // Fewer than PAGE_LIMIT items is taken to mean no further page
                                        // exists.
                                        if ((data == null || data.size() < DataManager.PAGE_LIMIT)) {
                                            isLastPage = true;
                                        }
                                        if (data != null && !data.isEmpty()) {
                                            // Items already present (by Item.equals) are skipped,
                                            // so an overlapping page adds only new entries.
                                            for (int i = 0; i < data.size(); i++) {
                                                if (!dataList.contains(data.get(i))) {
                                                    dataList.add(data.get(i));
                                                }
                                            }

                                            mCategoryAdapter.setRefreshData(dataList);
                                        }
                                        isLoading = false;
                                    }

                                    @Override
                                    public void onError(Exception wxe) {
                                        if (mListView.getFooterViewsCount() != 0) {
                                            mListView.removeFooterView(footerView);
                                        }
                                        isLoading = false;
                                    }
                                });
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: 25 rows, first visible 18, 6 visible gives 24 >= 24, so true; the last
                // or second-to-last row must be on screen.
                isLoadMore = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With a header attached, row 0 is the header and list positions are shifted by
                // one. The header and the load-more footer open nothing.
                if (ArrayUtil.isOutOfBounds(dataList, position - mListView.getHeaderViewsCount())) {
                    return;
                }
                // Without a header, list positions match dataList indices directly.
                if (mListView.getHeaderViewsCount() == 0) {
                    presenter.viewDetail(dataList.get(position), getActivity());
                } else {
                    presenter.viewDetail(dataList.get(position - 1), getActivity());
                }

            }
        });

    }

    /**
     * Whether the user currently sees this fragment; lazyLoad and the delayed refetch both check
     * it.
     */
    private boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Becoming visible records startTime and tries the lazy load; leaving after more than 3000
        // ms, once prepared, records a browse for the channel, e.g. 5 s counts and 2 s does not.
        if (getUserVisibleHint()) {
            isVisible = true;
            startTime = System.currentTimeMillis();
            lazyLoad();
        } else {
            isVisible = false;
            if ((System.currentTimeMillis() - startTime) > 3000 && isPrepared) {
                presenter.saveBrowseCount(mChanInfo);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Covers show/hide transactions; unlike setUserVisibleHint it neither sets startTime nor
        // saves a browse count.
        if (!hidden) {
            isVisible = true;
            lazyLoad();
        } else {
            isVisible = false;
        }
    }

    @Override
    protected void lazyLoad() {
        // Runs its body once per fragment because isFirstLoad is cleared. An empty list is fetched
        // at once; a pre-filled list of a channel not yet marked is refetched after 700 ms, only
        // if still visible then.
        if (isPrepared && isVisible && isFirstLoad) {
            isFirstLoad = false;

            if (dataList == null || dataList.isEmpty()) {
                request();
                SenseApplication.getApplication().categoryRefreshFlag.put(mChanInfo, true);
            } else {
                Boolean isRefreshed = SenseApplication.getApplication().categoryRefreshFlag.get(mChanInfo);
                if (isRefreshed == null || !isRefreshed) {
                    Handler handle = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (isVisible) {
                                // Keeps the header flagged as shown while the refetch runs, so the
                                // layout listener leaves it in place.
                                if (mListView.getHeaderViewsCount() != 0) {
                                    isShowHeader = true;
                                }
                                request();
                                SenseApplication.getApplication().categoryRefreshFlag.put(mChanInfo, true);
                            }
                        }
                    };
                    handle.sendEmptyMessageDelayed(0, 700);
                }
            }

        }

    }

    /**
     * 下拉刷新逻辑
     */
    public void refreshData(final OnRequestListener onRequestListener) {
        // Pull-to-refresh: an empty result leaves the list unchanged; a new first page makes
        // paging possible again after the last page was reached.
        presenter.loadData(mChanInfo, AVQuery.CachePolicy.NETWORK_ONLY, new OnRequestDataListener<List<Item>>() {
            @Override
            public void onSuccess(List<Item> data) {
                // The caller is told of success before the list is checked, even when the result
                // is empty.
                onRequestListener.onSuccess();
                if (data != null && !data.isEmpty()) {
                    // The fetched list replaces the old reference, so items appended by paging are
                    // dropped.
                    dataList = data;
                    isLastPage = false;
                    isLoading = false;
                    mCategoryAdapter.setRefreshData(data);
                }
            }

            @Override
            public void onError(Exception wxe) {
                onRequestListener.onError(wxe);
            }
        });
    }

    public void request() {
        // First-page fetch for lazyLoad. The header is removed on success and on error alike.
        presenter.loadData(mChanInfo, AVQuery.CachePolicy.NETWORK_ONLY, new OnRequestDataListener<List<Item>>() {
            @Override
            public void onSuccess(List<Item> data) {
                if (mListView.getHeaderViewsCount() != 0) {
                    mListView.removeHeaderView(headerView);
                    mListView.invalidate();
                    isShowHeader = false;
                }
                if (data != null && !data.isEmpty()) {
                    // The list is replaced only when the first item's objectId differs; with the
                    // same first item nothing is saved and the progress bar keeps its current
                    // visibility.
                    if (dataList == null || dataList.isEmpty() || !dataList.get(0).getObjectId().equals(data.get(0).getObjectId())) {
                        dataList = data;
                        mCategoryAdapter.setRefreshData(data);
                        // Caches the serialized list under the channel name.
                        SerializeUtils.saveObject(SenseApplication.getApplication(), mChanInfo, SerializeUtils.serialize(dataList));
                        progressbar.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Exception wxe) {
                if (mListView.getHeaderViewsCount() != 0) {
                    mListView.removeHeaderView(headerView);
                    isShowHeader = false;
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    protected int getRootViewId() {
        return R.layout.main_fragment_list;
    }

    @Override
    protected void setupViews(View view) {
        super.setupViews(view);
        mListView = (ListView) view.findViewById(R.id.lv_list_view);
        progressbar = (LinearLayout) view.findViewById(R.id.progress);
        // A non-null list lets the adapter and paging start from empty.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }

        headerView = View.inflate(getActivity(), R.layout.header_loading_view, null);
        Boolean isRefreshed = SenseApplication.getApplication().categoryRefreshFlag.get(mChanInfo);
        // The header is added only for channels not yet marked fetched in categoryRefreshFlag.
        if (isRefreshed == null || !isRefreshed) {
            mListView.addHeaderView(headerView);
        }

        // An existing adapter is reused when the views are set up again; the last argument is true
        // only for the selection channel.
        if (mCategoryAdapter == null) {
            mCategoryAdapter = new CategoryAdapter(getActivity(), dataList, Constant.SELECTION.equals(mChanInfo));
        }

        if (dataList == null || dataList.isEmpty()) {
            // The loading animation appears only when there is no data; request hides the progress
            // view after a new list arrives.
            progressbar.addView(LoadingAnimDialog.showLoading(getActivity()));
        }
        mListView.setAdapter(mCategoryAdapter);

        footerView = View.inflate(getActivity(), R.layout.part_load_more, null);
        ViewTreeObserver viewTreeObserver = headerView.getViewTreeObserver();
        // Removes itself on the first layout, records the header height, and drops the header if a
        // request already finished before that layout.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                headerViewHeight = headerView.getHeight();
                if (!isShowHeader) {
                    if (mListView.getHeaderViewsCount() != 0) {
                        mListView.removeHeaderView(headerView);
                        isShowHeader = false;
                    }
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the channel name across recreation; the list itself is not saved here.
        outState.putString(TAG_CHANNEL, mChanInfo);
    }

    @Override
    public View getScrollableView() {
        return mListView;
    }


    public List<Item> getDataList() {
        return dataList;
    }

    public void setDataList(List<Item> dataList) {
        this.dataList = dataList;
    }
}
