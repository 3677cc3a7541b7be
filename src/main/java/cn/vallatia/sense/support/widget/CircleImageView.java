/*
 * Draws its drawable as a center-cropped circle in place of ImageView's normal drawing, since
 * onDraw never calls super. The drawable is turned into a bitmap once, on the first draw that has
 * a size, and cached. Setting a new image or resource clears the cache so the next draw rebuilds
 * it. Border width and color come from XML attributes or the setters. A border above 0 adds a ring
 * inside the view's edge.
 */
package cn.vallatia.sense.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.vallatia.sense.R;

/**
 * ImageView drawn as a circle (center-cropped) with an optional border ring.
 */
public class CircleImageView extends ImageView {

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    /**
     * Cached bitmap of the current drawable. It stays null until the view has a nonzero size.
     */
    private Bitmap bitmap;
    private int borderWidth;
    private int borderColor = Color.WHITE;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        // The width is read in pixels and defaults to 0, which means no ring. The color defaults
        // to white.
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
        borderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.WHITE);
        a.recycle();
        // Stroke style makes the border draw as a ring, not a filled disc.
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Called by the super constructor too, before the fields are set up.
        bitmap = null;
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        // Clearing the cache makes the next onDraw convert the new resource.
        bitmap = null;
        super.setImageResource(resId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // toBitmap returns null while the view has no size or no drawable, so conversion is
        // retried on later draws.
        if (bitmap == null) {
            bitmap = toBitmap(getDrawable());
        }
        if (bitmap == null) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        // The larger scale fills both sides and crops the other. For a 200x100 view and a 400x400
        // bitmap, scale is max(0.5, 0.25) = 0.5. The image becomes 200x200 and is shifted by (0,
        // -50), so its middle 100 rows show.
        float scale = Math.max(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
        // The shader is rebuilt on each draw, so size changes after the bitmap was cached are
        // still fitted.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(shader);
        // The image circle shrinks by the border width, leaving room for the ring outside it.
        canvas.drawCircle(cx, cy, radius - borderWidth, bitmapPaint);
        if (borderWidth > 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            // A stroke is centered on its path. With radius r and width w, drawing at r - w/2
            // makes the ring cover r - w to r, meeting the image edge exactly.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }

    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        // A BitmapDrawable's own bitmap is used directly, without a copy.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size, such as colors, are rendered at the view's size.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return result;
    }
}
