/*
 * Text view that turns the last four characters of its XML text into a green link, which starts
 * the customer-service flow through the engine instance. Only the two-argument constructor, the
 * one used when inflating from XML, applies this styling and sets the link movement method. The
 * other constructors leave the text plain.
 */
package com.dordadex.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dordadex.engine.DordaDexEngine;
import com.dordadex.utils.CommonUtils;

/**
 * 收不到验证码提示的TextView，末尾四个字可点击联系客服
 */
public class CannotGetCodeTextView extends TextView {

    public CannotGetCodeTextView(Context context) {
        super(context);
    }

    public CannotGetCodeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinkMovementMethod routes touches to the ClickableSpan; without it, the span would be
        // drawn but would not react to taps.
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(cannotGetCodeStyle(getText()));
    }

    public CannotGetCodeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private SpannableStringBuilder cannotGetCodeStyle(CharSequence charSequence){
        SpannableStringBuilder spannableStringBuilder =  new SpannableStringBuilder();
        spannableStringBuilder.append(charSequence);

        // Text shorter than four characters is copied unstyled. For a 10-character text, both
        // spans cover indexes 6 to 10, which are the final four characters.
        if(charSequence != null && charSequence.length() >= 4){
            ClickableSpan clickableSpan = new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    DordaDexEngine.getEngineInstance().startCustomService();
                }

            };

            spannableStringBuilder.setSpan(clickableSpan, charSequence.length() - 4, charSequence.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(CommonUtils.getColorRes("green_primary"));
            spannableStringBuilder.setSpan(foregroundColorSpan, charSequence.length() - 4, charSequence.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        return spannableStringBuilder;
    }
}
