/*
 * Returns the default display's size in pixels, cached in the static screenSize point. The width
 * and height getters fill the cache on first use, or again whenever a stored dimension is zero or
 * negative. Otherwise they return the cached value without asking the window manager.
 */
package com.dorratro.update.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class DimenUtil {
    static Point screenSize;

    /**
     * get device screen size.
     */
    private static Point getScreenSize() {
        // The same Point is reused, so a refresh overwrites the cache in place.
        if (screenSize == null) screenSize = new Point();
        WindowManager windowManager = (WindowManager) ApplicationHolder.CONTEXT.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getSize(screenSize);
        return screenSize;
    }

    /**
     * get device screen width.
     */
    @SuppressWarnings("deprecation")
    public static int getScreenWidth() {
        if (screenSize == null || screenSize.x <= 0 || screenSize.y <= 0) {
            screenSize = getScreenSize();
        }
        return screenSize.x;
    }

    /**
     * get device screen height.
     */
    @SuppressWarnings("deprecation")
    public static int getScreenHeight() {
        if (screenSize == null || screenSize.x <= 0 || screenSize.y <= 0) {
            screenSize = getScreenSize();
        }
        return screenSize.y;
    }
}
