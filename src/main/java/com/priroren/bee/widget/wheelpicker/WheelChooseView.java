/*
 * Horizontal layout that builds wheel columns from string lists and passes the user's selections
 * to a listener. uiByChooseMode in year-month mode copies the first two lists, builds one styled
 * wheel for each through createWheelView, and adds them with equal weight. Each wheel's callback
 * stores its selected index and reports the index and text. The style fields are read when a wheel
 * is built, so they must be set before uiByChooseMode. Each call adds new columns beside any that
 * already exist.
 */
package com.priroren.bee.widget.wheelpicker;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class WheelChooseView extends LinearLayout {

    public static final int MODE_YEAR_MONTH = 0;

    /**
     * Changed only by the wheel callbacks. A later uiByChooseMode call opens the new year wheel at
     * the last chosen index.
     */
    private int selectedYearIndex = 0;

    private int selectedMonthIndex = 0;

    /**
     * Cleared and refilled on each build, so the wheel and its callback read the same list.
     */
    private ArrayList<String> years = new ArrayList<>();

    private ArrayList<String> months = new ArrayList<>();

    private OnWheelListener onWheelListener;

    /**
     * Style defaults that createWheelView reads; the colors are ARGB values.
     */
    protected float lineSpaceMultiplier = 2;

    protected int textPadding = -1;

    protected int textSize = 16;

    protected Typeface typeface = Typeface.DEFAULT;

    protected int textColorNormal = 0xFFBBBBBB;

    protected int textColorFocus = 0xFF0288CE;

    protected int offset = 2;

    protected boolean cycleDisable = true;

    protected boolean useWeight = true;

    protected boolean textSizeAutoFit = true;

    protected WheelView.DividerConfig dividerConfig;

    public WheelChooseView(Context context) {
        super(context);
        dividerConfig = new WheelView.DividerConfig();
    }

    /**
     * data[0] holds the years and data[1] the months, and any further lists are ignored. If data
     * is null or has fewer than two lists, or the mode is not MODE_YEAR_MONTH, nothing is added.
     */
    public void uiByChooseMode(int mode, ArrayList<String>... data) {
        switch (mode) {
            case MODE_YEAR_MONTH:
                if (data != null && data.length >= 2) {
                    {
                        years.clear();
                        years.addAll(data[0]);
                        WheelView wheelView = createWheelView("年");
                        // Zero width with weight 1.0 lets the two wheels split the row width
                        // evenly.
                        wheelView.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
                        wheelView.setItems(years, selectedYearIndex);
                        wheelView.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
                            @Override
                            public void onSelected(int index) {
                                selectedYearIndex = index;
                                // Example: with years ["2020", "2021"], choosing index 1 reports
                                // (1, "2021").
                                String selectedYearStr = years.get(selectedYearIndex);
                                if (onWheelListener != null) {
                                    onWheelListener.onYearWheeled(selectedYearIndex, selectedYearStr);
                                }
                            }
                        });
                        addView(wheelView);
                    }
                    {
                        months.clear();
                        months.addAll(data[1]);
                        // Built just like the year wheel, with its own list and index so the two
                        // selections stay separate.
                        WheelView wheelView = createWheelView("月");
                        wheelView.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
                        wheelView.setItems(months, selectedMonthIndex);
                        wheelView.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
                            @Override
                            public void onSelected(int index) {
                                selectedMonthIndex = index;
                                String selectedMonthStr = months.get(selectedMonthIndex);
                                if (onWheelListener != null) {
                                    onWheelListener.onMonthWheeled(selectedMonthIndex, selectedMonthStr);
                                }
                            }
                        });
                        addView(wheelView);
                    }
                }

                break;
        }
    }

    /**
     * Primitive style values are copied in when the wheel is built. The single dividerConfig
     * instance is passed to every wheel, so changing it affects all of them.
     */
    protected WheelView createWheelView(String text) {
        WheelView wheel = new WheelView(getContext());
        wheel.setUnits(text);
        wheel.setLineSpaceMultiplier(lineSpaceMultiplier);
        wheel.setTextPadding(textPadding);
        wheel.setTextSize(textSize);
        wheel.setTypeface(typeface);
        wheel.setTextColor(textColorNormal, textColorFocus);
        wheel.setDividerConfig(dividerConfig);
        wheel.setOffset(offset);
        wheel.setCycleDisable(cycleDisable);
        wheel.setUseWeight(useWeight);
        wheel.setTextSizeAutoFit(textSizeAutoFit);
        return wheel;
    }

    public void setOnWheelListener(OnWheelListener onWheelListener) {
        this.onWheelListener = onWheelListener;
    }

    /**
     * This class calls only the year and month callbacks; the day, hour and minute ones are never
     * fired here.
     */
    public interface OnWheelListener {
        void onYearWheeled(int index, String year);

        void onMonthWheeled(int index, String month);

        void onDayWheeled(int index, String day);

        void onHourWheeled(int index, String hour);

        void onMinuteWheeled(int index, String minute);
    }
}
