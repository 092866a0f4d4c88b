// Stand-in for Sofia (com.yanzhenjie:sofia), which no registry here serves: only the members the app calls.
package com.yanzhenjie.sofia;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * The status bar of one activity. Each call changes the window at once and returns the same bar,
 * so calls chain in any order.
 */
public class Bar {

    private final Window window;

    Bar(Activity activity) {
        window = activity.getWindow();
    }

    /**
     * Lets the content draw under a transparent status bar.
     */
    public Bar invasionStatusBar() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        addVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        return this;
    }

    /**
     * Dark status bar icons and text, for a light background (Android 6.0 and later).
     */
    public Bar statusBarDarkFont() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            addVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        return this;
    }

    private void addVisibility(int flags) {
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | flags);
    }
}
