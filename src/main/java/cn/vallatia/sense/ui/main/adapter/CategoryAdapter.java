/*
 * Feeds an adapter-backed list of Item beans and picks one of four row layouts for each item:
 * full-width article, article with a right-hand image, three-image gallery, or video. The
 * constructor works out pixel sizes for each image slot once, from the screen width, and getView
 * uses those sizes with one shared set of image loader options. getItemViewType decides the type
 * and createViewByPosition inflates the matching layout. On first inflation getView caches the
 * row's child views in a ViewHolder. On every call it clears the recycled row, then fills it from
 * the item's Article, Gallery or Video bean.
 */
package cn.vallatia.sense.ui.main.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.vallatia.sense.R;
import cn.vallatia.sense.model.bean.Article;
import cn.vallatia.sense.model.bean.Gallery;
import cn.vallatia.sense.model.bean.Item;
import cn.vallatia.sense.model.bean.Video;
import cn.vallatia.sense.model.manager.FontsManager;
import cn.vallatia.sense.support.helper.ImageLoaderHelper;
import cn.vallatia.util.SystemUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {


    /**
     * The constructor and setRefreshData replace this with the caller's own list, not a copy, so
     * later edits to that list show after notifyDataSetChanged.
     */
    private List<Item> dataList = new ArrayList<Item>();

    private Activity activity;

    /**
     * Shared by every displayImage call: RGB_565 decoding, the default background for loading,
     * failed and empty URIs, memory and disk caching, and exact scaling to the target size.
     */
    private DisplayImageOptions options;

    /**
     * When true, recommended items show the recommend badge; when false the badge is hidden on
     * every row.
     */
    private boolean isSelection;

    /**
     * Type values start at 1, not 0, which is why getViewTypeCount returns one more than the
     * largest value.
     */
    private static final int VIEW_TYPE_ARTICLE_FULL = 1;
    private static final int VIEW_TYPE_ARTICLE_RIGHT = 2;
    private static final int VIEW_TYPE_GALLERY = 3;
    private static final int VIEW_TYPE_VIDEO = 4;

    //封面图的宽高比
    private final double COVER_RATIO = 1.995;

    //视频的宽高比
    private final double VIDEO_RATIO = 1.78;

    //文章图（靠右）的宽高比
    private final double ARTICLE_WIDTH_RATIO = 0.3;
    private final double ARTICLE_RATIO = 1.34;

    private int coverWidth;
    private int coverHeight;
    private int videoWidth;
    private int videoHeight;
    private int galleryWidth;
    private int galleryHeight;
    private int articleWidth;
    private int articleHeight;

    public CategoryAdapter(Activity activity, List<Item> dataList, boolean isSelection) {
        this.activity = activity;
        this.dataList = dataList;
        this.isSelection = isSelection;
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.image_default_bg).showImageOnFail(R.drawable.image_default_bg)
                .showImageOnLoading(R.drawable.image_default_bg)
                .cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).cacheOnDisk(true)
                .build();

        coverWidth = SystemUtil.getScreenWidth(activity) - activity.getResources().getDimensionPixelOffset(R.dimen.item_list_margin);
        coverHeight = (int) (coverWidth / COVER_RATIO);

        // Video rows and full-width article rows both use this full-screen size; on a 1080 px
        // screen the height is (int)(1080 / 1.78) = 606.
        videoWidth = SystemUtil.getScreenWidth(activity);
        videoHeight = (int) (videoWidth / VIDEO_RATIO);

        // Three square cells share the screen width left after the gallery margin; e.g. (1080 -
        // 30) / 3 = 350 px each, with integer division dropping any remainder.
        galleryWidth = (SystemUtil.getScreenWidth(activity) - activity.getResources().getDimensionPixelOffset(R.dimen.item_gallery_list_margin)) / 3;
        galleryHeight = galleryWidth;

        // Example: (int)(1080 * 0.3) = 324 px wide and (int)(324 / 1.34) = 241 px high; both casts
        // truncate.
        articleWidth = (int) (SystemUtil.getScreenWidth(activity) * ARTICLE_WIDTH_RATIO);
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
        // The position doubles as the id, so an item's id changes when the list is replaced or
        // reordered.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Each type value must be below this count, and the largest type is 4, so this returns 5;
        // the value 0 is never used.
        return VIEW_TYPE_VIDEO + 1;
    }

    @Override
    public int getItemViewType(int position) {
        Item item = getItem(position);
        // Only type "article" splits further: articleType "right" gives the right-image row and
        // any other value the full row. "gallery" gives the gallery row, and every other type,
        // null included, falls through to the video row.
        return "article".equals(item.getType()) ?
                ("right".equals(item.getArticleType()) ? VIEW_TYPE_ARTICLE_RIGHT : VIEW_TYPE_ARTICLE_FULL) :
                ("gallery".equals(item.getType()) ? VIEW_TYPE_GALLERY : VIEW_TYPE_VIDEO);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Item item = getItem(position);

        int type = getItemViewType(position);

        // The list passes back as convertView only a view of the same view type, so a reused row
        // already holds a ViewHolder filled by the matching branch below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = createViewByPosition(position);
            // Each branch looks up only the views its layout has; holder fields for other layouts
            // stay null, which the reset loop below checks for.
            switch (type) {
                case VIEW_TYPE_ARTICLE_FULL:
                    try {
                        holder.title = (TextView) convertView.findViewById(R.id.item_title);
                        holder.thumbnail = (ImageView) convertView.findViewById(R.id.item_article_full_thumbnail);
                        holder.authorName = (TextView) convertView.findViewById(R.id.item_author_name);
                        holder.authorAvatar = (ImageView) convertView.findViewById(R.id.item_author_avatar);
                        holder.browseCount = (TextView) convertView.findViewById(R.id.tv_browse_count);
                    } catch (Exception e) {

                    }
                    break;
                case VIEW_TYPE_ARTICLE_RIGHT:
                    try {
                        holder.title = (TextView) convertView.findViewById(R.id.item_title);
                        holder.thumbnail = (ImageView) convertView.findViewById(R.id.item_article_thumbnail);
                        holder.authorName = (TextView) convertView.findViewById(R.id.item_author_name);
                        holder.authorAvatar = (ImageView) convertView.findViewById(R.id.item_author_avatar);
                        holder.browseCount = (TextView) convertView.findViewById(R.id.tv_browse_count);
                    } catch (Exception e) {

                    }
                    break;
                case VIEW_TYPE_GALLERY:
                    try {
                        holder.thumbnail_1 = (ImageView) convertView.findViewById(R.id.item_gallery_imageview_1);
                        holder.thumbnail_2 = (ImageView) convertView.findViewById(R.id.item_gallery_imageview_2);
                        holder.thumbnail_3 = (ImageView) convertView.findViewById(R.id.item_gallery_imageview_3);
                        holder.title = (TextView) convertView.findViewById(R.id.item_title);
                        holder.authorName = (TextView) convertView.findViewById(R.id.item_author_name);
                        holder.authorAvatar = (ImageView) convertView.findViewById(R.id.item_author_avatar);
                        holder.browseCount = (TextView) convertView.findViewById(R.id.tv_browse_count);
                    } catch (Exception e) {

                    }
                    break;
                case VIEW_TYPE_VIDEO:
                    try {
                        holder.title = (TextView) convertView.findViewById(R.id.item_title);
                        holder.thumbnail = (ImageView) convertView.findViewById(R.id.item_video_thumbnail);
                        holder.thumbnailCover = (ImageView) convertView.findViewById(R.id.item_video_thumbnail_cover);
                        holder.authorName = (TextView) convertView.findViewById(R.id.item_author_name);
                        holder.authorAvatar = (ImageView) convertView.findViewById(R.id.item_author_avatar);
                        holder.browseCount = (TextView) convertView.findViewById(R.id.tv_browse_count);
                    } catch (Exception e) {

                    }
                    break;
            }
            // The badge is looked up outside the switch because it is shown or hidden further down
            // for every row type.
            holder.recommend = (TextView) convertView.findViewById(R.id.tv_recommend);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled view is first cleared to the layout's own look, so a missing bean, author
        // name or thumbnail shows nothing of the item the view showed before.
        holder.title.setText(null);
        holder.authorName.setText(null);
        holder.authorAvatar.setVisibility(View.VISIBLE);
        // A null URI makes the loader show the options' empty-URI image, the default background,
        // which replaces any old bitmap in a reused row; the null check skips slots this row type
        // lacks, such as thumbnail_1 to thumbnail_3 outside gallery rows.
        for (ImageView image : new ImageView[]{holder.thumbnail, holder.thumbnail_1, holder.thumbnail_2, holder.thumbnail_3}) {
            if (image != null) {
                ImageLoader.getInstance().displayImage(null, image, options);
            }
        }
        // The title, author and image are set only when the matching bean is present.
        switch (type) {
            case VIEW_TYPE_ARTICLE_RIGHT:
                Article article = item.getArticle();
                if (article != null) {
                    try {
                        // The typeface is set again on each bind, not once at inflation; any
                        // exception thrown inside this try block is swallowed, and the remaining
                        // fields keep their reset state.
                        Typeface typeface = FontsManager.getTypeface(activity, FontsManager.HELVETICA_NEUE_LT_PRO_MD_CN);
                        holder.title.setTypeface(typeface);
                        holder.title.setText(article.getTitle());
                        if (article.getAuthorName() != null) {
                            holder.authorName.setText(article.getAuthorName());
                            // The avatar is hidden only when an author name exists.
                            holder.authorAvatar.setVisibility(View.GONE);
                        }
                        // The right-hand image gets the article slot size, e.g. 324 x 241 px, with
                        // top padding and FIT_CENTER so the whole picture shows; the thumbnail URL
                        // is requested at that same size.
                        holder.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(articleWidth, articleHeight));
                        holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        holder.thumbnail.setPadding(0, activity.getResources().getDimensionPixelSize(R.dimen.article_image_top_size), 0, 0);
                        ImageLoader.getInstance().displayImage(ImageLoaderHelper.getShareThumbnailUrl(article.getThumbnail(), articleWidth, articleHeight), holder.thumbnail, options);
                    } catch (Exception e) {

                    }
                }
                break;
            case VIEW_TYPE_ARTICLE_FULL:
                Article articleFull = item.getArticle();
                if (articleFull != null) {
                    try {
                        Typeface typeface = FontsManager.getTypeface(activity, FontsManager.HELVETICA_NEUE_LT_PRO_MD_CN);
                        holder.title.setTypeface(typeface);
                        holder.title.setText(articleFull.getTitle());
                        if (articleFull.getAuthorName() != null) {
                            holder.authorName.setText(articleFull.getAuthorName());
                            holder.authorAvatar.setVisibility(View.GONE);
                        }
                        // Full-width articles borrow the video size, e.g. 1080 x 606 px, and
                        // CENTER_CROP fills it by trimming whichever edges overflow.
                        holder.thumbnail.setLayoutParams(new FrameLayout.LayoutParams(videoWidth, videoHeight));
                        holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ImageLoader.getInstance().displayImage(ImageLoaderHelper.getShareThumbnailUrl(articleFull.getThumbnail(), videoWidth, videoHeight), holder.thumbnail, options);
                    } catch (Exception e) {

                    }
                }
                break;
            case VIEW_TYPE_GALLERY:
                Gallery gallery = item.getGallery();
                if (gallery != null) {
                    try {
                        Typeface typeface = FontsManager.getTypeface(activity, FontsManager.HELVETICA_NEUE_LT_PRO_MD_CN);
                        holder.title.setTypeface(typeface);
                        holder.title.setText(gallery.getTitle());
                        if (gallery.getAuthorName() != null) {
                            holder.authorName.setText(gallery.getAuthorName());
                            holder.authorAvatar.setVisibility(View.GONE);
                        }
                        // The three images are filled only when there are exactly three
                        // thumbnails. Any other count leaves the default images.
                        if (gallery.getThumbnails() != null && gallery.getThumbnails().size() == 3) {
                            // Each cell is sized and loaded by setGalleryThumbnail, in list order.
                            setGalleryThumbnail(gallery.getThumbnails().get(0), holder.thumbnail_1);
                            setGalleryThumbnail(gallery.getThumbnails().get(1), holder.thumbnail_2);
                            setGalleryThumbnail(gallery.getThumbnails().get(2), holder.thumbnail_3);
                        }
                    } catch (Exception e) {

                    }
                }
                break;
            case VIEW_TYPE_VIDEO:
                Video video = item.getVideo();
                if (video != null) {
                    try {
                        Typeface typeface = FontsManager.getTypeface(activity, FontsManager.HELVETICA_NEUE_LT_PRO_MD_CN);
                        holder.title.setTypeface(typeface);
                        holder.title.setText(video.getTitle());
                        if (video.getAuthorName() != null) {
                            holder.authorName.setText(video.getAuthorName());
                            holder.authorAvatar.setVisibility(View.GONE);
                        }
                        holder.thumbnail.setLayoutParams(new FrameLayout.LayoutParams(videoWidth, videoHeight));
                        holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ImageLoader.getInstance().displayImage(ImageLoaderHelper.getShareThumbnailUrl(video.getThumbnail(), videoWidth, videoHeight), holder.thumbnail, options);
                        // The cover overlay gets exactly the thumbnail's size and scale type, but
                        // no image is loaded into it here.
                        holder.thumbnailCover.setLayoutParams(new FrameLayout.LayoutParams(videoWidth, videoHeight));
                        holder.thumbnailCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } catch (Exception e) {

                    }
                }
                break;
        }

        // Runs for every row whether or not the bean was present; the count is joined to a fixed
        // suffix, so a count of 12 shows as "12浏览".
        holder.browseCount.setText(item.getBrowseCount() + "浏览");

        // Both branches set the visibility, so a recycled row never keeps a badge from a different
        // item.
        if (isSelection && item.isRecommend()) {
            holder.recommend.setVisibility(View.VISIBLE);
        } else {
            holder.recommend.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Inflates with no parent; getItemViewType returns only 1 to 4, so one case always matches and
     * the result is not null.
     */
    private View createViewByPosition(int position) {
        int type = getItemViewType(position);
        View view = null;
        switch (type) {
            case VIEW_TYPE_ARTICLE_FULL:
                view = View.inflate(activity, R.layout.item_article_full_list, null);
                break;
            case VIEW_TYPE_ARTICLE_RIGHT:
                view = View.inflate(activity, R.layout.item_article_right_list, null);
                break;
            case VIEW_TYPE_GALLERY:
                view = View.inflate(activity, R.layout.item_gallery_list, null);
                break;
            case VIEW_TYPE_VIDEO:
                view = View.inflate(activity, R.layout.item_video_list, null);
                break;
        }
        return view;
    }

    /**
     * Swaps in the new list and notifies the list so it queries counts, types and rows again.
     */
    public void setRefreshData(List<Item> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Overwrites the cell's existing layout params with the square gallery size, e.g. 350 x 350
     * px, and pads the right and bottom by the gallery margin to leave gaps between cells. It then
     * loads the image at that size. The params must already exist, since they are read before any
     * are set.
     */
    private void setGalleryThumbnail(String imageUrl, ImageView imageView) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = galleryHeight;
        params.width = galleryWidth;
        imageView.setPadding(0, 0, activity.getResources().getDimensionPixelOffset(R.dimen.gallery_margin), activity.getResources().getDimensionPixelOffset(R.dimen.gallery_margin));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(params);
        ImageLoader.getInstance().displayImage(ImageLoaderHelper.getShareThumbnailUrl(imageUrl, galleryWidth, galleryHeight), imageView, options);
    }

    /**
     * Stored on the row with setTag, so the child-view lookups run once per inflated view; fields
     * that a layout lacks stay null.
     */
    class ViewHolder {
        public TextView title;
        public TextView recommend;
        public TextView authorName;
        public TextView browseCount;

        public ImageView thumbnail;
        public ImageView thumbnailCover;
        public ImageView thumbnail_1;
        public ImageView thumbnail_2;
        public ImageView thumbnail_3;
        public ImageView authorAvatar;
    }

}
