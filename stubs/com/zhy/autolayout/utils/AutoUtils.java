// Stand-in for AutoLayout (com.zhy:autolayout), which no registry here serves: only the members the app calls.
package com.zhy.autolayout.utils;

import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Scales a view from the design width (750 px) to the screen width. Only fixed sizes of the view's
 * layout params are scaled (match_parent and wrap_content stay as they are), and each view once.
 */
public class AutoUtils {

    private static final int DESIGN_WIDTH = 750;

    private static final Map<View, Boolean> SCALED =
            Collections.synchronizedMap(new WeakHashMap<View, Boolean>());

    public static void auto(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null || SCALED.put(view, Boolean.TRUE) != null) {
            return;
        }
        int screenWidth = view.getResources().getDisplayMetrics().widthPixels;
        if (params.width > 0) {
            params.width = Math.max(1, params.width * screenWidth / DESIGN_WIDTH);
        }
        if (params.height > 0) {
            params.height = Math.max(1, params.height * screenWidth / DESIGN_WIDTH);
        }
        view.setLayoutParams(params);
    }
}
