// Stand-in for Sofia (com.yanzhenjie:sofia), which no registry here serves: only the members the app calls.
package com.yanzhenjie.sofia;

import android.app.Activity;

/**
 * Entry point: {@code Sofia.with(activity)} gives the status bar of that activity.
 */
public final class Sofia {

    private Sofia() {
    }

    public static Bar with(Activity activity) {
        return new Bar(activity);
    }
}
