/*
 * Paints a bitmap through a clamped BitmapShader, so filling a rounded-rect or oval path shows the
 * bitmap inside that shape. Every change to the bounds or the scale type reruns
 * updateShaderMatrix. That method sets the shader's local matrix and records in drawRect where the
 * bitmap lands. draw then builds the shape from drawRect narrowed by the canvas clip, dividing the
 * radii and border width by the canvas scale. The setters only store values and invalidate,
 * because the paths are rebuilt on every draw.
 */
package com.cytezo.shareall_pro.fmanager.utils;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView.ScaleType;

/**
 * Draws a bitmap clipped to a rounded rectangle (a separate radius for each corner) or an oval,
 * with an optional border around it. The bitmap is placed in the bounds by the scale type, and the
 * corners follow the part of the bitmap that is shown.
 */
public class RoundedDrawable extends Drawable {

    private final Bitmap bitmap;
    private final int bitmapWidth;
    private final int bitmapHeight;
    private final Paint bitmapPaint;
    private final Paint borderPaint;
    /**
     * Clamps at the edges, so any point of the path beyond the bitmap repeats the edge pixels
     * instead of tiling.
     */
    private final BitmapShader bitmapShader;
    /**
     * Rebuilt from identity by updateShaderMatrix; draw reads the result through the shader but
     * never changes it.
     */
    private final Matrix shaderMatrix = new Matrix();
    /** Where the shown part of the bitmap lies, in bounds coordinates. */
    private final RectF drawRect = new RectF();
    /**
     * Reused by draw for the inset border outline; it carries nothing from one draw to the next.
     */
    private final RectF borderRect = new RectF();
    /**
     * Reset and refilled with the clip shape on every draw.
     */
    private final Path path = new Path();
    private final Path borderPath = new Path();

    /**
     * FIT_CENTER until set; setScaleType also maps null back to FIT_CENTER.
     */
    private ScaleType scaleType = ScaleType.FIT_CENTER;
    /** x and y radius per corner: top-left, top-right, bottom-right, bottom-left. */
    private float[] cornerRadii = new float[8];
    /**
     * In screen pixels; draw divides it by the canvas scale, and zero or less draws no border.
     */
    private float borderWidth = 0;
    /**
     * Never null, because setBorderColor replaces null with black.
     */
    private ColorStateList borderColor = ColorStateList.valueOf(Color.BLACK);
    /**
     * When true the corner radii are ignored and the shape is the oval inscribed in the shown
     * rectangle.
     */
    private boolean oval = false;

    /**
     * The bitmap must not be null, since its size is read at once; create handles null. The shader
     * matrix stays identity until the bounds are first set.
     */
    public RoundedDrawable(Bitmap bitmap, Resources r) {
        this.bitmap = bitmap;
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setStyle(Paint.Style.FILL);
        bitmapPaint.setShader(bitmapShader);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        // Starts in the list's default colour; setBorderColor and onStateChange choose per-state
        // colours later.
        borderPaint.setColor(borderColor.getDefaultColor());
    }

    /**
     * Null stays null; any other bitmap is wrapped.
     */
    public static RoundedDrawable create(Bitmap bitmap, Resources r) {
        if (bitmap == null) {
            return null;
        }
        return new RoundedDrawable(bitmap, r);
    }

