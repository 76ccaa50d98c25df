package android.support.v7.d.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.appcompat.R;

/**
 * Draws three bars that morph into an arrow as the progress set by k() goes from 0 to 1. Each
 * setter redraws only when its value actually changes.
 */
public class b extends Drawable
{
    private static final float lP;
    private float lQ;
    private float lS;
    private float lR;
    private float lX;
    private float lT;
    private final int mSize;
    private final Paint mPaint;
    private final Path ag;
    private float lW;
    private boolean lU;
    private boolean lV = false;
    private int lY = 2;

    static
    {
        // 45 degrees in radians. This is the final angle of the head bars, and it also feeds lX.
        lP = (float)Math.toRadians(45.0D);
    }

    public b(Context context)
    {
        this.ag = new Path();
        this.mPaint = new Paint();
        this.mPaint.setStyle(Paint.Style.STROKE);
        this.mPaint.setStrokeJoin(Paint.Join.MITER);
        this.mPaint.setStrokeCap(Paint.Cap.BUTT);
        this.mPaint.setAntiAlias(true);
        // Missing attributes fall back to 0, or to true for spinBars. The array must be recycled
        // after reading.
        TypedArray array = context.getTheme().obtainStyledAttributes(null, R.styleable.DrawerArrowToggle, R.attr.drawerArrowStyle, R.style.Base_Widget_AppCompat_DrawerArrowToggle);
        setColor(array.getColor(R.styleable.DrawerArrowToggle_color, 0));
        // i() also derives lX from the thickness, so it must run before anything reads lX.
        i(array.getDimension(R.styleable.DrawerArrowToggle_thickness, 0.0F));
        r(array.getBoolean(R.styleable.DrawerArrowToggle_spinBars, true));
        j(Math.round(array.getDimension(R.styleable.DrawerArrowToggle_gapBetweenBars, 0.0F)));
        this.mSize = array.getDimensionPixelSize(R.styleable.DrawerArrowToggle_drawableSize, 0);
        this.lR = Math.round(array.getDimension(R.styleable.DrawerArrowToggle_barLength, 0.0F));
        this.lQ = Math.round(array.getDimension(R.styleable.DrawerArrowToggle_arrowHeadLength, 0.0F));
        this.lS = array.getDimension(R.styleable.DrawerArrowToggle_arrowShaftLength, 0.0F);
        array.recycle();
    }

    /**
     * The fraction is not clamped. Example: lerp(10, 20, 0.25) = 12.5.
     */
    private static float lerp(float start, float end, float fraction)
    {
        return start + fraction * (end - start);
    }

