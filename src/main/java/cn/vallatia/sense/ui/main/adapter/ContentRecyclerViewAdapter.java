/*
 * Binds a list of Item entries to four RecyclerView row layouts: a full-width article, an article
 * with a side image, a three-image gallery and a video. getItemViewType picks the layout from each
 * item's type and articleType strings. onCreateViewHolder inflates the matching layout and holder,
 * and onBindViewHolder passes each row to that type's bind method, then attaches a click handler
 * throttled by one shared timestamp. Image sizes are worked out once in the constructor from the
 * screen width and reused by every bind. Images load through the shared ImageLoader with one set
 * of display options.
 */
package cn.vallatia.sense.ui.main.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.List;

/**
 * Rows are created and bound only through the RecyclerView callbacks below; the list and the pixel
 * sizes are fixed when the adapter is constructed.
 */
public class ContentRecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * These four values are the only ones getItemViewType returns, and onCreateViewHolder and
     * onBindViewHolder switch on the same set, so a new row kind needs a case in all three.
     */
    private static final int VIEW_TYPE_ARTICLE_FULL = 1;
    private static final int VIEW_TYPE_ARTICLE_RIGHT = 2;
    private static final int VIEW_TYPE_GALLERY = 3;
    private static final int VIEW_TYPE_VIDEO = 4;

    private Activity activity;
    /**
     * The caller's list is held by reference, not copied, so the caller must follow changes to it
     * with the usual RecyclerView notify calls.
     */
    private List<Item> list = null;
    private DisplayImageOptions options;

    /**
     * Width-to-height ratio for the cover size. For example, a 1080 px screen with a 30 px
     * item_list_margin gives a width of 1050 and a height of 1050 / 1.995 = 526.3, truncated to
     * 526.
     */
    private final double COVER_RATIO = 1.995;
    /**
     * With a 1080 px screen, the video height is 1080 / 1.78 = 606.7, truncated to 606. Full-width
     * article rows use this size as well.
     */
    private final double VIDEO_RATIO = 1.78;
    /**
     * Side-image article width is 30% of the screen, and the height divides it by ARTICLE_RATIO:
     * 1080 * 0.3 = 324, and 324 / 1.34 = 241.8, truncated to 241.
     */
    private final double ARTICLE_WIDTH_RATIO = 0.3;
    private final double ARTICLE_RATIO = 1.34;

    /**
     * Pixel sizes are set once in the constructor and never recomputed, so they reflect the screen
     * width at the time the adapter was built.
     */
    private int coverWidth;
    private int coverHeight;
    private int videoWidth;
    private int videoHeight;
    private int galleryWidth;
    private int galleryHeight;
    private int articleWidth;
    private int articleHeight;

    /**
     * 点击事件监听接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * 点击事件监听对象
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * 上次点击时对时间
     */
    public long lastClickTime = 0;

    /**
     * 构造函数
     *
     * @param activity Activity
     * @param list     Data List
     */
    public ContentRecyclerViewAdapter(Activity activity, List<Item> list) {
        this.activity = activity;
        this.list = list;

        // RGB_565 uses two bytes per pixel and has no alpha. The same default drawable is used for
        // loading, failure and an empty URI, so a recycled row shows the placeholder rather than
        // the previous item's picture while its new image loads.
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.image_default_bg)
                .showImageOnFail(R.drawable.image_default_bg)
                .showImageOnLoading(R.drawable.image_default_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        coverWidth = SystemUtil.getScreenWidth(activity) - activity.getResources()
                .getDimensionPixelOffset(R.dimen.item_list_margin);
        coverHeight = (int) (coverWidth / COVER_RATIO);

        videoWidth = SystemUtil.getScreenWidth(activity);
        videoHeight = (int) (videoWidth / VIDEO_RATIO);

        // Three square cells share the width left after the gallery margin, using integer
        // division: (1080 - 40) / 3 = 346.
        galleryWidth = (SystemUtil.getScreenWidth(activity) - activity.getResources()
                .getDimensionPixelOffset(R.dimen.item_gallery_list_margin)) / 3;
        galleryHeight = galleryWidth;

        // The cast truncates toward zero, and articleHeight is then derived from the truncated
        // width.
        articleWidth = (int) (SystemUtil.getScreenWidth(activity) * ARTICLE_WIDTH_RATIO);
        articleHeight = (int) (articleWidth / ARTICLE_RATIO);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder stays null only for a viewType outside the four cases, which getItemViewType
        // never produces.
        RecyclerView.ViewHolder holder = null;
        View view;

        switch (viewType) {
            case VIEW_TYPE_ARTICLE_FULL:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article_full_list, parent, false);
                holder = new ArticleFullViewHolder(view);
                break;
            case VIEW_TYPE_ARTICLE_RIGHT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article_right_list, parent, false);
                holder = new ArticleRightViewHolder(view);
                break;
            case VIEW_TYPE_GALLERY:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_list, parent, false);
                holder = new GalleryViewHolder(view);
                break;
            case VIEW_TYPE_VIDEO:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_list, parent, false);
                holder = new VideoViewHolder(view);
                break;
        }

        return holder;

    }

    /**
     * The position is captured when the row is bound, so the click listener reports the position
     * from that bind, not the row's current position.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_ARTICLE_FULL:
                bindArticleFullViewHolder(holder, position);
                break;
            case VIEW_TYPE_ARTICLE_RIGHT:
                bindArticleRightViewHolder(holder, position);
                break;
            case VIEW_TYPE_GALLERY:
                bindGalleryViewHolder(holder, position);
                break;
            case VIEW_TYPE_VIDEO:
                bindVideoViewHolder(holder, position);
                break;
        }

        // A handler is attached only if a listener is already set at bind time; rows bound earlier
        // get one the next time they are bound.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long now = System.currentTimeMillis();
                    // The comparison is strict. After an accepted click at t, a click at t+1200 ms
                    // is ignored, one at exactly t+1500 is ignored, and one at t+1600 is accepted
                    // and becomes the new reference time.
                    if (now - lastClickTime > 1500) {
                        lastClickTime = System.currentTimeMillis();
                        mOnItemClickListener.onItemClick(holder.itemView, position);
                    }
                }
            });
        }
    }

    /**
     * Full-width article rows reuse the video width and height for their thumbnail, and set
     * FrameLayout parameters, so the thumbnail's parent in that layout is expected to be a
     * FrameLayout.
     */
    private void bindArticleFullViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        try {
            ArticleFullViewHolder holder = (ArticleFullViewHolder) viewHolder;
            Item item = list.get(position);
            Article itemEntity = item.getArticle();
            // Throwing here jumps to the catch below, so the row keeps whatever its views last
            // held and the error is only printed.
            if (itemEntity == null) {
                throw new NullPointerException("item == null");
            }

            Typeface typefaceTitle = FontsManager.getTypeface(activity, FontsManager.HELVETICA_NEUE_LT_PRO_MD_CN);
            holder.title.setTypeface(typefaceTitle);
            holder.title.setText(itemEntity.getTitle());
            // With no authorName the author text is cleared and the avatar shown again, so a
            // recycled holder keeps nothing of the previous item's author.
            if (itemEntity.getAuthorName() != null) {
                Typeface typefaceAuthor = FontsManager.getTypeface(activity, FontsManager.HELVETICA_NEUE_LT_PRO_CN);
                holder.authorName.setTypeface(typefaceAuthor);

                holder.authorName.setText(itemEntity.getAuthorName());
                holder.authorAvatar.setVisibility(View.GONE);
            } else {
                holder.authorName.setText(null);
                holder.authorAvatar.setVisibility(View.VISIBLE);
            }

            holder.thumbnail.setLayoutParams(new FrameLayout.LayoutParams(videoWidth, videoHeight));
            holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String imageUrl = itemEntity.getThumbnail();
            // The display width is passed to the helper with the raw URL, and its result is the
            // URL ImageLoader fetches and caches.
            imageUrl = ImageLoaderHelper.getThumbnailUrl(imageUrl, videoWidth);
            ImageLoader.getInstance().displayImage(imageUrl, holder.thumbnail, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds a video row: the title, the author, and a thumbnail at the video size.
     */
    private void bindVideoViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        try {
            VideoViewHolder holder = (VideoViewHolder) viewHolder;
            Item item = list.get(position);
            Video itemEntity = item.getVideo();
            if (itemEntity == null) {
                throw new NullPointerException("item == null");
            }

            Typeface typefaceTitle = FontsManager.getTypeface(activity, FontsManager.HELVETICA_NEUE_LT_PRO_MD_CN);
            holder.title.setTypeface(typefaceTitle);
            holder.title.setText(itemEntity.getTitle());
            if (itemEntity.getAuthorName() != null) {
                Typeface typefaceAuthor = FontsManager.getTypeface(activity, FontsManager.HELVETICA_NEUE_LT_PRO_CN);
                holder.authorName.setTypeface(typefaceAuthor);

                holder.authorName.setText(itemEntity.getAuthorName());
                holder.authorAvatar.setVisibility(View.GONE);
            } else {
                holder.authorName.setText(null);
                holder.authorAvatar.setVisibility(View.VISIBLE);
            }

            holder.thumbnail.setLayoutParams(new FrameLayout.LayoutParams(videoWidth, videoHeight));
            holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String imageUrl = itemEntity.getThumbnail();
            imageUrl = ImageLoaderHelper.getThumbnailUrl(imageUrl, videoWidth);
            ImageLoader.getInstance().displayImage(imageUrl, holder.thumbnail, options);

            // The cover view gets the same size and scale type as the thumbnail, so it lies
            // exactly over the image.
            holder.thumbnailCover.setLayoutParams(new FrameLayout.LayoutParams(videoWidth, videoHeight));
            holder.thumbnailCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds a gallery row: the title, the author, and up to three square thumbnails laid out side
     * by side.
     */
    private void bindGalleryViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        try {
            GalleryViewHolder holder = (GalleryViewHolder) viewHolder;
            Item item = list.get(position);
            Gallery itemEntity = item.getGallery();
            if (itemEntity == null) {
                throw new NullPointerException("item == null");
            }

            Typeface typefaceTitle = FontsManager.getTypeface(activity, FontsManager.HELVETICA_NEUE_LT_PRO_MD_CN);
            holder.title.setTypeface(typefaceTitle);
            holder.title.setText(itemEntity.getTitle());

            if (itemEntity.getAuthorName() != null) {
                Typeface typefaceAuthor = FontsManager.getTypeface(activity, FontsManager.HELVETICA_NEUE_LT_PRO_CN);
                holder.authorName.setTypeface(typefaceAuthor);

                holder.authorName.setText(itemEntity.getAuthorName());
                holder.authorAvatar.setVisibility(View.GONE);
            } else {
                holder.authorName.setText(null);
                holder.authorAvatar.setVisibility(View.VISIBLE);
            }

            // Images are set only when there are exactly three thumbnails. With any other count,
            // the three image views show the default image.
            if (itemEntity.getThumbnails() != null && itemEntity.getThumbnails().size() == 3) {
                setGalleryThumbnail(itemEntity.getThumbnails().get(0), holder.thumbnail_1);
                setGalleryThumbnail(itemEntity.getThumbnails().get(1), holder.thumbnail_2);
                setGalleryThumbnail(itemEntity.getThumbnails().get(2), holder.thumbnail_3);
            } else {
                setGalleryThumbnail(null, holder.thumbnail_1);
                setGalleryThumbnail(null, holder.thumbnail_2);
                setGalleryThumbnail(null, holder.thumbnail_3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes one gallery cell as a LinearLayout child, square at galleryWidth. Right and bottom
     * padding of gallery_margin sit inside that square, so the visible image is smaller than the
     * cell by that margin on two sides.
     */
    void setGalleryThumbnail(String imageUrl, ImageView imageView) {
        imageView.setLayoutParams(new LinearLayout.LayoutParams(galleryWidth, galleryHeight));
        imageView.setPadding(0, 0, activity.getResources().getDimensionPixelOffset(R.dimen.gallery_margin),
                activity.getResources().getDimensionPixelOffset(R.dimen.gallery_margin));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A null URL from the gallery fallback goes through the helper as well, so what
        // ImageLoader shows then depends on what the helper returns for null.
        imageUrl = ImageLoaderHelper.getThumbnailUrl(imageUrl, galleryWidth);
        ImageLoader.getInstance().displayImage(imageUrl, imageView, options);
    }

    /**
     * Unlike the other binds, this one trims the author name, and its thumbnail uses FIT_CENTER so
     * the whole image shows inside the fixed box instead of being cropped.
     */
    private void bindArticleRightViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        try {
            ArticleRightViewHolder holder = (ArticleRightViewHolder) viewHolder;
            Item item = list.get(position);
            Article itemEntity = item.getArticle();
            if (itemEntity == null) {
                throw new NullPointerException("article == null");
            }

            Typeface typefaceTitle = FontsManager.getTypeface(activity, FontsManager.HELVETICA_NEUE_LT_PRO_MD_CN);
            holder.title.setTypeface(typefaceTitle);
            holder.title.setText(itemEntity.getTitle());
            if (itemEntity.getAuthorName() != null) {
                Typeface typefaceAuthor = FontsManager.getTypeface(activity, FontsManager.HELVETICA_NEUE_LT_PRO_CN);
                holder.authorName.setTypeface(typefaceAuthor);
                holder.authorName.setText(itemEntity.getAuthorName().trim());
                holder.authorAvatar.setVisibility(View.GONE);
            } else {
                holder.authorName.setText(null);
                holder.authorAvatar.setVisibility(View.VISIBLE);
            }

            holder.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(articleWidth, articleHeight));
            holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The top padding is taken out of articleHeight, which leaves less height for the
            // fitted image.
            holder.thumbnail.setPadding(0, activity.getResources().getDimensionPixelSize(R.dimen.article_image_top_size), 0, 0);
            String imageUrl = itemEntity.getThumbnail();
            imageUrl = ImageLoaderHelper.getThumbnailUrl(imageUrl, articleWidth);
            ImageLoader.getInstance().displayImage(imageUrl, holder.thumbnail, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The RecyclerView asks for this count before any position lookups, so every position
        // passed to the other callbacks is below list.size().
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Examples: type "article" with articleType "right" gives ARTICLE_RIGHT, and with any
        // other articleType, including null, gives ARTICLE_FULL. Type "gallery" gives GALLERY. Any
        // other type, including null, falls through to VIDEO, because the literal is the receiver
        // of equals.
        Item item = list.get(position);
        return "article".equals(item.getType()) ?
                ("right".equals(item.getArticleType()) ? VIEW_TYPE_ARTICLE_RIGHT : VIEW_TYPE_ARTICLE_FULL) :
                ("gallery".equals(item.getType()) ? VIEW_TYPE_GALLERY : VIEW_TYPE_VIDEO);
    }

    /**
     * 设置点击事件监听
     *
     * @param mOnItemClickListener OnItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * ViewHolder: GalleryViewHolder
     */
    public static class GalleryViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail_1;
        public final ImageView thumbnail_2;
        public final ImageView thumbnail_3;
        public final TextView title;
        public final TextView authorName;
        public final ImageView authorAvatar;

        public GalleryViewHolder(View view) {
            super(view);
            thumbnail_1 = (ImageView) view.findViewById(R.id.item_gallery_imageview_1);
            thumbnail_2 = (ImageView) view.findViewById(R.id.item_gallery_imageview_2);
            thumbnail_3 = (ImageView) view.findViewById(R.id.item_gallery_imageview_3);
            title = (TextView) view.findViewById(R.id.item_title);
            authorName = (TextView) view.findViewById(R.id.item_author_name);
            authorAvatar = (ImageView) view.findViewById(R.id.item_author_avatar);

        }
    }

    /**
     * ViewHolder: VideoViewHolder
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final ImageView thumbnailCover;
        public final TextView title;
        public final TextView authorName;
        public final ImageView authorAvatar;

        public VideoViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.item_title);
            thumbnail = (ImageView) view.findViewById(R.id.item_video_thumbnail);
            thumbnailCover = (ImageView) view.findViewById(R.id.item_video_thumbnail_cover);
            authorName = (TextView) view.findViewById(R.id.item_author_name);
            authorAvatar = (ImageView) view.findViewById(R.id.item_author_avatar);

        }
    }

    /**
     * ViewHolder: ArticleFullViewHolder
     */
    public static class ArticleFullViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final ImageView thumbnail;
        public final TextView authorName;
        public final ImageView authorAvatar;

        public ArticleFullViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.item_title);
            thumbnail = (ImageView) view.findViewById(R.id.item_article_full_thumbnail);
            authorName = (TextView) view.findViewById(R.id.item_author_name);
            authorAvatar = (ImageView) view.findViewById(R.id.item_author_avatar);
        }
    }

    /**
     * ViewHolder: ArticleRightViewHolder
     */
    public static class ArticleRightViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final ImageView thumbnail;
        public final TextView authorName;
        public final ImageView authorAvatar;

        public ArticleRightViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.item_title);
            thumbnail = (ImageView) view.findViewById(R.id.item_article_thumbnail);
            authorName = (TextView) view.findViewById(R.id.item_author_name);
            authorAvatar = (ImageView) view.findViewById(R.id.item_author_avatar);
        }
    }

}
