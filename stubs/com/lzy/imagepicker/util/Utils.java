// Stand-in for ImagePicker 0.6.x (com.lzy.widget:imagepicker), which no registry here serves: only the members the app calls.
package com.lzy.imagepicker.util;

import android.content.Context;
import android.util.TypedValue;

public class Utils {

    /** dp to px on this screen. */
    public static int dp2px(Context context, float dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
                context.getResources().getDisplayMetrics());
    }
}
