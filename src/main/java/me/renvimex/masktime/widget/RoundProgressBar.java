package me.renvimex.masktime.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import me.renvimex.masktime.R;

/**
 * A ring that shows progress/max as an arc drawn clockwise from the top, coloured with a gradient
 * from colorStart to colorEnd. max comes from the layout. setProgress may be called from any
 * thread.
 */
public class RoundProgressBar extends View {
    /** Values of the style attribute. */
    private static final int STROKE = 0;
    private static final int FILL = 1;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();
    private Matrix matrix = new Matrix();

    private int roundColor;
    private int roundWidth;
    private int textColor;
    private float textSize;
    private int max;
    private boolean textIsDisplayable;
    private boolean isShadow;
    private int style;
    private int colorStart;
    private int colorEnd;
    private float progress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
        colorStart = colorEnd = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.RED);
        roundWidth = a.getDimensionPixelSize(R.styleable.RoundProgressBar_roundWidth, 5);
        textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.DKGRAY);
        textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15);
        max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
        textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, false);
        isShadow = a.getBoolean(R.styleable.RoundProgressBar_isShadow, false);
        style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
        a.recycle();
    }

    public void setRoundWidth(int roundWidth) {
        this.roundWidth = roundWidth;
        postInvalidate();
    }

    public void setColorStart(int colorStart) {
        this.colorStart = colorStart;
        postInvalidate();
    }

    public void setColorEnd(int colorEnd) {
        this.colorEnd = colorEnd;
        postInvalidate();
    }

    public synchronized float getProgress() {
        return progress;
    }

    /**
     * Sets the progress in the unit of max (milliseconds on the clock) and redraws.
     */
    public synchronized void setProgress(float progress) {
        this.progress = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - roundWidth / 2f;
        float fraction = max > 0 ? Math.max(0, Math.min(1, getProgress() / max)) : 0;

        // the track
        paint.setShader(null);
        paint.clearShadowLayer();
        paint.setColor(roundColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        canvas.drawCircle(cx, cy, radius, paint);

        // the progress arc
        if (fraction > 0) {
            SweepGradient gradient = new SweepGradient(cx, cy, new int[] { colorStart, colorEnd },
                    new float[] { 0, fraction });
            matrix.setRotate(-90, cx, cy);
            gradient.setLocalMatrix(matrix);
            paint.setShader(gradient);
            if (isShadow) {
                paint.setShadowLayer(roundWidth / 2f, 0, 0, 0x40000000);
            }
            oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
            if (style == FILL) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawArc(oval, -90, 360 * fraction, true, paint);
            } else {
                canvas.drawArc(oval, -90, 360 * fraction, false, paint);
            }
            paint.setShader(null);
            paint.clearShadowLayer();
        }

        if (textIsDisplayable) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText((int) (fraction * 100) + "%", cx, cy + textSize / 3, paint);
        }
    }
}
