/*
 * ListView adapter that renders each Favorites entry as a row with a category label, title, author
 * line, avatar and thumbnail. The thumbnail box is sized once in the constructor from the screen
 * width, and every thumbnail is requested at that width through ImageLoaderHelper. The list passed
 * in is kept by reference, so its owner can change the contents and call notifyDataSetChanged, as
 * FavoritePresenter does.
 */
package cn.vallatia.sense.ui.favorite;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.vallatia.sense.R;
import cn.vallatia.sense.model.bean.Favorites;
import cn.vallatia.sense.model.manager.FontsManager;
import cn.vallatia.sense.support.helper.ImageLoaderHelper;
import cn.vallatia.util.SystemUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FavoriteAdapter extends BaseAdapter{

    private List<Favorites> dataList;
    private Activity context;

    private DisplayImageOptions options;

    private final double ARTICLE_WIDTH_RATIO = 0.3;
    private final double ARTICLE_RATIO = 1.34;

    private int articleWidth;
    private int articleHeight;

    public FavoriteAdapter(Activity context, List<Favorites> dataList) {
        this.dataList = dataList;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // Width is 30% of the screen and height is width divided by 1.34, each truncated to int; a
        // 1080px screen gives 324 wide and 324 / 1.34 = 241.79, so 241 high.
        articleWidth = (int) (SystemUtil.getScreenWidth(context) * ARTICLE_WIDTH_RATIO);
        articleHeight = (int) (articleWidth / ARTICLE_RATIO);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Favorites getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row brings its holder in the tag, so the five findViewById lookups run only
        // when a row is first inflated.
        ViewHolder viewHolder = null;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_favorite_list, null);
            viewHolder.category = (TextView)convertView.findViewById(R.id.tv_category);
            viewHolder.title  = (TextView)convertView.findViewById(R.id.tv_title);
            viewHolder.authorName = (TextView)convertView.findViewById(R.id.tv_author);
            viewHolder.authorAvatar = (ImageView)convertView.findViewById(R.id.iv_author_avatar);
            viewHolder.imageThumb = (ImageView)convertView.findViewById(R.id.iv_image);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        Favorites favorites  = this.getItem(position);

        // Known types map to Chinese labels; any other type, null included, leaves whatever text
        // the row already had, which on a recycled row is the previous item's label.
        String type = favorites.getType();
        if("article".equals(type)){
            viewHolder.category.setText("文章");
        }else if("gallery".equals(type)){
            viewHolder.category.setText("多图");
        }else if("video".equals(type)){
            viewHolder.category.setText("视频");
        }

        // Typefaces are fetched from FontsManager on every bind.
        Typeface typeface = FontsManager.getTypeface(context, FontsManager.HELVETICA_NEUE_LT_PRO_MD_CN);
        viewHolder.title.setTypeface(typeface);
        viewHolder.title.setText(favorites.getTitle());

        viewHolder.authorName.setTypeface(FontsManager.getTypeface(context, FontsManager.HELVETICA_NEUE_LT_PRO_CN));
        // A null author name is printed as the text "null" after the prefix, by Java string
        // concatenation.
        viewHolder.authorName.setText("作者/" + favorites.getAuthorName());


        ImageLoader.getInstance().displayImage(favorites.getAuthorUrl(), viewHolder.authorAvatar, options);

        // Size, scale type and top padding are reapplied on every bind; FIT_XY stretches the image
        // to fill the computed box without keeping its own aspect ratio.
        viewHolder.imageThumb.setLayoutParams(new LinearLayout.LayoutParams(articleWidth, articleHeight));
        viewHolder.imageThumb.setScaleType(ImageView.ScaleType.FIT_XY);
        viewHolder.imageThumb.setPadding(0,context.getResources().getDimensionPixelSize(R.dimen.favorite_image_top_size),0,0);

        ImageLoader.getInstance().displayImage(ImageLoaderHelper.getThumbnailUrl(favorites.getThumbnail(), articleWidth), viewHolder.imageThumb, options);

        return convertView;
    }

    public List<Favorites> getDataList() {
        return dataList;
    }

    /**
     * Swapping the list does not notify the ListView; the caller has to call notifyDataSetChanged.
     */
    public void setDataList(List<Favorites> dataList) {
        this.dataList = dataList;
    }

    class ViewHolder{
        public  TextView category;
        public  TextView title;
        public ImageView imageThumb;
        public  TextView authorName;
        public ImageView authorAvatar;
    }

}
