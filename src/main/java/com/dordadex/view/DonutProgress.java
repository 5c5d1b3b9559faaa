package com.dordadex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.cybefen.clustersdk.R;

/**
 * 圆环进度条：未完成部分和已完成部分两段圆弧，中间显示进度文字（或图片）
 */
public class DonutProgress extends View {

    private final Paint finishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerBottomTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF finishedOuterRect = new RectF();
    private final RectF unfinishedOuterRect = new RectF();

    private float progress;
    private int max;
    private int finishedColor;
    private int unfinishedColor;
    private float finishedStrokeWidth;
    private float unfinishedStrokeWidth;
    private int innerBackgroundColor;
    private String prefixText;
    private String suffixText;
    private String text;
    private String innerBottomText;
    private int startingDegree;
    private boolean showText;
    private Drawable innerDrawable;
    private boolean clockWise;

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DonutProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, getResources().getDisplayMetrics());
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DonutProgress, defStyleAttr, 0);
        try {
            max = a.getInt(R.styleable.DonutProgress_donut_max, 100);
            progress = a.getFloat(R.styleable.DonutProgress_donut_progress, 0);
            finishedColor = a.getColor(R.styleable.DonutProgress_donut_finished_color, Color.rgb(46, 170, 74));
            unfinishedColor = a.getColor(R.styleable.DonutProgress_donut_unfinished_color, Color.rgb(224, 224, 224));
            finishedStrokeWidth = a.getDimension(R.styleable.DonutProgress_donut_finished_stroke_width, 10 * dp);
            unfinishedStrokeWidth = a.getDimension(R.styleable.DonutProgress_donut_unfinished_stroke_width, 10 * dp);
            textPaint.setTextSize(a.getDimension(R.styleable.DonutProgress_donut_text_size, 18 * sp));
            textPaint.setColor(a.getColor(R.styleable.DonutProgress_donut_text_color, Color.rgb(51, 51, 51)));
            prefixText = a.getString(R.styleable.DonutProgress_donut_prefix_text);
            suffixText = a.getString(R.styleable.DonutProgress_donut_suffix_text);
            text = a.getString(R.styleable.DonutProgress_donut_text);
            innerBackgroundColor = a.getColor(R.styleable.DonutProgress_donut_background_color, Color.TRANSPARENT);
            innerBottomText = a.getString(R.styleable.DonutProgress_donut_inner_bottom_text);
            innerBottomTextPaint.setTextSize(a.getDimension(R.styleable.DonutProgress_donut_inner_bottom_text_size, 14 * sp));
            innerBottomTextPaint.setColor(a.getColor(R.styleable.DonutProgress_donut_inner_bottom_text_color, Color.rgb(51, 51, 51)));
            startingDegree = a.getInt(R.styleable.DonutProgress_donut_circle_starting_degree, -90);
            showText = a.getBoolean(R.styleable.DonutProgress_donut_show_text, true);
            innerDrawable = a.getDrawable(R.styleable.DonutProgress_donut_inner_drawable);
            clockWise = a.getBoolean(R.styleable.DonutProgress_donut_clockWise, true);
        } finally {
            a.recycle();
        }
        if (suffixText == null) {
            suffixText = "%";
        }
        finishedPaint.setStyle(Paint.Style.STROKE);
        finishedPaint.setColor(finishedColor);
        finishedPaint.setStrokeWidth(finishedStrokeWidth);
        unfinishedPaint.setStyle(Paint.Style.STROKE);
        unfinishedPaint.setColor(unfinishedColor);
        unfinishedPaint.setStrokeWidth(unfinishedStrokeWidth);
        innerCirclePaint.setColor(innerBackgroundColor);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    private float getProgressAngle() {
        return progress / max * 360f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float delta = Math.max(finishedStrokeWidth, unfinishedStrokeWidth);
        finishedOuterRect.set(delta, delta, getWidth() - delta, getHeight() - delta);
        unfinishedOuterRect.set(delta, delta, getWidth() - delta, getHeight() - delta);

        float innerRadius = (getWidth() - Math.min(finishedStrokeWidth, unfinishedStrokeWidth) + Math.abs(finishedStrokeWidth - unfinishedStrokeWidth)) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, innerRadius, innerCirclePaint);

        float angle = getProgressAngle();
        if (clockWise) {
            canvas.drawArc(finishedOuterRect, startingDegree, angle, false, finishedPaint);
            canvas.drawArc(unfinishedOuterRect, startingDegree + angle, 360 - angle, false, unfinishedPaint);
        } else {
            canvas.drawArc(finishedOuterRect, startingDegree, -angle, false, finishedPaint);
            canvas.drawArc(unfinishedOuterRect, startingDegree - angle, -(360 - angle), false, unfinishedPaint);
        }

        if (showText) {
            String content = text != null ? text
                    : (prefixText == null ? "" : prefixText) + (int) (progress * 100 / max) + suffixText;
            float textHeight = textPaint.descent() + textPaint.ascent();
            canvas.drawText(content, (getWidth() - textPaint.measureText(content)) / 2f,
                    (getHeight() - textHeight) / 2f, textPaint);
            if (!TextUtils.isEmpty(innerBottomText)) {
                float bottomHeight = getHeight() - getHeight() * 3 / 8f;
                canvas.drawText(innerBottomText, (getWidth() - innerBottomTextPaint.measureText(innerBottomText)) / 2f,
                        bottomHeight - (innerBottomTextPaint.descent() + innerBottomTextPaint.ascent()) / 2f,
                        innerBottomTextPaint);
            }
        } else if (innerDrawable != null) {
            int w = innerDrawable.getIntrinsicWidth();
            int h = innerDrawable.getIntrinsicHeight();
            int left = (getWidth() - w) / 2;
            int top = (getHeight() - h) / 2;
            innerDrawable.setBounds(left, top, left + w, top + h);
            innerDrawable.draw(canvas);
        }
    }
}
