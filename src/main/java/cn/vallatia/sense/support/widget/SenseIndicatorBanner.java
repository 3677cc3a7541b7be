/*
 * Fills each banner page with an image loaded through ImageLoader and the banner's title, taking
 * data and context from BaseBanner's mDatas and mContext. The dot strip is a LinearLayout laid
 * over the pages. onPageChanged builds it to match the data size and recolours it for the selected
 * position.
 */
package cn.vallatia.sense.support.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.vallatia.sense.R;
import cn.vallatia.sense.model.bean.Banner;
import cn.vallatia.sense.support.helper.ImageLoaderHelper;

import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Auto-scrolling banner: each page shows a banner's header image and title, with one dot per
 * banner at the bottom right marking the current page.
 */
public class SenseIndicatorBanner extends BaseBanner<Banner, SenseIndicatorBanner> {

    /**
     * Dot strip, with one child per banner in the order of mDatas.
     */
    private final LinearLayout indicator;
    private final DisplayImageOptions options;

    public SenseIndicatorBanner(Context context) {
        this(context, null);
    }

    public SenseIndicatorBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicator = new LinearLayout(context);
        int padding = dp(10);
        indicator.setPadding(padding, padding, padding, padding);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The rules pin the strip to the banner's bottom right corner, and its padding keeps it 10
        // dp in from each edge.
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(ALIGN_PARENT_RIGHT);
        addView(indicator, lp);
        // RGB_565 stores two bytes per pixel instead of four. One placeholder covers loading,
        // failure and an empty URL, and loaded images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.image_default_bg)
                .showImageOnFail(R.drawable.image_default_bg)
                .showImageOnLoading(R.drawable.image_default_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public View onCreateItemView(int position) {
        // A new view is inflated for every position rather than reused.
        View view = View.inflate(mContext, R.layout.widget_banner_item, null);
        ImageView image = (ImageView) view.findViewById(R.id.banner_item_image);
        TextView title = (TextView) view.findViewById(R.id.banner_item_title);
        Banner banner = mDatas.get(position);
        // The thumbnail URL is requested for the screen width in pixels.
        ImageLoader.getInstance().displayImage(ImageLoaderHelper.getThumbnailUrl(banner.getHeaderImage(),
                getResources().getDisplayMetrics().widthPixels), image, options);
        title.setText(banner.getTitle());
        return view;
    }

    @Override
    protected void onPageChanged(int position) {
        // Dots are rebuilt only when their count differs from the data size, for example after new
        // banners arrive; otherwise the existing dots are just recoloured.
        if (indicator.getChildCount() != mDatas.size()) {
            indicator.removeAllViews();
            for (int i = 0; i < mDatas.size(); i++) {
                View dot = new View(mContext);
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.OVAL);
                dot.setBackgroundDrawable(shape);
                // Each dot is a 6 dp circle with 4 dp of margin on its left.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
                lp.leftMargin = dp(4);
                indicator.addView(dot, lp);
            }
        }
        // The cast relies on every background being the GradientDrawable set above. The current
        // page's dot is opaque white and the rest are translucent white.
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ((GradientDrawable) indicator.getChildAt(i).getBackground())
                    .setColor(i == position ? Color.WHITE : Color.parseColor("#88FFFFFF"));
        }
    }

    private int dp(int value) {
        // Converts dp to pixels and truncates the result; at density 2, dp(6) gives 12.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
