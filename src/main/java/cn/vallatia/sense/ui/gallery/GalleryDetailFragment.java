/*
 * Shows one gallery item. It reads the item id from its arguments and asks the presenter to load
 * the GalleryDetail, which comes back through setData. setData fills the title, author,
 * description and image pager, and builds the Favorites record that the share and favorite buttons
 * use. Page changes update the "n/total" counter and the description, and dragging back past the
 * first page closes the screen. onResume refreshes the comment count and starts a timer, onPause
 * adds the elapsed time to stayTime, and onDestroy reports that total through the presenter.
 */
package cn.vallatia.sense.ui.gallery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.vallatia.sense.R;
import cn.vallatia.sense.framework.fragment.WxDataFragment;
import cn.vallatia.sense.framework.listenser.QueryCallback;
import cn.vallatia.sense.framework.listenser.StatusCallback;
import cn.vallatia.sense.model.bean.Favorites;
import cn.vallatia.sense.model.bean.GalleryDetail;
import cn.vallatia.sense.model.config.IntentKey;
import cn.vallatia.sense.model.manager.DataManager;
import cn.vallatia.sense.model.manager.FavoriteManager;
import cn.vallatia.sense.support.helper.ImageLoaderHelper;
import cn.vallatia.sense.support.helper.MobclickAgentHelper;
import cn.vallatia.sense.ui.comment.CommentActivity;
import cn.vallatia.sense.ui.gallery.imageshow.BounceBackViewPager;
import cn.vallatia.sense.ui.main.MainActivity;
import cn.vallatia.util.ToastUtils;

