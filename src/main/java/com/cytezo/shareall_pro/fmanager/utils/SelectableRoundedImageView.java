/*
 * An ImageView that wraps each image it is given in a RoundedDrawable and passes it the view's
 * corner radii, border width and colors, oval flag and scale type. The three-argument constructor
 * fills these fields from layout attributes. Each image setter and each settings setter ends in
 * applyDrawableSettings, so mDrawable always carries the current values. The view keeps its own
 * copy of scaleType, which is what getScaleType reports.
 */
package com.cytezo.shareall_pro.fmanager.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.cytezo.shareall_pro.R;

/**
 * An ImageView that draws its image with a separate radius for each corner,
 * an optional border and an optional oval shape.
 */
public class SelectableRoundedImageView extends ImageView {
    private static final String TAG = "SelectableRoundedImageView";

    /**
     * The android:scaleType attribute is read as an index into this array, so its order must
     * follow that attribute's values, from matrix at 0 to centerInside at 7.
     */
    private static final ScaleType[] SCALE_TYPES = {
            ScaleType.MATRIX,
            ScaleType.FIT_XY,
            ScaleType.FIT_START,
            ScaleType.FIT_CENTER,
            ScaleType.FIT_END,
            ScaleType.CENTER,
            ScaleType.CENTER_CROP,
            ScaleType.CENTER_INSIDE
    };

    private Drawable mDrawable;
    private int resourceId = 0;
    private ScaleType scaleType = ScaleType.FIT_CENTER;
    private float topLeftRadius = 0.0F;
    private float topRightRadius = 0.0F;
    private float bottomLeftRadius = 0.0F;
    private float bottomRightRadius = 0.0F;
    private float mBorderWidth = 0.0F;
    private ColorStateList borderColors = ColorStateList.valueOf(Color.BLACK);
    private boolean oval = false;
    /**
     * Eight values, one x and y radius per corner, in the order top-left, top-right, bottom-right,
     * bottom-left.
     */
    private float[] cornerRadii = new float[] {0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F};

    /**
     * Without attributes, every field keeps its default: zero radii, a black border of width zero,
     * not oval.
     */
    public SelectableRoundedImageView(final Context context) {
        super(context);
    }

