/*
 * Binds tag-list items to rows, showing a category label, title, author line and a thumbnail for
 * each. The list it is built with is the one the presenter keeps and appends to; the presenter
 * then calls notifyDataSetChanged, so new pages appear without a new adapter. The thumbnail size
 * is worked out once from the screen width and applied to every row, including recycled ones.
 */
package cn.vallatia.sense.ui.tags_list;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.vallatia.sense.R;
import cn.vallatia.sense.model.bean.Article;
import cn.vallatia.sense.model.bean.Gallery;
import cn.vallatia.sense.model.bean.Item;
import cn.vallatia.sense.model.bean.Video;
import cn.vallatia.sense.support.helper.ImageLoaderHelper;
import cn.vallatia.util.SystemUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TagsListAdapter extends BaseAdapter {

	/**
	 * Kept by reference, not copied, so additions made by TagsListPresenter.loadMore are seen by
	 * getCount and getItem.
	 */
	private List<Item> dataList;

	private Activity context;

	private int articleWidth;
	private int articleHeight;

	private DisplayImageOptions options;

	/**
	 * Thumbnail width as a fraction of screen width; ARTICLE_RATIO is width divided by height.
	 */
	private final double ARTICLE_WIDTH_RATIO = 0.3;
	private final double ARTICLE_RATIO = 1.34;

	public TagsListAdapter(Activity context, List<Item> dataList) {
		this.dataList = dataList;
		this.context = context;
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true).build();
		// For a 1080 px wide screen: 1080 × 0.3 = 324 px wide, and 324 / 1.34 ≈ 241.8, truncated
		// to 241 px high.
		articleWidth = (int) (SystemUtil.getScreenWidth(context) * ARTICLE_WIDTH_RATIO);
		articleHeight = (int) (articleWidth / ARTICLE_RATIO);
	}

	@Override
	public int getCount() {

		return dataList.size();
	}

	@Override
	public Item getItem(int position) {

		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position stands in for an id, so ids change when the list's order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// New rows look up their child views once and store them in a ViewHolder tag; recycled
		// rows reuse that holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_favorite_list,
					null);

			viewHolder.category = (TextView) convertView
					.findViewById(R.id.tv_category);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.authorName = (TextView) convertView
					.findViewById(R.id.tv_author);
			viewHolder.authorAvatar = (ImageView) convertView
					.findViewById(R.id.iv_author_avatar);
			viewHolder.imageThumb = (ImageView) convertView
					.findViewById(R.id.iv_image);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Item item = getItem(position);
		String imageUrl = null;
		String type = item.getType();
		// Any type other than "article" or "gallery" is treated as a video, so an item of an
		// unknown type must still have a video object or this throws.
		if ("article".equals(type)) {
			viewHolder.category.setText("文章");
			Article article = item.getArticle();
			viewHolder.title.setText(article.getTitle());
			viewHolder.authorName.setText("作者/" + article.getAuthorName());
			imageUrl = article.getThumbnail();
		} else if ("gallery".equals(type)) {
			viewHolder.category.setText("多图");
			Gallery gallery = item.getGallery();
			viewHolder.title.setText(gallery.getTitle());
			viewHolder.authorName.setText("作者/" + gallery.getAuthorName());
			// A gallery shows its first thumbnail, so an empty thumbnail list throws here.
			imageUrl = gallery.getThumbnails().get(0);
		} else {
			viewHolder.category.setText("视频");
			Video video = item.getVideo();
			viewHolder.title.setText(video.getTitle());
			viewHolder.authorName.setText("作者/" + video.getAuthorName());
			imageUrl = video.getThumbnail();
		}
		// Size, scale type and padding are set again on every bind, because a recycled row keeps
		// whatever it was last given.
		viewHolder.authorAvatar.setVisibility(View.GONE);
		viewHolder.imageThumb.setLayoutParams(new LinearLayout.LayoutParams(
				articleWidth, articleHeight));
		viewHolder.imageThumb.setScaleType(ImageView.ScaleType.FIT_XY);
		viewHolder.imageThumb.setPadding(0, context.getResources()
				.getDimensionPixelSize(R.dimen.favorite_image_top_size), 0, 0);
		// The thumbnail URL is requested for the row's pixel width; the options decode as RGB_565
		// and cache in memory and on disk.
		ImageLoader.getInstance().displayImage(
				ImageLoaderHelper.getThumbnailUrl(imageUrl, articleWidth),
				viewHolder.imageThumb, options);
		return convertView;
	}

	class ViewHolder {
		public ImageView imageThumb;
		public TextView category;
		public TextView title;
		public ImageView authorAvatar;
		public TextView authorName;
	}
}
