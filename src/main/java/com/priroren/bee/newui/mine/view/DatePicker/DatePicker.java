/*
 * Builds a three-wheel date picker whose items are limited to a start and an end date. Range,
 * selection and labels are set first. makeCenterView then fills the year wheel and calls
 * fillMonths and fillDays, which narrow the month and day lists to the part of the range that the
 * selected year and month allow. Turning a wheel updates its selected value and refills the wheels
 * after it, so the month and day lists follow the chosen year and month. The wheel listener then
 * hears the new index and its text.
 */
package com.priroren.bee.newui.mine.view.DatePicker;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Year / month / day picker between a start and an end date. Every wheel item carries its unit,
 * e.g. "2018年", "03月", "05日", so year + month + day reads as a date in the form
 * "yyyy年MM月dd日". Labels set with setLabel are extra unit texts beside the wheels.
 */
public class DatePicker extends WheelPicker {

    private int startYear, startMonth, startDay;
    private int endYear, endMonth, endDay;
    private int selectedYear, selectedMonth, selectedDay;
    private String yearLabel = "", monthLabel = "", dayLabel = "";
    private boolean resetWhileWheel = true;

    private final List<Integer> years = new ArrayList<>();
    private final List<Integer> months = new ArrayList<>();
    private final List<Integer> days = new ArrayList<>();
    private WheelColumn yearWheel, monthWheel, dayWheel;

    private OnYearMonthDayPickListener onDatePickListener;
    private OnWheelListener onWheelListener;

    /**
     * Start, end and selection all default to today, so without setRangeStart and setRangeEnd the
     * picker offers a single date. Calendar counts months from 0, hence the +1; the picker works
     * in months 1 to 12 throughout.
     */
    public DatePicker(Activity activity) {
        super(activity);
        Calendar today = Calendar.getInstance();
        startYear = endYear = selectedYear = today.get(Calendar.YEAR);
        startMonth = endMonth = selectedMonth = today.get(Calendar.MONTH) + 1;
        startDay = endDay = selectedDay = today.get(Calendar.DAY_OF_MONTH);
    }

    public void setLabel(String year, String month, String day) {
        yearLabel = year;
        monthLabel = month;
        dayLabel = day;
    }

