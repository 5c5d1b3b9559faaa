/*
 * Draws progress from 0 to 100 as two stroked arcs that start at 12 o'clock, green for the
 * finished part and grey for the rest, with the whole-number percentage centred. setProgress
 * clamps the value and calls invalidate. onDraw recomputes the geometry from the current view size
 * on every pass.
 */
package com.dordadex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 圆环进度条：未完成部分和已完成部分两段圆弧，中间显示百分比
 */
public class DonutProgress extends View {

    private static final int MAX = 100;

    private final Paint finishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF outerRect = new RectF();
    /**
     * 10dp in pixels; it is used both as the arc stroke and as the inset of the arc rectangle.
     */
    private final float strokeWidth;

    private float progress;

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The pixel size of 1sp, so the 18sp text follows the user's font scale.
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, getResources().getDisplayMetrics());
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        finishedPaint.setStyle(Paint.Style.STROKE);
        finishedPaint.setColor(Color.rgb(46, 170, 74));
        finishedPaint.setStrokeWidth(strokeWidth);
        unfinishedPaint.setStyle(Paint.Style.STROKE);
        unfinishedPaint.setColor(Color.rgb(224, 224, 224));
        unfinishedPaint.setStrokeWidth(strokeWidth);
        textPaint.setTextSize(18 * sp);
        textPaint.setColor(Color.rgb(51, 51, 51));
    }

    public void setProgress(float progress) {
        // Clamped to 0 to 100: for example 120 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, MAX));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rectangle is inset by a full stroke width on every side, and the stroke is centred
        // on the oval, so half a stroke of margin remains at the view edges.
        outerRect.set(strokeWidth, strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth);
        // Example: progress 25 sweeps 90 degrees clockwise from -90 (the top); the grey arc starts
        // where that one ends and covers the other 270 degrees.
        float angle = progress / MAX * 360f;
        canvas.drawArc(outerRect, -90, angle, false, finishedPaint);
        canvas.drawArc(outerRect, -90 + angle, 360 - angle, false, unfinishedPaint);

        // Because MAX is 100 this equals progress; the int cast truncates, so 99.9 shows as 99%.
        String content = (int) (progress * 100 / MAX) + "%";
        // ascent is negative, so subtracting descent + ascent from the height and halving it puts
        // the baseline where the glyphs appear vertically centred.
        float textHeight = textPaint.descent() + textPaint.ascent();
        canvas.drawText(content, (getWidth() - textPaint.measureText(content)) / 2f,
                (getHeight() - textHeight) / 2f, textPaint);
    }
}
