/*
 * Runs a sixty-second countdown on a button through Handler messages. startCount() sends a count
 * message, each count message shows the seconds left from a string resource and schedules the next
 * one a second later, and the last one sends a reset message that restores the counter and calls
 * reset(). reset() re-enables the button with the reget text and colour when these are set, or
 * else with the label and colour last set outside a count, which the setText and setTextColor
 * overrides record. The isCounting flag, set by the handler and cleared by reset(), keeps labels
 * written during a count out of that record.
 */
package com.priroren.bee.component.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.StringRes;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.widget.TextView;

import com.priroren.bee.R;

public class VerifyCodeButton extends AppCompatButton {

    public VerifyCodeButton(Context context) {
        super(context);
        init(context, null);
    }

    public VerifyCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public VerifyCodeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The theme's colour, which reset() restores when no reget colour is set.
        colorDefault = getCurrentTextColor();
    }

    private static final int MSG_COUNT = 10;
    private static final int MSG_RESET = 11;

    private static final int SECONDS = 1000;
    private static final int SIXTY = 60;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Seconds to show on the next tick. Only MSG_RESET puts it back to 60, which is why a
        // reset() from outside has to go through the handler.
        private int mLastTime = SIXTY;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_COUNT: {// 计数
                    isCounting = true;
                    // Dropping the queued tick keeps a second startCount() during a count from
                    // running two chains at once; it only brings the next tick forward.
                    removeMessages(MSG_COUNT);

                    setText(getResources().getString(textCountResId > 0 ? textCountResId : R.string.str_count, Integer.toString(mLastTime)));

                    if (mLastTime > 0) {
                        setEnabled(false);
                        sendEmptyMessageDelayed(MSG_COUNT, SECONDS);
                    } else {
                        sendEmptyMessage(MSG_RESET);
                    }

                    // Decremented after the check: ticks show 60, 59, ... 0, and the tick showing
                    // 0 sends MSG_RESET instead of another tick, so 61 labels span sixty seconds.
                    mLastTime--;
                }
                break;
                case MSG_RESET: {// 重置
                    removeMessages(MSG_RESET);
                    mLastTime = SIXTY;
                    reset();
                }
                break;
            }
        }
    };

    private boolean isCounting;

    public void reset() {
        boolean wasCounting = isCounting;
        isCounting = false;
        // only ask the handler to reset while counting, otherwise the two would call each other forever;
        // the pending tick is dropped so the count stops here
        if (wasCounting) {
            handler.removeMessages(MSG_COUNT);
            handler.sendEmptyMessage(MSG_RESET);
        }
        // A resource id or colour of 0 means unset, so a colour value of 0, fully transparent,
        // can't be used as the reget colour.
        if (textRegetResId > 0) {
            setText(textRegetResId);
        } else {
            setText(textDefault);
        }
        if (colorReget != 0) {
            setTextColor(colorReget);
        } else {
            setTextColor(colorDefault);
        }
        setEnabled(true);
    }

    String textDefault;

    /**
     * Every setText outside a countdown is recorded as textDefault, the label that reset() shows
     * when no reget text is set.
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        // A null text outside a countdown throws here.
        if (!isCounting) {
            textDefault = text.toString();
        }
    }

    int colorDefault;

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        // Every call, including the one reset() makes with the reget colour, becomes the colour
        // reset() falls back to later.
        colorDefault = color;
    }

    int textCountResId;
    int textRegetResId;
    int colorReget;

    public void setCountText(@StringRes int resId) {
        textCountResId = resId;
    }

    public void setRegetText(@StringRes int resId) {
        textRegetResId = resId;
    }

    public void setRegetTextColor(int color) {
        colorReget = color;
    }

    public void startCount() {
        handler.sendEmptyMessage(MSG_COUNT);
    }

    public boolean isCounting() {
        return isCounting;
    }
}
