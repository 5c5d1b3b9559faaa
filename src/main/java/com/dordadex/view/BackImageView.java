/*
 * Image view that always measures itself at a fixed 25 by 30 dp, with 5 dp padding on every side,
 * whatever size the parent offers.
 */
package com.dordadex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dordadex.utils.DensityUtil;

public class BackImageView extends ImageView {

    private Context context;

    public BackImageView(Context context) {
        super(context);
        this.context = context;
    }

    public BackImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BackImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure still runs first, but setMeasuredDimension overwrites its result, so
        // layout_width and layout_height have no effect on the final size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = DensityUtil.dip2px(context, 25);
        int height = DensityUtil.dip2px(context, 30);
        this.setPadding(DensityUtil.dip2px(context, 5), DensityUtil.dip2px(context, 5),
                DensityUtil.dip2px(context, 5), DensityUtil.dip2px(context, 5));
        setMeasuredDimension(width, height);
    }
}
