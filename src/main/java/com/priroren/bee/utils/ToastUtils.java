/*
 * Shows short messages through Android Toast and TastyToast, always using
 * ApplicationHolder.CONTEXT. Two cached Toast instances are reused, one centered and one bottom,
 * so repeated calls change the text of the same toast instead of making new ones; showShort,
 * success, warning and err all go to the bottom one. showLong and the TastyToast methods build a
 * new toast on each call, and the TastyToast ones last 2300 ms. Two throttle checks share one
 * timestamp field to reject calls that come too soon after the previous one.
 */
package com.priroren.bee.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.priroren.bee.utils.constant.ApplicationHolder;
import com.sdsmdg.tastytoast.TastyToast;

public class ToastUtils {

    private static Toast toast = null;

    private static Toast toastBottom = null;

    private static long lastClickTime;

    private final static int MIN_CLICK_DELAY_TIME = 1000;

    public static void showToast(String toastmsg ) {

        if (toast == null) {

            // Gravity is set only when the toast is created, so later calls keep it centered and
            // only change the text and duration.
            toast = Toast.makeText(ApplicationHolder.CONTEXT, toastmsg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        else {

            toast.setText(toastmsg);
            toast.setDuration(Toast.LENGTH_SHORT);
        }

        toast.show();
    }

    public static void showToastBottom(String toastmsg ) {

        if (toastBottom == null) {

            // Created once with empty text and default gravity; each call replaces the text before
            // showing it.
            toastBottom = Toast.makeText(ApplicationHolder.CONTEXT, "", Toast.LENGTH_SHORT);
        }

        toastBottom.setText(toastmsg);
        toastBottom.show();
    }


    public static void showShort(String text) {
        showToastBottom(text);
    }

    public static void showLong(String text) {
        // Not cached, so it never replaces the toast shown by the other methods.
        Toast.makeText(ApplicationHolder.CONTEXT, text, Toast.LENGTH_LONG).show();
    }

    public static void success(String text) {
        showToastBottom(text);
    }

    public static void warning(String text) {
        showToastBottom(text);
    }

    public static void err(String text) {
        showToastBottom(text);
    }

    public static void info(String text) {
        TastyToast.makeText(ApplicationHolder.CONTEXT,text, 2300,TastyToast.INFO).show();
    }

    public static void def(String text) {
        TastyToast.makeText(ApplicationHolder.CONTEXT,text, 2300,TastyToast.DEFAULT).show();
    }

    public static void confusing(String text) {
        TastyToast.makeText(ApplicationHolder.CONTEXT,text, 2300,TastyToast.CONFUSING).show();
    }

    /**
     * Returns true when 1000 ms or more have passed since the previous call. It shares
     * lastClickTime with isNotFastToast, so a call to either resets the timer for both.
     */
    public static boolean isNotFastClick() {

        // lastClickTime starts at 0, so the first call after start always returns true.
        boolean flag = false;

        long curClickTime = System.currentTimeMillis();
        if (curClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {

            flag = true;
        }

        // The timestamp is updated even when returning false, so calls at t, t+600 and t+1200 give
        // true, false, false, because each is measured from the previous call.
        lastClickTime = curClickTime;

        return flag;
    }

    /**
     * Same as isNotFastClick but with a 3000 ms window.
     */
    public static boolean isNotFastToast() {

        boolean flag = false;

        long curClickTime = System.currentTimeMillis();
        if (curClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME * 3) {

            flag = true;
        }

        // As in isNotFastClick, every call resets the window, so calls spaced less than 3000 ms
        // apart keep returning false.
        lastClickTime = curClickTime;

        return flag;
    }
}