import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class GalleryDetailFragment extends WxDataFragment implements View.OnClickListener {

	/**
	 * Argument key shared by both launchers in GalleryDetailActivity and read in onCreate.
	 */
	public final static String EXTRA_ITEM_ID = "EXTRA_ITEM_ID";

	/**
	 * Stays null until the presenter delivers data; onPageSelected reads its descriptions.
	 */
	private GalleryDetail galleryDetail;
	@Inject
	GalleryDetailPresenter presenter;

	@InjectView(R.id.favorite_image)
	ImageView favorite;

	@InjectView(R.id.comment_image)
	ImageView commentImg;

	private Favorites favorites;
	@Inject
	FavoriteManager favoriteManager;

	private boolean isNotifyIn;

	@InjectView(R.id.author_image)
	ImageView avatar;
	@InjectView(R.id.author_name)
	TextView authorName;
	@InjectView(R.id.share_image)
	TextView share;
	@InjectView(R.id.tv_title)
	TextView title;
	@Inject
	DataManager dataManager;
	@InjectView(R.id.tv_send_comment)
	TextView loadComment;
	@InjectView(R.id.gallery_current_count)
	TextView galleryCount;
	@InjectView(R.id.comment_count_text)
	TextView commentCount;

	@InjectView(R.id.viewpager)
	BounceBackViewPager viewPager;

	@InjectView(R.id.back_image)
	ImageView back;

	@InjectView(R.id.bottom_content_layout)
	LinearLayout bottomContentLayout;

	private ImagePagerAdapter adapter;

	@InjectView(R.id.content)
	TextView content;

	/**
	 * Last state from onPageScrollStateChanged; onPageScrolled uses it to react only while the
	 * user is actively dragging.
	 */
	private int currentPageScrollStatus;
	private long startTime;
	/**
	 * Running total in milliseconds of every foreground stretch, summed in onPause.
	 */
	private long stayTime;

	/**
	 * Measured after layout by the runnable posted in initView, so it is 0 until then;
	 * setBottomChange uses the height as the slide distance.
	 */
	int bottomLayoutHeight;
	int bottomLayoutWidth;

	private DisplayImageOptions options;

	/**
	 * The adapter is built over this same list, and setData clears and refills it.
	 */
	private List<String> image = new ArrayList<>();
	/**
	 * Index of the selected page; maxPos holds the last page index, and both are updated on page
	 * selection.
	 */
	private int pos = 0;
	private int maxPos = 0;

	String itemId;

	/**
	 * Makes sure the favorite analytics event is sent at most once per fragment instance.
	 */
	private boolean isStatistics;

	int width;
	int height;

	/**
	 * Latest fetched comment count, handed to CommentActivity; it stays 0 until a fetch succeeds.
	 */
	int commentSize;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_detail);
		Bundle bundle = getArguments();
		itemId = bundle.getString(EXTRA_ITEM_ID);
		isNotifyIn = bundle.getBoolean(IntentKey.INTENT_KEY_NOTIFY_IN, false);
		// The presenter must be bound before any other presenter call; the browse count is saved
		// as soon as the screen is created.
		presenter.init(this);
		presenter.saveBrowseCount(itemId);

		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888; the background color stands
		// in while loading, on a failed load and for an empty URI.
		options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(R.color.gallery_background_color).showImageOnFail(R.color.gallery_background_color).showImageOnLoading(R.color.gallery_background_color).cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	protected void initPresenter() {

	}

	@Override
	protected void initView() {

		width = getActivity().getResources().getDisplayMetrics().widthPixels;
		height = getActivity().getResources().getDisplayMetrics().heightPixels;

		back.setOnClickListener(this);
		favorite.setOnClickListener(this);
		share.setOnClickListener(this);

		commentImg.setOnClickListener(this);
		loadComment.setOnClickListener(this);

		galleryCount.setVisibility(View.VISIBLE);

		// Width and height read as 0 before layout, so the measurement is posted to run after the
		// layout pass.
		bottomContentLayout.post(new Runnable() {
			@Override
			public void run() {
				bottomLayoutWidth = bottomContentLayout.getWidth();
				bottomLayoutHeight = bottomContentLayout.getHeight();
			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(final int pos) {
				// Defers the update until after the current pager callback; the parameter pos
				// shadows the field, which is why setCurrentPos writes the outer one.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						setCurrentPos(pos);
						setMaxPage(image.size() - 1);
						// Addition runs left to right before concatenation, so page index 2 of 5
						// images shows "3/5".
						galleryCount.setText(pos + 1 + "/" + image.size());
						// Descriptions are indexed by page; an empty one leaves the previous text
						// in place.
						String desc = galleryDetail.getImageDescription().get(pos);
						if (!TextUtils.isEmpty(desc))
							content.setText(desc);
					}
				});
			}

			// Set with the current page, so pos == maxPos below matches the last page.
			public void setMaxPage(int pos) {
				maxPos = pos;
			}

			public void setCurrentPos(int pos) {
				GalleryDetailFragment.this.pos = pos;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				currentPageScrollStatus = state;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// With the first page exactly aligned (offset 0) during a drag, the user is
				// pulling past the start, so the screen closes with the close animation.
				if (pos == 0) {
					if (positionOffsetPixels == 0) {
						if (currentPageScrollStatus == ViewPager.SCROLL_STATE_DRAGGING) {
							getActivity().finish();
							getActivity().overridePendingTransition(0, R.anim.activity_close);
						}
					}
				} else if (pos == maxPos) {
					if (positionOffsetPixels == 0) {
						if (currentPageScrollStatus == ViewPager.SCROLL_STATE_DRAGGING) {
							Toast.makeText(getActivity(), "Already the last page", Toast.LENGTH_SHORT).show();
						}
					}

				}
			}
		});
	}

	/**
	 * Called by the presenter after loading. The lists of source images and descriptions must each
	 * hold at least one entry, because get(0) is read here and in initFavorite.
	 */
	public void setData(GalleryDetail galleryDetail) {
		this.galleryDetail = galleryDetail;
		image.clear();
		image.addAll(galleryDetail.getSourceImages());
		// Starts at "1/n" because the pager opens on page 0 without firing onPageSelected.
		galleryCount.setText("1/" + image.size());
		title.setText(galleryDetail.getTitle());
		String desc = galleryDetail.getImageDescription().get(0);
		if (!TextUtils.isEmpty(desc))
			content.setText(desc);
		authorName.setText(galleryDetail.getAuthorName());
		ImageLoader.getInstance().displayImage(galleryDetail.getAuthorAvatar(), avatar, options);
		initFavorite(galleryDetail);
		adapter = new ImagePagerAdapter(this, image);
		// Keeps two pages on each side of the current one alive.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(adapter);
	}

	/**
	 * This record is the payload for favorite and cancel and supplies the title and thumbnail for
	 * sharing; the item id comes from the arguments, not from the detail.
	 */
	private void initFavorite(GalleryDetail galleryDetail) {
		favorites = new Favorites();
		favorites.setType("gallery");
		favorites.setAuthorUrl(galleryDetail.getAuthorAvatar());
		favorites.setAuthorName(galleryDetail.getAuthorName());
		favorites.setThumbnail(galleryDetail.getSourceImages().get(0));
		favorites.setTitle(galleryDetail.getTitle());
		favorites.setItemId(itemId);
	}

	@Override
	protected void loadData() {
		presenter.loadData(itemId);
	}

	private void getCommentSize() {
		// A result of -1 marks a network failure; a successful count is applied on the UI thread.
		dataManager.fetchCommentCount(itemId, new QueryCallback<Integer>() {
			@Override
			public void done(final Integer result, Exception e) {
				// The screen may have been left before the count arrives.
				if (getActivity() == null) {
					return;
				}
				if (result == -1) {
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
					return;
				}
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						commentSize = result;
						commentCount.setText(String.valueOf(result));
						// A count of zero hides the badge instead of showing "0".
						if (result == 0) {
							commentCount.setVisibility(View.GONE);
						} else {
							commentCount.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		});
	}

	@Override
	protected void onReloadData() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause.
		MobclickAgent.onResume(getActivity());
		getCommentSize();
		// Reset on every resume; onPause adds each foreground stretch to stayTime, which onDestroy
		// reports.
		startTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
        // For example, resumed at 1000 ms and paused at 4000 ms adds 3000 ms.
        stayTime += System.currentTimeMillis() - startTime;
    }

	@Override
	public void onDestroy() {
		// Reports the total stayTime accumulated over every resume and pause pair.
		presenter.updateBrowseCount(itemId,stayTime);
		startTime = 0;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			// Same notify-in behavior as the activity's back key.
			if (isNotifyIn) {
				Intent intent = new Intent(getActivity(), MainActivity.class);
				startActivity(intent);
				getActivity().finish();
			} else {
				getActivity().finish();
				getActivity().overridePendingTransition(0, R.anim.activity_close);
			}
			break;
		case R.id.tv_send_comment:
			CommentActivity.moveIn(getActivity(), itemId , commentSize);
			break;
		case R.id.share_image:
			// favorites is built by setData; until the gallery has loaded there is nothing to share.
			if (favorites == null)
				break;
			MobclickAgent.onEvent(getActivity(), MobclickAgentHelper.GALLERY_SHARE);
			// The share link is the string resource prefix followed directly by the item id.
			String url = getActivity().getApplicationContext().getResources().getString(R.string.release_gallery_share) + itemId;
			// The thumbnail URL is requested at 100 by 100.
			presenter.showShare(getActivity(), favorites.getTitle(), url, ImageLoaderHelper.getShareThumbnailUrl(favorites.getThumbnail(), 100, 100), false);
			break;
		case R.id.favorite_image:
			if (favorites == null)
				break;
			// Disabled so a second tap can't send another request before this one returns; both
			// callbacks enable it again.
			favorite.setEnabled(false);
			if (presenter.isFavorite) {
				favoriteManager.cancel_favorite(favorites, new StatusCallback() {
					@Override
					public void done(Exception e) {
						favorite.setEnabled(true);
						if (e != null) {
							// The flag was already flipped to false below, so a failed cancel sets
							// it back to true and redraws the icon.
							presenter.isFavorite = true;
							setFavorite();
							ToastUtils.showToast(favorite.getContext(), R.string.network_not_available);
						}
					}
				});
				// Icon and flag flip at once, without waiting for the server; a failed request
				// turns them back.
				favorite.setImageResource(R.mipmap.fav_iv);
				ToastUtils.showToast(getActivity(), "取消收藏");
			} else {
				favoriteManager.favorite(favorites, new StatusCallback() {
					@Override
					public void done(Exception e) {
						favorite.setEnabled(true);
						if (e != null) {
							presenter.isFavorite = false;
							setFavorite();
							ToastUtils.showToast(favorite.getContext(), R.string.network_not_available);
						}
					}
				});
				ToastUtils.showToast(getActivity(), "收藏成功");
				favorite.setImageResource(R.mipmap.fav_select_iv);
				// The analytics event fires only on the first successful favorite tap for this
				// instance.
				if (!isStatistics) {
					MobclickAgent.onEvent(getActivity(), MobclickAgentHelper.GALLERY_FAVORITE);
					isStatistics = true;
				}
			}
			// Flipped right after the request is sent, matching the icon already drawn; the
			// callbacks write explicit values on failure.
			presenter.isFavorite = !presenter.isFavorite;
			break;
		case R.id.comment_image:
			CommentActivity.moveIn(getActivity(), itemId,commentSize);
			break;
		}
	}

	/**
	 * Draws the icon from presenter.isFavorite; called after the server check and after a failed
	 * request.
	 */
	public void setFavorite() {
		if (presenter.isFavorite) {
			favorite.setImageResource(R.mipmap.fav_select_iv);
		} else {
			favorite.setImageResource(R.mipmap.fav_iv);
		}
	}

	/**
	 * Hiding slides the panel from 0 down by its measured height; showing runs the reverse.
	 */
	public void setBottomChange() {
		if (bottomContentLayout.getVisibility() == View.VISIBLE) {
			presenter.setAnimView(bottomContentLayout, 0, bottomLayoutHeight);
			bottomContentLayout.setVisibility(View.GONE);
		} else {
			bottomContentLayout.setVisibility(View.VISIBLE);
			presenter.setAnimView(bottomContentLayout, bottomLayoutHeight, 0);
		}
	}
}
