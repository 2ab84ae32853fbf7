/*
 * Clips the image to the largest circle centred in the view, then strokes an optional ring over
 * its edge. Width and colour are read once from layout attributes; the clip path is rebuilt on
 * each draw, so size changes need no extra step.
 */
package me.renvimex.masktime.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import me.renvimex.masktime.R;

/**
 * An ImageView drawn inside a circle, with an optional ring (border_width, border_color) around it.
 */
public class RoundImageView extends ImageView {
    private int borderWidth;
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path clipPath = new Path();

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        borderWidth = a.getDimensionPixelSize(R.styleable.RoundImageView_border_width, 0);
        borderPaint.setColor(a.getColor(R.styleable.RoundImageView_border_color, Color.WHITE));
        a.recycle();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Taking the smaller half-side makes a 200 by 120 view get radius 60, touching top and
        // bottom only.
        float radius = Math.min(cx, cy);
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        if (borderWidth > 0) {
            // A stroke is centred on its path, so pulling in by half the width keeps the ring
            // inside the clip: radius 60, width 4 draws at 58, spanning 56 to 60.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }
}
