/*
 * Callback that receives taps on a title bar's back control and its right-side controls.
 */
package com.priroren.bee.widget;

public interface OnTitleBarClickListener {
    void onTitleBackClick();

    void onTitleRightClick();
}