    public void setRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    public void setRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    /**
     * Month is 1 to 12. Values outside the range are pulled into it when the view is built, not
     * here.
     */
    public void setSelectedItem(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    /**
     * True: turning the year (or month) wheel moves the wheels after it back to their first
     * item; false: they keep their month and day where the new range still has them.
     */
    public void setResetWhileWheel(boolean resetWhileWheel) {
        this.resetWhileWheel = resetWhileWheel;
    }

    /**
     * Heard when the picker is confirmed as a popup; the embedded view has no confirm of its own.
     */
    public void setOnDatePickListener(OnYearMonthDayPickListener onDatePickListener) {
        this.onDatePickListener = onDatePickListener;
    }

    public void setOnWheelListener(OnWheelListener onWheelListener) {
        this.onWheelListener = onWheelListener;
    }

    /**
     * Returns formatted text, e.g. 2018 gives "2018年"; the month and day getters pad to two
     * digits.
     */
    public String getSelectedYear() {
        return yearText(selectedYear);
    }

    public String getSelectedMonth() {
        return monthText(selectedMonth);
    }

    public String getSelectedDay() {
        return dayText(selectedDay);
    }

    @Override
    protected View makeCenterView() {
        LinearLayout row = makeRow();
        yearWheel = makeWheel();
        monthWheel = makeWheel();
        dayWheel = makeWheel();
        row.addView(yearWheel);
        addLabel(row, yearLabel);
        row.addView(monthWheel);
        addLabel(row, monthLabel);
        row.addView(dayWheel);
        addLabel(row, dayLabel);

        // The selected year is clamped so that indexOf finds it; e.g. a selection of 2030 in the
        // range 2000 to 2025 becomes 2025.
        years.clear();
        for (int y = startYear; y <= endYear; y++) {
            years.add(y);
        }
        selectedYear = clamp(selectedYear, startYear, endYear);
        List<String> yearNames = new ArrayList<>();
        for (int y : years) {
            yearNames.add(yearText(y));
        }
        yearWheel.setItems(yearNames, years.indexOf(selectedYear));
        // Months must be filled before days, because fillDays reads the selectedMonth that
        // fillMonths may have just changed.
        fillMonths(false);
        fillDays(false);

        yearWheel.setOnItemSelectListener(new WheelColumn.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                // The order matters here too: the new year narrows the months first, and then the
                // days are worked out for the resulting month.
                selectedYear = years.get(index);
                fillMonths(resetWhileWheel);
                fillDays(resetWhileWheel);
                if (onWheelListener != null) {
                    onWheelListener.onYearWheeled(index, getSelectedYear());
                }
            }
        });
        monthWheel.setOnItemSelectListener(new WheelColumn.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                selectedMonth = months.get(index);
                fillDays(resetWhileWheel);
                if (onWheelListener != null) {
                    onWheelListener.onMonthWheeled(index, getSelectedMonth());
                }
            }
        });
        dayWheel.setOnItemSelectListener(new WheelColumn.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                selectedDay = days.get(index);
                if (onWheelListener != null) {
                    onWheelListener.onDayWheeled(index, getSelectedDay());
                }
            }
        });
        return row;
    }

    /**
     * Months of the selected year that lie in the range.
     */
    private void fillMonths(boolean reset) {
        // Only the boundary years are cut. E.g. the range 2018-03-05 to 2020-08-20 gives months 3
        // to 12 for 2018, 1 to 12 for 2019 and 1 to 8 for 2020.
        int first = selectedYear == startYear ? startMonth : 1;
        int last = selectedYear == endYear ? endMonth : 12;
        months.clear();
        List<String> names = new ArrayList<>();
        for (int m = first; m <= last; m++) {
            months.add(m);
            names.add(monthText(m));
        }
        // Without reset, the old month is kept if it still fits and otherwise moves to the nearest
        // end; e.g. month 2 in 2018 of the range above becomes 3.
        selectedMonth = reset ? first : clamp(selectedMonth, first, last);
        monthWheel.setItems(names, months.indexOf(selectedMonth));
    }

    /**
     * Days of the selected month that lie in the range.
     */
    private void fillDays(boolean reset) {
        // clear() drops the current time, so the Calendar holds the first day of the selected
        // month. getActualMaximum then gives that month's length, e.g. 29 for February 2020 and 28
        // for February 2019.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(selectedYear, selectedMonth - 1, 1);
        // Day bounds are cut only in the start month and the end month of the range; in the
        // example range, March 2018 offers days 5 to 31 and August 2020 offers days 1 to 20.
        int first = selectedYear == startYear && selectedMonth == startMonth ? startDay : 1;
        int last = selectedYear == endYear && selectedMonth == endMonth
                ? endDay : calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        days.clear();
        List<String> names = new ArrayList<>();
        for (int d = first; d <= last; d++) {
            days.add(d);
            names.add(dayText(d));
        }
        // A selected 31 carried into a 30-day month is clamped to 30, not dropped.
        selectedDay = reset ? first : clamp(selectedDay, first, last);
        dayWheel.setItems(names, days.indexOf(selectedDay));
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    private static String yearText(int year) {
        return year + "年";
    }

    /**
     * %02d pads to two digits, e.g. 3 becomes "03月"; the fixed locale keeps the format independent
     * of the device language.
     */
    private static String monthText(int month) {
        return String.format(Locale.CHINA, "%02d月", month);
    }

    private static String dayText(int day) {
        return String.format(Locale.CHINA, "%02d日", day);
    }

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    public interface OnWheelListener {
        void onYearWheeled(int index, String year);

        void onMonthWheeled(int index, String month);

        void onDayWheeled(int index, String day);
    }
}
