/*
 * Shows the list of items for one tag, with paging as the user scrolls. onCreate runs initView and
 * then initData; initView hands the activity to TagsListPresenter.init, which reads the same tag
 * extra and starts the first load, and the presenter later calls setAdapter. Scrolling near the
 * end calls presenter.loadMore, and the presenter must answer every such call with
 * onLoadMoreComplete, which clears the isLoading flag shared between the two.
 */
package cn.vallatia.sense.ui.tags_list;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.vallatia.sense.R;

import com.google.inject.Inject;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class TagsListActivity extends RoboActivity {

	public static final String EXTRA_TAG_STRING = "EXTRA_TAG_STRING";

	@InjectView(R.id.title_bar)
	RelativeLayout titleBar;
	@InjectView(R.id.title_bar_center_text)
	TextView titleContent;
	@InjectView(R.id.iv_image_back)
	ImageView backImage;

	@Inject
	TagsListPresenter presenter;

	@InjectView(R.id.lv_tags_list)
	ListView tagList;
	/**
	 * True from the moment loadMore is requested until onLoadMoreComplete runs, so at most one
	 * page request is outstanding; if any path skipped onLoadMoreComplete, paging would stop for
	 * good.
	 */
	private boolean isLoading;
	private View footerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tags_list);

		initView();
		initData();
	}

	private void initView() {
		presenter.init(this);
		titleBar.setVisibility(View.VISIBLE);
		titleContent.setText(getIntent().getStringExtra(EXTRA_TAG_STRING));
		// Inflated once and reused, so the click listener can recognise it by identity and the
		// same view can be added and removed as the list's footer.
		footerView = View.inflate(this, R.layout.part_load_more, null);
	}

	public void setAdapter(TagsListAdapter adapter) {

		tagList.setAdapter(adapter);

	}

	private void initData() {

		backImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TagsListActivity.this.finish();
			}
		});

		tagList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The load-more footer is no item of the list.
				if (view != footerView) {
					presenter.viewDetail(position);
				}
			}
		});

		tagList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					// Loads when two or fewer positions remain past the last visible one: with a
					// count of 20 and last visible position 18, 20 - 18 = 2 and a load starts,
					// while at 17 it does not.
					if (view.getCount() - view.getLastVisiblePosition() <= 2) {
						if (!isLoading) {
							// Avoids adding the footer a second time when it is already attached.
							if (tagList.getFooterViewsCount() == 0) {
								tagList.addFooterView(footerView);
							}
							isLoading = true;
							presenter.loadMore();
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * TagsListPresenter.loadMore()返回时调用
	 */
	public void onLoadMoreComplete() {
		if (tagList.getFooterViewsCount() != 0) {
			tagList.removeFooterView(footerView);
		}
		isLoading = false;
	}

}