    public SelectableRoundedImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectableRoundedImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SelectableRoundedImageView, defStyle, 0);

        // A value of -1 means the layout set no scale type, so FIT_CENTER stays.
        final int index = typedArray.getInt(R.styleable.SelectableRoundedImageView_android_scaleType, -1);
        if (index >= 0) {
            setScaleType(SCALE_TYPES[index]);
        }


        topLeftRadius = (float) typedArray.getDimensionPixelSize(R.styleable.SelectableRoundedImageView_sriv_left_top_corner_radius, 0);
        topRightRadius = (float) typedArray.getDimensionPixelSize(R.styleable.SelectableRoundedImageView_sriv_right_top_corner_radius, 0);
        bottomLeftRadius = (float) typedArray.getDimensionPixelSize(R.styleable.SelectableRoundedImageView_sriv_left_bottom_corner_radius, 0);
        bottomRightRadius = (float) typedArray.getDimensionPixelSize(R.styleable.SelectableRoundedImageView_sriv_right_bottom_corner_radius, 0);
        // Negative radii are rejected when the view is inflated rather than passed on to the
        // drawable.
        if (topLeftRadius < 0.0F || topRightRadius < 0.0F || bottomLeftRadius < 0.0F || bottomRightRadius < 0.0F) {
            throw new IllegalArgumentException("radius values cannot be negative.");
        }
        cornerRadii = new float[] { topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius
        };

        mBorderWidth = typedArray.getDimensionPixelSize(R.styleable.SelectableRoundedImageView_sriv_border_width, 0);
        if (mBorderWidth < 0.0F) {
            throw new IllegalArgumentException("border width cannot be negative.");
        }
        // An unset color falls back to black, so borderColors is never null when setBorderColor
        // calls equals on it.
        borderColors = typedArray.getColorStateList(R.styleable.SelectableRoundedImageView_sriv_border_color);
        if (borderColors == null) {
            borderColors = ColorStateList.valueOf(Color.BLACK);
        }

        oval = typedArray.getBoolean(R.styleable.SelectableRoundedImageView_sriv_oval, false);


        typedArray.recycle();

        // Applies the values just read to any drawable already held, since an image can be set
        // before these attributes are read.
        applyDrawableSettings();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws after every drawable state change so the view shows its new state.
        invalidate();
    }

    @Override
    public ScaleType getScaleType() {
        return scaleType;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(scaleType);
        this.scaleType = scaleType;
        applyDrawableSettings();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Clearing resourceId makes a later setImageResource with an earlier id reload instead of
        // being skipped.
        resourceId = 0;
        mDrawable = RoundedDrawable.create(drawable, getResources());
        super.setImageDrawable(mDrawable);
        applyDrawableSettings();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        resourceId = 0;
        mDrawable = RoundedDrawable.create(bm, getResources());
        super.setImageDrawable(mDrawable);
        applyDrawableSettings();
    }

    @Override
    public void setImageResource(int resId) {
        // Setting the same resource id again is ignored, with no reload or re-wrap.
        if (resourceId != resId) {
            resourceId = resId;
            mDrawable = loadResourceDrawable();
            super.setImageDrawable(mDrawable);
            applyDrawableSettings();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        // The superclass loads the URI, then its drawable goes through setImageDrawable to be
        // wrapped and configured.
        setImageDrawable(getDrawable());
    }

    private Drawable loadResourceDrawable() {
        Drawable d = null;
        Resources r = getResources();
        if (r != null) {
            if (resourceId != 0) {
                try {
                    d = r.getDrawable(resourceId);
                } catch (Resources.NotFoundException e) {
                    Log.w(TAG, "Unable to find resource: " + resourceId, e);
                    // Don't try again.
                    resourceId = 0;
                }
            }
            d = RoundedDrawable.create(d, getResources());
        }
        return d;
    }

    private void applyDrawableSettings() {
        // mDrawable is only ever assigned from RoundedDrawable.create, which this cast relies on;
        // with no image, the settings wait in the fields for the next one.
        if (mDrawable != null) {
            ((RoundedDrawable)mDrawable).setScaleType(scaleType);
            ((RoundedDrawable)mDrawable).setCornerRadii(cornerRadii);
            ((RoundedDrawable)mDrawable).setBorderWidth(mBorderWidth);
            ((RoundedDrawable)mDrawable).setBorderColor(borderColors);
            ((RoundedDrawable)mDrawable).setOval(oval);
        }
    }

    public float getCornerRadius() {
        // Reports only the top-left radius, even when the corners differ.
        return this.topLeftRadius;
    }

    public float getBorderWidth() {
        return mBorderWidth;
    }

    public void setBorderWidthDP(float dp) {
        // convert to pixels
        final float px = dp * getResources().getDisplayMetrics().density;
        if (mBorderWidth != px) {
            mBorderWidth = px;
            applyDrawableSettings();
            invalidate();
        }
    }

    public int getBorderColor() {
        return borderColors.getDefaultColor();
    }

    public void setBorderColor(int color) {
        setBorderColor(ColorStateList.valueOf(color));
    }

    public ColorStateList getBorderColors() {
        return borderColors;
    }

    public void setBorderColor(ColorStateList colors) {
        // A null becomes black; the redraw is skipped when the border width is zero.
        if (!borderColors.equals(colors)) {
            borderColors = (colors != null) ? colors :
                    ColorStateList.valueOf(Color.BLACK);
            applyDrawableSettings();
            if (mBorderWidth > 0.0F) invalidate();
        }
    }

    public void setOval(boolean oval) {
        // Reapplies and redraws even when the flag is unchanged.
        this.oval = oval;
        applyDrawableSettings();
        invalidate();
    }
}
