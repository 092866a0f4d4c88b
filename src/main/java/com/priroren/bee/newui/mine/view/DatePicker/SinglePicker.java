/*
 * Puts a list of items on a single wheel. The items are copied at construction and turned into
 * their String.valueOf text when the view is built. The wheel's index is mirrored into
 * selectedIndex, which is handed, together with its item, to the wheel listener after each change.
 */
package com.priroren.bee.newui.mine.view.DatePicker;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * One-wheel picker over a list of items, each shown by its toString().
 */
public class SinglePicker<T> extends WheelPicker {

    private final List<T> items = new ArrayList<>();
    private int selectedIndex;
    private OnWheelListener<T> onWheelListener;

    public SinglePicker(Activity activity, List<T> items) {
        super(activity);
        // A null list gives an empty wheel instead of an exception; because the items are copied,
        // later additions or removals in the caller's list do not reach the wheel.
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setOnWheelListener(OnWheelListener<T> onWheelListener) {
        this.onWheelListener = onWheelListener;
    }

    @Override
    protected View makeCenterView() {
        LinearLayout row = makeRow();
        List<String> names = new ArrayList<>();
        for (T item : items) {
            names.add(String.valueOf(item));
        }
        WheelColumn wheel = makeWheel();
        wheel.setItems(names, selectedIndex);
        // Reads back the index as the wheel clamped it, e.g. a requested index of 9 with four
        // items becomes 3, so selectedIndex stays a valid position.
        selectedIndex = wheel.getSelectedIndex();
        wheel.setOnItemSelectListener(new WheelColumn.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                selectedIndex = index;
                if (onWheelListener != null) {
                    onWheelListener.onWheeled(index, items.get(index));
                }
            }
        });
        row.addView(wheel);
        return row;
    }

    public interface OnWheelListener<T> {
        void onWheeled(int index, T item);
    }
}
