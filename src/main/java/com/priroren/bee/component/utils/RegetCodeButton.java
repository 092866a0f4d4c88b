/*
 * Runs a sixty-second countdown on the button. startCount() posts a runnable to a Handler, and the
 * runnable reposts itself each second, disabling the button and showing the seconds left. When the
 * count reaches zero it re-enables the button with a retry label. setStyle() chooses how each tick
 * is drawn, and reset() drops the pending tick and restores the first label.
 */
package com.priroren.bee.component.utils;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.priroren.bee.R;

public class RegetCodeButton extends AppCompatButton {
    private static final int SECONDS = 1000;
    private static final int SIXTY = 60;

    public static final int STYLE_DEFAULT = 0;
    public static final int STYLE_RED_GRAY_0 = 1;

    private int mStyle = STYLE_DEFAULT;

    public RegetCodeButton(Context context) {
        super(context);
        init(context);
    }

    public RegetCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RegetCodeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
    }

    public void reset() {
        // Removing the callback ends the reposting chain, but the runnable's own counter keeps the
        // value it stopped at.
        handler.removeCallbacks(runnable);
        setText("获取验证码");
        setEnabled(true);
    }

    public void startCount() {
        handler.post(runnable);
    }

    /**
     * Handler() binds to the Looper of the thread that builds the view, so the runnable runs
     * there, normally on the UI thread.
     */
    private Handler handler = new Handler();

    private Runnable runnable = new Runnable() {
        public int time = SIXTY;

        @Override
        public void run() {
            // Trace: the first run takes time from 60 to 59 and shows 59. The run that shows 0
            // still schedules one more, and that run lands here, sets time back to 60 and enables
            // the button, so the count takes about sixty seconds.
            if (time == 0) {
                time = SIXTY;
                setText("重新获取");
                setEnabled(true);
                switch (mStyle) {
                    case STYLE_DEFAULT:
                        break;
                    case STYLE_RED_GRAY_0:
                        break;
                }
            } else {
                time--;
                setEnabled(false);
                handler.postDelayed(this, SECONDS);
                switch (mStyle) {
                    case STYLE_DEFAULT:
                        setText(Integer.toString(time) + "秒");
                        setTextColor(getResources().getColor(R.color.color_adaaab));
                        break;
                    // This style formats the seconds into a string resource and leaves the text
                    // colour as it is.
                    case STYLE_RED_GRAY_0:
                        setText(getResources().getString(R.string.str_reget_code, Integer.toString(time)));
                        break;
                }
            }
        }

        public void reset() {
            time = SIXTY;
            setEnabled(true);
        }
    };

    public void setStyle(int style) {
        mStyle = style;
    }

}
