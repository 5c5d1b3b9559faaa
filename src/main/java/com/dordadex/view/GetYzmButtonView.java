/*
 * Wraps a verification-code button with a 60-second countdown driven by repeated Handler posts.
 * startCountdown locks the button and posts the runnable, which relabels the button each second
 * until the count reaches zero and then calls stopCountDown.
 */
package com.dordadex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dordadex.utils.CommonUtils;

/**
 * 获取验证码按钮
 */

public class GetYzmButtonView extends RelativeLayout {


    //倒数60秒
    private int second;
    private final Button btn_getyzm;
    private final Handler handler;

    public GetYzmButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View rootView = LayoutInflater.from(context).inflate(
                CommonUtils.getLayoutRes("layout_get_yzm_button"), this);
        btn_getyzm = (Button) rootView.findViewById(CommonUtils.getWidgetRes("btn_getyzm"));
        handler = CommonUtils.getHandler();
    }

    public void setGetYZMClickListener(OnClickListener onClickListener){
        btn_getyzm.setOnClickListener(onClickListener);
    }

    /**
     * 开启倒计时
     */
    public void startCountdown() {
        second = 60;
        btn_getyzm.setClickable(false);
        // The first run happens on the handler's next turn and shows 59秒 at once, then 58秒 one
        // second later. After 0秒 is shown, one more second passes before the label changes and
        // clicks return, making 60 seconds in total.
        handler.post(countdownRunnable);
    }

    /**
     * 关闭倒计时
     */
    public void stopCountDown() {
        // Removing the pending callbacks stops the loop; the button's label is left as it is.
        handler.removeCallbacks(countdownRunnable);
        btn_getyzm.setClickable(true);
    }

    /**
     * 倒计时
     */
    Runnable countdownRunnable = new Runnable() {
        @SuppressLint("SetTextI18n")
        @Override
        public void run() {
            if (second == 0) {
                btn_getyzm.setText("重新发送");
                stopCountDown();
                return;
            } else {
                btn_getyzm.setText(--second + "秒");
            }
            handler.postDelayed(this, 1000);
        }
    };

}
