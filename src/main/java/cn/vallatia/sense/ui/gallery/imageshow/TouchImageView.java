/*
 * Shows one image through an image matrix. fitImage sets the matrix to the fitted scale, centred,
 * each time the drawable or the view size changes. Two-finger scaling and one-finger panning
 * change the matrix, and applyMatrix then pins the image to the view and recomputes the side
 * flags. canScrollHorizontally reads those flags, so an enclosing pager scrolls only at the
 * image's edges. onTouchEvent keeps every gesture and turns a touch that never moved into a click.
 */
package cn.vallatia.sense.ui.gallery.imageshow;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * ImageView that fits its image, zooms it with two fingers (up to 3x) and pans it while zoomed.
 * onLeftSide / onRightSide tell the pager that the image shows its left / right edge, so a
 * drag past that edge may turn the page; a tap still counts as a click.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_SCALE = 3f;

    /**
     * Both flags are true whenever the image is no wider than the view.
     */
    public boolean onLeftSide = true;
    public boolean onRightSide = true;

    private final Matrix matrix = new Matrix();
    private final PointF last = new PointF();
    private final ScaleGestureDetector scaleDetector;
    private final int touchSlop;
    /**
     * The scale at which the whole image fits; it stays 1 until an image is fitted.
     */
    private float fitScale = 1f;
    private float downX;
    private float downY;
    /**
     * Set once the finger passes the slop or a second finger lands, so the release is not taken as
     * a click.
     */
    private boolean moved;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = currentScale();
                // Limits the factor so the result stays between fitScale and three times fitScale.
                // Example: with fitScale 0.5, a current scale of 1.4 and a detector factor of 1.2,
                // the factor is capped at 1.5 / 1.4, about 1.07, so the scale ends at 1.5.
                float factor = Math.max(fitScale / scale, Math.min(detector.getScaleFactor(), fitScale * MAX_SCALE / scale));
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    /**
     * True while the image is at its fitted size, so the pager may take every drag.
     */
    public boolean pagerCanScroll() {
        // The 1% margin absorbs float error after zooming back out.
        return currentScale() <= fitScale * 1.01f;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so a pinch is tracked even while the cases below
        // run.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                downX = event.getX();
                downY = event.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                moved = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    moved = true;
                }
                // Pans only with one finger, outside a pinch, and while the image is zoomed.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && !pagerCanScroll()) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    applyMatrix();
                }
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The lifted finger is still in this event, so the other of the first two pointers
                // becomes the new reference and the pan does not jump.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(index), event.getY(index));
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    performClick();
                }
                break;
        }
        // Claims every gesture, so all of its events come here.
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // A zoomed image keeps horizontal drags until its edge is reached.
        return !pagerCanScroll() && (direction < 0 ? !onLeftSide : !onRightSide);
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Reads only the x scale; every scale applied is uniform, so the y scale is the same.
        return values[Matrix.MSCALE_X];
    }

    private void fitImage() {
        Drawable drawable = getDrawable();
        // Waits until the view is laid out and the drawable has a positive size; drawables without
        // an intrinsic size report -1.
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        // Example: a 1080 x 1920 view and a 2160 x 1080 image give min(0.5, 1.78) = 0.5. The image
        // then shows at 1080 x 540 and is moved down (1920 - 540) / 2 = 690.
        fitScale = Math.min(getWidth() / (float) dw, getHeight() / (float) dh);
        matrix.setScale(fitScale, fitScale);
        matrix.postTranslate((getWidth() - dw * fitScale) / 2f, (getHeight() - dh * fitScale) / 2f);
        applyMatrix();
    }

    /**
     * Keeps the image over the view (centred on an axis where it is smaller) and updates the
     * side flags.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            matrix.mapRect(rect);
            // An axis larger than the view is moved back only as far as needed to close a gap.
            // Example: a width of 1000 and a mapped rect from 50 to 1550 give min(0, -50) + max(0,
            // -550) = -50, so the left edge lands on 0.
            float dx = rect.width() <= getWidth() ? (getWidth() - rect.width()) / 2f - rect.left
                    : Math.min(0, -rect.left) + Math.max(0, getWidth() - rect.right);
            float dy = rect.height() <= getHeight() ? (getHeight() - rect.height()) / 2f - rect.top
                    : Math.min(0, -rect.top) + Math.max(0, getHeight() - rect.bottom);
            matrix.postTranslate(dx, dy);
            // One pixel of tolerance on each side allows for float rounding.
            onLeftSide = rect.left + dx >= -1;
            onRightSide = rect.right + dx <= getWidth() + 1;
        }
        // The matrix is applied even when there is no drawable.
        setImageMatrix(matrix);
    }
}
