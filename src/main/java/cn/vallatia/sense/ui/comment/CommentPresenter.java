/*
 * Loads and pages the comments of one item for CommentFragment, and posts new ones. It owns one
 * list that the adapter also holds, so every load changes that list in place and then tells the
 * fragment's list to redraw. Pages of PAGE_SIZE are fetched from the network only. The first page
 * replaces the list (loadData, refreshData), and load more appends the next page using the last
 * loaded comment's date as the cursor. isLastPage stops further load-more once an empty page comes
 * back, and every callback stops the refresh indicator.
 */
package cn.vallatia.sense.ui.comment;

import android.os.Bundle;
import android.text.TextUtils;

import cn.vallatia.sense.R;
import cn.vallatia.sense.framework.constant.Constant;
import cn.vallatia.sense.framework.listenser.LocalSaveCallback;
import cn.vallatia.sense.framework.listenser.QueryCallback;
import cn.vallatia.sense.framework.presenter.BasePresenter;
import cn.vallatia.sense.model.bean.Comment;
import cn.vallatia.sense.model.manager.DataManager;
import cn.vallatia.util.NetworkUtils;
import cn.vallatia.util.ToastUtils;

import com.avos.avoscloud.AVQuery;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CommentPresenter extends BasePresenter<CommentFragment>{
    final int PAGE_SIZE = 8;
    /**
     * Number of comments posted successfully from this screen; setCommentSize adds it to the count
     * the fragment opened with, and loadNewCommentData uses it as a page size.
     */
    private int commentCount = 0;
    /**
     * Set only when a load-more returns nothing, and cleared when the first page loads again (load
     * or refresh). It also gates the fragment's end-of-list toast.
     */
    boolean isLastPage = false;
    /**
     * The adapter holds this same list object, so it is only cleared and refilled, never replaced;
     * a new list would leave the adapter showing the old one.
     */
    public List<Comment> dataList = new ArrayList<>();
    CommentAdapter adapter;

    @Inject
    DataManager dataManager;

    @Override
    public void init(CommentFragment view, Bundle arguments){
        super.init(view,arguments);
        adapter = new CommentAdapter(getActivity(), dataList);
        mView.setAdapter(adapter);
    }

    public void loadData(String itemId){
        // Offline, the reload view is shown and nothing is fetched.
        if(!NetworkUtils.isNetworkAvailable(getActivity())) {
            mView.showReloadView();
            ToastUtils.showToast(getActivity(), Constant.NET_WORK_ERROR);
        }else {
            mView.showLoadingView();
            // Both first-page loads pass a null cursor, while load more passes the last comment's
            // date.
            dataManager.fetchCommentList(null, PAGE_SIZE, AVQuery.CachePolicy.NETWORK_ONLY, itemId, new QueryCallback<List<Comment>>() {
                @Override
                public void done(List<Comment> result, Exception e){
                    try {
                        if (e != null) {
                            // Rethrowing sends a server error down the same path as a null result,
                            // and the reload view replaces the content.
                            throw e;
                        }

                        if (result == null) {
                            throw new NullPointerException("result is null");
                        }
                        // The first page is loaded anew, so load more can run again.
                        isLastPage = false;
                        // Clearing before adding keeps the list to one page, dropping anything
                        // load more had appended.
                        dataList.clear();
                        dataList.addAll(result);
                        mView.listView.notifyDataSetChanged();
                        mView.refreshLayout.setRefreshing(false);
                        mView.showContentView();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        mView.showReloadView();
                        mView.refreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    }

    /**
     * Unlike loadData, no loading view is shown, and a failure keeps the current list with only a
     * toast, so a pull leaves the comments on screen.
     */
    public void refreshData(String itemId){//刷新
        if(!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showToast(getActivity(), Constant.NET_WORK_ERROR);
        }else {
            dataManager.fetchCommentList(null, PAGE_SIZE, AVQuery.CachePolicy.NETWORK_ONLY, itemId, new QueryCallback<List<Comment>>() {
                @Override
                public void done(List<Comment> result, Exception e) {
                    try {
                        if (e != null) {
                            throw e;
                        }

                        if (result == null) {
                            throw new NullPointerException("result is null");
                        }
                        isLastPage = false;
                        dataList.clear();
                        dataList.addAll(result);
                        mView.listView.notifyDataSetChanged();
                        // Also ends any load-more in progress, since the list it was extending has
                        // just been replaced.
                        mView.listView.finishLoadingMore();
                        mView.refreshLayout.setRefreshing(false);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        ToastUtils.showToast(getActivity(), "刷新失败");
                        mView.listView.finishLoadingMore();
                        mView.refreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    }


    public void loadMore(String itemId){//加载更多
        if(!NetworkUtils.isNetworkAvailable(getActivity())) {
            mView.listView.finishLoadingMore();
            ToastUtils.showToast(getActivity(), Constant.NET_WORK_ERROR);
        }else {
            // Once an empty page has come back, no request is made until a first-page load clears
            // the flag.
            if (isLastPage) {
                mView.listView.finishLoadingMore();
                ToastUtils.showToast(getActivity(), Constant.LAST_PAGE);
                return;
            }
            // Load more needs the oldest loaded comment's date as the cursor. With an empty list
            // nothing is fetched and the loading indicator is simply finished.
            if (!dataList.isEmpty()) {
                Comment last = dataList.get(dataList.size() - 1);
                dataManager.fetchCommentList(last.date, PAGE_SIZE, AVQuery.CachePolicy.NETWORK_ONLY, itemId, new QueryCallback<List<Comment>>() {
                    @Override
                    public void done(List<Comment> result, Exception e) {
                        try {
                            if (e != null) {
                                throw e;
                            }

                            if (result == null) {
                                throw new NullPointerException("result is null");
                            }
                            // Only an empty page ends paging; a short page, say 3 of 8, leaves
                            // paging open, and the next request finds nothing and sets the flag.
                            if (result.size() == 0) {
                                isLastPage = true;
                            }
                            // The page is appended after the existing rows, so what is already
                            // shown stays in place.
                            dataList.addAll(result);
                            mView.listView.notifyDataSetChanged();
                            mView.listView.finishLoadingMore();
                            mView.refreshLayout.setRefreshing(false);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            mView.listView.finishLoadingMore();
                            mView.refreshLayout.setRefreshing(false);
                        }
                    }
                });
            } else {
                mView.listView.finishLoadingMore();
            }
        }
    }

    public void addComment(final String content, final String itemId){

        // Only the text and the current time are set on the new comment before it is saved.
        final Comment comment = new Comment();
        comment.content = content;
        comment.date = new Date(System.currentTimeMillis());

        dataManager.addCommentToItem(itemId,comment, new LocalSaveCallback<String>() {
            @Override
            public void done(String result, Exception e) {
                // Only a save without error counts; both branches below reload the first page.
                if (e == null) {
                    // Counted first so that setCommentSize below includes this comment in the
                    // title.
                    commentCount += 1;
                    if(TextUtils.isEmpty(itemId)){
                        loadData(itemId);
                    }else{
                        loadData(itemId);
                    }
                    // Switches away from the empty layout in case this is the first comment.
                    mView.setListView();
                    mView.setCommentSize(commentCount);
                }
            }
        });
    }

    public void loadNewCommentData(String itemId){
        if(!NetworkUtils.isNetworkAvailable(getActivity())) {
            mView.showReloadView();
            ToastUtils.showToast(getActivity(), R.string.network_not_available);
        }else {
            // Fetches the first page with commentCount as its size; after two posts, that is a
            // page of 2.
            dataManager.fetchCommentList(null, commentCount, AVQuery.CachePolicy.NETWORK_ONLY, itemId, new QueryCallback<List<Comment>>() {
                @Override
                public void done(List<Comment> result, Exception e) {
                    try {
                        if (e != null) {
                            throw e;
                        }
                        if (result == null) {
                            throw new NullPointerException("result is null");
                        }
                        // The fresh comments go first; the loaded ones follow, less those the
                        // fresh results already hold.
                        Set<String> fresh = new HashSet<>();
                        for (Comment comment : result) {
                            fresh.add(comment.id);
                        }
                        // Example: loaded A, B, C and fresh N, A give N, A, B, C; A appears once,
                        // taken from the fresh results.
                        List<Comment> loaded = new ArrayList<>(dataList);
                        dataList.clear();
                        dataList.addAll(result);
                        for (Comment comment : loaded) {
                            if (!fresh.contains(comment.id)) {
                                dataList.add(comment);
                            }
                        }
                        mView.listView.notifyDataSetChanged();
                        mView.refreshLayout.setRefreshing(false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        mView.showReloadView();
                        mView.refreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    }
}