    public void draw(Canvas canvas)
    {
        Rect bounds = getBounds();
        // Whether the arrow points the other way, from lY and the layout direction
        boolean pointsRight;
        switch (this.lY)
        {
            case 0:
                pointsRight = false;
                break;
            case 1:
                pointsRight = true;
                break;
            case 3:
                pointsRight = DrawableCompat.getLayoutDirection(this) == 0;
                break;
            default:
                pointsRight = DrawableCompat.getLayoutDirection(this) == 1;
                break;
        }
        // This is the diagonal of a square with side lQ. Example: lQ 6 gives sqrt(72), about 8.49.
        float headDiagonal = (float)Math.sqrt(this.lQ * this.lQ * 2.0F);
        float headLength = lerp(this.lR, headDiagonal, this.lW);
        float shaftLength = lerp(this.lR, this.lS, this.lW);
        // Trims each end of the middle bar by up to lX, so it joins the head bars cleanly once the
        // arrow forms.
        float middleInset = Math.round(lerp(0.0F, this.lX, this.lW));
        float headAngle = lerp(0.0F, lP, this.lW);
        // Runs from -180 to 0, or from 0 to 180 when pointsRight.
        float canvasRotation = lerp(pointsRight ? 0.0F : -180.0F, pointsRight ? 180.0F : 0.0F, this.lW);
        float headDx = Math.round(headLength * Math.cos(headAngle));
        float headDy = Math.round(headLength * Math.sin(headAngle));
        // The path is rebuilt on every draw, and rewind keeps its storage.
        this.ag.rewind();
        // This is the outer bars' y offset. At progress 0 it is the gap plus the stroke width; at
        // 1 it is -lX, so the head bars meet the shaft.
        float outerBarY = lerp(this.lT + this.mPaint.getStrokeWidth(), -this.lX, this.lW);
        float startX = -shaftLength / 2.0F;
        // The path holds three separate strokes: the middle bar, then the top and bottom head bars
        // mirrored about y=0.
        this.ag.moveTo(startX + middleInset, 0.0F);
        this.ag.rLineTo(shaftLength - middleInset * 2.0F, 0.0F);
        this.ag.moveTo(startX, outerBarY);
        this.ag.rLineTo(headDx, headDy);
        this.ag.moveTo(startX, -outerBarY);
        this.ag.rLineTo(headDx, -headDy);
        this.ag.close();
        // Saved here and restored after drawing, so the translate and rotate do not leak to the
        // caller's canvas.
        paramCanvasSave(canvas);
        float strokeWidth = this.mPaint.getStrokeWidth();
        // Truncates to int, then /4*2, so the offset is an even whole number. Example: height 48,
        // stroke 2, lT 6 gives (48-6-12)=30, 30/4=7, 7*2=14, plus 2*1.5+6=9, so 23.
        float centerY = (float)((float)((int)(bounds.height() - 3.0F * strokeWidth - this.lT * 2.0F) / 4 * 2) + (strokeWidth * 1.5 + this.lT));
        canvas.translate(bounds.centerX(), centerY);
        if (this.lU)
        {
            // The spin direction flips when exactly one of pointsRight and lV is true. Without
            // spin, the only rotation is a fixed 180 degrees when pointsRight.
            canvas.rotate((pointsRight ^ this.lV ? -1 : 1) * canvasRotation);
        }
        else if (pointsRight)
        {
            canvas.rotate(180.0F);
        }
        canvas.drawPath(this.ag, this.mPaint);
        canvas.restore();
    }

    private static void paramCanvasSave(Canvas canvas)
    {
        canvas.save();
    }

    public int getIntrinsicHeight()
    {
        // This is the drawableSize attribute, or 0 when the theme does not set it.
        return this.mSize;
    }

    public int getIntrinsicWidth()
    {
        return this.mSize;
    }

    public int getOpacity()
    {
        // PixelFormat.TRANSLUCENT
        return -3;
    }

    public void setAlpha(int alpha)
    {
        if (alpha != this.mPaint.getAlpha())
        {
            this.mPaint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    public void setColor(int color)
    {
        if (color != this.mPaint.getColor())
        {
            this.mPaint.setColor(color);
            invalidateSelf();
        }
    }

    public void setColorFilter(ColorFilter filter)
    {
        this.mPaint.setColorFilter(filter);
        invalidateSelf();
    }

    public void s(boolean flip)
    {
        if (this.lV != flip)
        {
            this.lV = flip;
            invalidateSelf();
        }
    }

    public void j(float gap)
    {
        if (gap != this.lT)
        {
            this.lT = gap;
            invalidateSelf();
        }
    }

    /**
     * The progress is stored as given, without clamping to 0..1.
     */
    public void k(float progress)
    {
        if (this.lW != progress)
        {
            this.lW = progress;
            invalidateSelf();
        }
    }

    public void r(boolean spin)
    {
        if (this.lU != spin)
        {
            this.lU = spin;
            invalidateSelf();
        }
    }

    public void i(float width)
    {
        if (this.mPaint.getStrokeWidth() != width)
        {
            this.mPaint.setStrokeWidth(width);
            // Example: width 4 gives 0.5*4*cos45, about 1.41.
            this.lX = (float)(0.5F * width * Math.cos(lP));
            invalidateSelf();
        }
    }
}
