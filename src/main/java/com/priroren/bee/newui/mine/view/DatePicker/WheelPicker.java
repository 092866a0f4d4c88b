package com.priroren.bee.newui.mine.view.DatePicker;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Common part of the wheel pickers: the look shared by every wheel, and the picker view itself,
 * built on first use by getContentView() to be placed inside the caller's own layout.
 */
public abstract class WheelPicker {

    protected final Activity activity;
    /**
     * Text size in sp.
     */
    protected float textSize = 16;
    protected int textColorNormal = 0xFFBBBBBB;
    protected int textColorFocus = 0xFF0288CE;
    protected int labelTextColor = 0xFF0288CE;
    protected boolean dividerVisible = true;
    protected boolean cycleDisable = true;
    protected boolean useWeight = true;
    /**
     * Whether a touch outside closes the picker when it is shown as a popup; the embedded view
     * returned by getContentView() has no popup, so it does not depend on it.
     */
    protected boolean canceledOnTouchOutside = true;
    private View contentView;

    public WheelPicker(Activity activity) {
        this.activity = activity;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * Colour of the selected row.
     */
    public void setTextColor(int textColorFocus) {
        this.textColorFocus = textColorFocus;
    }

    public void setTextColor(int textColorFocus, int textColorNormal) {
        this.textColorFocus = textColorFocus;
        this.textColorNormal = textColorNormal;
    }

    public void setLabelTextColor(int labelTextColor) {
        this.labelTextColor = labelTextColor;
    }

    public void setDividerVisible(boolean dividerVisible) {
        this.dividerVisible = dividerVisible;
    }

    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
    }

    /**
     * True: the wheels share the row's width equally; false: each is as wide as its text.
     */
    public void setUseWeight(boolean useWeight) {
        this.useWeight = useWeight;
    }

    /**
     * The picker view, built once with the settings made so far.
     */
    public View getContentView() {
        if (contentView == null) {
            contentView = makeCenterView();
        }
        return contentView;
    }

    protected abstract View makeCenterView();

    protected LinearLayout makeRow() {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        return row;
    }

    protected WheelColumn makeWheel() {
        WheelColumn wheel = new WheelColumn(activity);
        wheel.setTextSize(textSize * activity.getResources().getDisplayMetrics().scaledDensity);
        wheel.setTextColor(textColorNormal, textColorFocus);
        wheel.setDividerVisible(dividerVisible);
        wheel.setCycleDisable(cycleDisable);
        wheel.setLayoutParams(useWeight
                ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return wheel;
    }

    /**
     * The unit text beside a wheel; none when the label is empty.
     */
    protected void addLabel(LinearLayout row, String label) {
        if (label == null || label.isEmpty()) {
            return;
        }
        TextView view = new TextView(activity);
        view.setText(label);
        view.setTextColor(labelTextColor);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        row.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
