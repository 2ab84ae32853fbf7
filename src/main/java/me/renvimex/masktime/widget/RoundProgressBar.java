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
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();
    private Matrix matrix = new Matrix();

    private int roundColor;
    private int roundWidth;
    private int max;
    private int colorStart;
    private int colorEnd;
    private float progress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
        colorStart = colorEnd = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.RED);
        roundWidth = a.getDimensionPixelSize(R.styleable.RoundProgressBar_roundWidth, 5);
        max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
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
            // the shader gives the colours; the track's colour may be transparent
            paint.setAlpha(255);
            oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
            canvas.drawArc(oval, -90, 360 * fraction, false, paint);
        }
    }
}
