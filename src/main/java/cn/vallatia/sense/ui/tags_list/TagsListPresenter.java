/*
 * Fetches the items for one tag through DataManager and drives TagsListActivity's list. init reads
 * the tag and loads the first page; a successful non-empty result sets dataList and a new adapter
 * on the view. loadMore then asks for the next page from offset dataList.size(), appends it to the
 * same list the adapter holds, and always ends with onLoadMoreComplete. viewDetail maps a clicked
 * position into dataList and opens the matching detail screen.
 */
package cn.vallatia.sense.ui.tags_list;

import android.text.TextUtils;

import cn.vallatia.sense.R;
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

public class TagsListPresenter extends BasePresenter<TagsListActivity> {

	@Inject
	DataManager dataManager;
	private List<Item> dataList;
	private TagsListAdapter adapter;
	private String tag;
	/**
	 * Set once a page returns fewer than DataManager.PAGE_LIMIT items and never cleared, so
	 * further loadMore calls only show a toast.
	 */
	private boolean isLastPage;

	@Override
	public void init(TagsListActivity view) {

		super.init(view);
		tag = view.getIntent().getStringExtra(
				TagsListActivity.EXTRA_TAG_STRING);
		// With no tag nothing is fetched, dataList stays null and later loadMore calls end at the
		// null check.
		if (!TextUtils.isEmpty(tag)) {
			loadData();
		}
	}

	private void loadData() {

		// The first page uses a cache-then-network policy, while later pages go to the network
		// only. Each successful non-empty callback replaces dataList and builds a new adapter.
		dataManager.fetchTagsList(0, tag,
				AVQuery.CachePolicy.CACHE_THEN_NETWORK, new QueryCallback<List<Item>>() {
					@Override
					public void done(List<Item> result, Exception e) {
						if (e == null && result != null && !result.isEmpty()) {
							dataList = result;
							adapter = new TagsListAdapter(getActivity(), dataList);
							mView.setAdapter(adapter);
						}
					}
				});
	}

	public void loadMore() {

		if (isLastPage) {
			ToastUtils.showToast(getActivity(), R.string.last_page);
			mView.onLoadMoreComplete();
			return;
		}

		// These early returns also call onLoadMoreComplete, so the footer goes and paging can
		// start again.
		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			ToastUtils.showToast(getActivity(), R.string.network_not_available);
			mView.onLoadMoreComplete();
			return;
		}

		// With no first page loaded (failed or empty) dataList is null and there is nothing to page.
		if (dataList == null) {
			mView.onLoadMoreComplete();
			return;
		}
		// The offset is the count already held: with 20 items the next request starts at 20, and a
		// reply of 7 items marks the last page and brings the total to 27.
		dataManager.fetchTagsList(dataList.size(), tag, AVQuery.CachePolicy.NETWORK_ONLY,
				new QueryCallback<List<Item>>() {
					@Override
					public void done(List<Item> result, Exception e) {
						// 不足一页（20 条）即为最后一页
						if (e == null && (result == null
								|| result.size() < DataManager.PAGE_LIMIT)) {
							isLastPage = true;
							// An empty page ends here, after onLoadMoreComplete removes the footer.
							if (result != null && result.isEmpty()) {
								mView.onLoadMoreComplete();
								return;
							}
						}
						// Failures return null, end no paging and reach onLoadMoreComplete
						// through the else branch.
						if (e == null && result != null && !result.isEmpty()) {
							dataList.addAll(result);
							adapter.notifyDataSetChanged();
							mView.onLoadMoreComplete();
						} else {
							mView.onLoadMoreComplete();
						}
					}
				});
	}

	public void viewDetail(int position) {

		// The position is used as a dataList index directly, which holds because the list has no
		// header views and footer clicks are filtered out by the activity.
		Item item = dataList.get(position);
		if ("article".equals(item.getType())) {
			MobclickAgent.onEvent(getActivity(), MobclickAgentHelper.ARTICLE_LOOK);
			ArticleDetailActivity.moveIn(getActivity(), item.getArticle()
					.getItemId());
		} else if ("gallery".equals(item.getType())) {
			MobclickAgent.onEvent(getActivity(), MobclickAgentHelper.GALLERY_LOOK);
			GalleryDetailActivity.moveIn(getActivity(), item.getGallery()
					.getItemId());
		} else {
			MobclickAgent.onEvent(getActivity(), MobclickAgentHelper.VIDEO_LOOK);
			VideoActivity.moveIn(getActivity(), item.getVideo().getItemId(),
					item.getVideo().getVideoUrl());
		}
	}

}