    /**
     * Null stays null and a RoundedDrawable is returned as it is. Any other drawable is drawn into
     * a bitmap of its own size (one pixel for a drawable without a size, such as a plain colour)
     * and that bitmap is wrapped.
     */
    public static RoundedDrawable create(Drawable drawable, Resources r) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof RoundedDrawable) {
            return (RoundedDrawable) drawable;
        }
        // A BitmapDrawable that holds no bitmap falls through to the rasterising path below.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return new RoundedDrawable(((BitmapDrawable) drawable).getBitmap(), r);
        }
        // getIntrinsicWidth is -1 for drawables without a size, and createBitmap rejects sizes
        // below 1, so both sides are clamped. A ColorDrawable, for example, becomes a 1x1 bitmap.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds are saved and restored so the drawable, which the caller still holds, is left
        // at its old bounds after being drawn at its own size.
        Rect oldBounds = new Rect(drawable.getBounds());
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        drawable.setBounds(oldBounds);
        return new RoundedDrawable(bitmap, r);
    }

    public void setScaleType(ScaleType scaleType) {
        if (scaleType == null) {
            scaleType = ScaleType.FIT_CENTER;
        }
        // Only a real change recomputes the matrix and redraws.
        if (this.scaleType != scaleType) {
            this.scaleType = scaleType;
            updateShaderMatrix();
            invalidateSelf();
        }
    }

    /**
     * Eight values, an x and a y radius per corner, in the order top-left, top-right,
     * bottom-right, bottom-left.
     */
    public void setCornerRadii(float[] radii) {
        // Null or wrong-length input is ignored and the old radii stay.
        if (radii == null || radii.length != 8) {
            return;
        }
        // Copied, so later writes to the caller's array do not change what is drawn.
        cornerRadii = radii.clone();
        invalidateSelf();
    }

    public void setBorderWidth(float width) {
        borderWidth = width;
        // draw sets the stroke width again from the scaled value, so this one holds only until the
        // next draw.
        borderPaint.setStrokeWidth(width);
        invalidateSelf();
    }

    public void setBorderColor(ColorStateList colors) {
        borderColor = colors != null ? colors : ColorStateList.valueOf(Color.BLACK);
        // Applies the colour for the current state at once instead of waiting for a state change.
        borderPaint.setColor(borderColor.getColorForState(getState(), borderColor.getDefaultColor()));
        invalidateSelf();
    }

    public void setOval(boolean oval) {
        this.oval = oval;
        invalidateSelf();
    }

    @Override
    public boolean isStateful() {
        // Stateful only through the border colour; the bitmap itself does not vary by state.
        return borderColor.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // Returns true only when the border colour really changes, which asks for a redraw;
        // otherwise it defers to Drawable's default.
        int newColor = borderColor.getColorForState(state, 0);
        if (borderPaint.getColor() != newColor) {
            borderPaint.setColor(newColor);
            return true;
        }
        return super.onStateChange(state);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The bounds decide both the scale and the offset, so any bounds change needs a new
        // matrix.
        updateShaderMatrix();
    }

    /**
     * Maps the bitmap into the bounds as the scale type says and keeps the shown part in
     * drawRect. When the image view scales the canvas itself, the bounds are the bitmap's own
     * size and the mapping is one to one.
     */
    private void updateShaderMatrix() {
        Rect bounds = getBounds();
        RectF boundsF = new RectF(bounds);
        RectF bitmapRect = new RectF(0, 0, bitmapWidth, bitmapHeight);
        shaderMatrix.reset();
        float scale;
        switch (scaleType) {
            case CENTER:
                // No scaling; the offset is rounded to whole pixels. A 40-wide bitmap in 100-wide
                // bounds starting at 0 moves right by 30.
                shaderMatrix.setTranslate(Math.round(boundsF.left + (boundsF.width() - bitmapWidth) * 0.5f),
                        Math.round(boundsF.top + (boundsF.height() - bitmapHeight) * 0.5f));
                break;
            case CENTER_CROP:
                // Takes the larger ratio, so the bitmap covers the bounds and overflows on one
                // axis. For 200x100 into 100x100 the scale is max(0.5, 1) = 1 and the x offset is
                // round((100 - 200) * 0.5) = -50.
                scale = Math.max(boundsF.width() / bitmapWidth, boundsF.height() / bitmapHeight);
                shaderMatrix.setScale(scale, scale);
                shaderMatrix.postTranslate(Math.round(boundsF.left + (boundsF.width() - bitmapWidth * scale) * 0.5f),
                        Math.round(boundsF.top + (boundsF.height() - bitmapHeight * scale) * 0.5f));
                break;
            case CENTER_INSIDE:
                // Like FIT_CENTER but never enlarges. A 50x50 bitmap in 100x100 bounds keeps scale
                // 1 and is offset by 25 on each axis.
                scale = Math.min(1.0f, Math.min(boundsF.width() / bitmapWidth, boundsF.height() / bitmapHeight));
                shaderMatrix.setScale(scale, scale);
                shaderMatrix.postTranslate(Math.round(boundsF.left + (boundsF.width() - bitmapWidth * scale) * 0.5f),
                        Math.round(boundsF.top + (boundsF.height() - bitmapHeight * scale) * 0.5f));
                break;
            case FIT_XY:
                shaderMatrix.setRectToRect(bitmapRect, boundsF, Matrix.ScaleToFit.FILL);
                break;
            case FIT_START:
                shaderMatrix.setRectToRect(bitmapRect, boundsF, Matrix.ScaleToFit.START);
                break;
            case FIT_END:
                shaderMatrix.setRectToRect(bitmapRect, boundsF, Matrix.ScaleToFit.END);
                break;
            case MATRIX:
                // Only moved to the bounds' top-left corner, never scaled.
                shaderMatrix.setTranslate(boundsF.left, boundsF.top);
                break;
            case FIT_CENTER:
            default:
                shaderMatrix.setRectToRect(bitmapRect, boundsF, Matrix.ScaleToFit.CENTER);
                break;
        }
        // The bitmap rectangle after scale and offset; in the CENTER_CROP example it is (-50, 0,
        // 150, 100), which the intersect below cuts to (0, 0, 100, 100).
        shaderMatrix.mapRect(drawRect, bitmapRect);
        // Parts of the bitmap outside the bounds are not shown, so the corners go on the visible
        // part.
        if (!drawRect.intersect(boundsF)) {
            // When there is no overlap, intersect leaves drawRect unchanged, so it is emptied
            // explicitly; draw then paints nothing.
            drawRect.setEmpty();
        }
        // Set after drawRect so that the shader and the shape always come from the same matrix.
        bitmapShader.setLocalMatrix(shaderMatrix);
    }

    @Override
    public void draw(Canvas canvas) {
        // The image view may crop the bitmap (CENTER, CENTER_CROP) by its own bounds; the corners
        // go on the part that is seen, which is the canvas clip.
        RectF shown = new RectF(drawRect);
        // shown is a copy, so narrowing it to the clip never alters drawRect. An empty clip is
        // treated as no clip, and a clip that misses shown skips the draw.
        Rect clip = canvas.getClipBounds();
        if (shown.isEmpty() || (!clip.isEmpty() && !shown.intersect(new RectF(clip)))) {
            return;
        }
        // The radii and border are in screen pixels; when the canvas is scaled (as the image view
        // does for every scale type but FIT_XY) they are divided by that scale so they look the
        // same whatever the bitmap's size.
        float[] values = new float[9];
        // Only the scale entries are read. abs keeps a mirrored canvas from giving negative radii,
        // and a zero scale falls back to 1 to avoid dividing by zero.
        canvas.getMatrix().getValues(values);
        float scaleX = values[Matrix.MSCALE_X] != 0 ? Math.abs(values[Matrix.MSCALE_X]) : 1.0f;
        float scaleY = values[Matrix.MSCALE_Y] != 0 ? Math.abs(values[Matrix.MSCALE_Y]) : 1.0f;
        float[] radii = new float[8];
        // Even indexes are x radii, divided by the x scale, and odd ones are y radii. A 16 px
        // radius on a canvas scaled by 2 becomes 8 units, which the canvas draws back as 16 px.
        for (int i = 0; i < 8; i += 2) {
            radii[i] = cornerRadii[i] / scaleX;
            radii[i + 1] = cornerRadii[i + 1] / scaleY;
        }
        // One width for both axes, taken from the larger scale: width 4 under scales 2 and 4
        // becomes 1 unit.
        float border = borderWidth / Math.max(scaleX, scaleY);

        path.reset();
        if (oval) {
            path.addOval(shown, Path.Direction.CW);
        } else {
            path.addRoundRect(shown, radii, Path.Direction.CW);
        }
        // The fill samples the shader, so the bitmap shows through the shape; the alpha and colour
        // filter set on bitmapPaint apply here.
        canvas.drawPath(path, bitmapPaint);

        if (border > 0) {
            // The stroke is centred on its line, so the line is inset by half the width to keep
            // the whole border on the image.
            borderRect.set(shown);
            borderRect.inset(border / 2, border / 2);
            borderPath.reset();
            if (oval) {
                borderPath.addOval(borderRect, Path.Direction.CW);
            } else {
                float[] borderRadii = new float[8];
                for (int i = 0; i < 8; i++) {
                    // Each border radius shrinks by half the stroke, so the stroke's outer edge
                    // follows the image's corner: radius 10 with border 4 gives 8, and 8 + 2 = 10.
                    // The floor at 0 keeps a small corner square instead of negative.
                    borderRadii[i] = Math.max(radii[i] - border / 2, 0);
                }
                borderPath.addRoundRect(borderRect, borderRadii, Path.Direction.CW);
            }
            // Set on every draw because the width depends on the current canvas scale.
            borderPaint.setStrokeWidth(border);
            canvas.drawPath(borderPath, borderPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // Reports the bitmap's own size, which a wrap_content view uses to size itself.
        return bitmapWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmapHeight;
    }

    @Override
    public void setAlpha(int alpha) {
        bitmapPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        bitmapPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Always translucent, because the cut corners leave transparent pixels even around an
        // opaque bitmap.
        return PixelFormat.TRANSLUCENT;
    }
}
