/*
 * Text view that colours a caller-chosen range green and can attach a ClickableSpan to it. Each
 * call rebuilds the spanned text in one reused builder, clearing and refilling it, so spans from
 * earlier calls are dropped.
 */
package com.dordadex.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dordadex.utils.CommonUtils;

public class ClickableTextView extends TextView {
    private SpannableStringBuilder spannableStringBuilder;



    public ClickableTextView(Context context) {
        this(context, null);
    }

    public ClickableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The movement method must be set for taps on a ClickableSpan to be delivered.
        this.setMovementMethod(LinkMovementMethod.getInstance());
        spannableStringBuilder =  new SpannableStringBuilder();
        spannableStringBuilder.append(getText());
    }

    public ClickableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setMovementMethod(LinkMovementMethod.getInstance());
        spannableStringBuilder =  new SpannableStringBuilder();
        spannableStringBuilder.append(getText());
    }

    public void setTextStyleAndClickableSpan(int start, int end, ClickableSpan clickableSpan) {
        CharSequence charSequence = getText();
        spannableStringBuilder.clear();
        spannableStringBuilder.append(charSequence);
        // The range is applied only when end lies within the text and is not before start;
        // otherwise the text is shown unstyled. For the text Agree to terms (14 chars), start 9
        // and end 14 colour the word terms.
        if( charSequence != null && end >= start && charSequence.length() >= end){
            if (clickableSpan != null){
                spannableStringBuilder.setSpan(clickableSpan, start, end,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // The colour is applied even when clickableSpan is null, which gives a styled but
            // non-clickable range.
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(CommonUtils.getColorRes("green_primary"));
            spannableStringBuilder.setSpan(foregroundColorSpan, start, end,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(spannableStringBuilder);
    }

    public void setTextStyleAndClickableSpan(int start, int end, ClickableSpan clickableSpan, String text){
        // A null or empty text argument falls back to the text already shown. This lets the
        // overload either replace the text or restyle the current one.
        if(text != null && !text.isEmpty()){
            ;
        }else {
            text = getText().toString();
        }
        spannableStringBuilder.clear();
        spannableStringBuilder.append(text);
        if (end >= start && text.length() >= end){
            if (clickableSpan != null){
                spannableStringBuilder.setSpan(clickableSpan, start, end,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(CommonUtils.getColorRes("green_primary"));
            spannableStringBuilder.setSpan(foregroundColorSpan, start, end,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        setText(spannableStringBuilder);
    }



}
