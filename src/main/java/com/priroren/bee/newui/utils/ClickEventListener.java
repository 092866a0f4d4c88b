package com.priroren.bee.newui.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Tells a single tap from a double tap on a view: a second tap within DOUBLE_TIME reports
 * doubleClick, otherwise oneClick is reported once that time has passed.
 */
public class ClickEventListener implements View.OnTouchListener {
    private static final int DOUBLE_TIME = 300;

    private final MyClickCallBack myClickCallBack;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int clickCount = 0;

    public interface MyClickCallBack {
        void oneClick();

        void doubleClick();
    }

    public ClickEventListener(MyClickCallBack myClickCallBack) {
        this.myClickCallBack = myClickCallBack;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            clickCount++;
            if (clickCount == 1) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (clickCount == 1) {
                            myClickCallBack.oneClick();
                        }
                        clickCount = 0;
                    }
                }, DOUBLE_TIME);
            } else if (clickCount == 2) {
                myClickCallBack.doubleClick();
            }
        }
        return true;
    }
}
