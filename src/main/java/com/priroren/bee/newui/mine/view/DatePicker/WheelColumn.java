/*
 * Draws and scrolls a single column of text rows. setItems supplies the texts and the starting
 * index. onMeasure sizes the view to the widest text and five rows, and onDraw paints the rows
 * around selectedIndex, shifted by dragOffset. onTouchEvent turns finger movement into dragOffset
 * and steps selectedIndex through moveBy and indexAt whenever the drag passes half a row. The
 * listener is called only at the end of a touch, and only if the index differs from the one at
 * touch down.
 */
package com.priroren.bee.newui.mine.view.DatePicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * One wheel of the pickers: five rows of text, the middle row being the selected one. Dragging
 * up or down moves the selection row by row; the listener hears the new index when the finger
 * lifts.
 */
class WheelColumn extends View {

    private static final int VISIBLE_ROWS = 5;

    private final List<String> items = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedIndex;
    private int rowHeight;
    private int textColorNormal;
    private int textColorFocus;
    private boolean dividerVisible = true;
    private boolean cycleDisable = true;
    /**
     * How far the rows are dragged from their resting place, in pixels (positive = downwards).
     */
    private float dragOffset;
    private float lastY;
    private int indexAtTouchDown;
    private OnItemSelectListener onItemSelectListener;

    WheelColumn(Context context) {
        super(context);
        textPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(0xFFE5E5E5);
        dividerPaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
        setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    void setItems(List<String> list, int index) {
        items.clear();
        items.addAll(list);
        // The index is clamped to the list, e.g. 7 on a three-item list becomes 2; an empty list
        // keeps 0, for which indexAt finds no item.
        selectedIndex = items.isEmpty() ? 0 : Math.max(0, Math.min(index, items.size() - 1));
        dragOffset = 0;
        requestLayout();
        invalidate();
    }

    int getSelectedIndex() {
        return selectedIndex;
    }

    void setTextSize(float px) {
        textPaint.setTextSize(px);
        // Each row is 2.2 times the text size, e.g. 48 px text gives rows of 106 px (105.6
        // rounded).
        rowHeight = Math.round(px * 2.2f);
        requestLayout();
        invalidate();
    }

    void setTextColor(int normal, int focus) {
        textColorNormal = normal;
        textColorFocus = focus;
        invalidate();
    }

    void setDividerVisible(boolean visible) {
        dividerVisible = visible;
        invalidate();
    }

    void setCycleDisable(boolean disable) {
        cycleDisable = disable;
    }

    void setOnItemSelectListener(OnItemSelectListener listener) {
        onItemSelectListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (String item : items) {
            widest = Math.max(widest, textPaint.measureText(item));
        }
        // One row height is added to the widest text as side spacing; the height asks for five
        // rows.
        int wanted = Math.round(widest) + rowHeight + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(wanted, widthMeasureSpec),
                resolveSize(rowHeight * VISIBLE_ROWS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centreX = getWidth() / 2f;
        float centreY = getHeight() / 2f;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Shifts the baseline so the text is vertically centred on y; ascent is negative, so
        // ascent -30 and descent 8 give a shift of 11.
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        // One row beyond each visible edge is drawn (i runs from -3 to 3 for five rows), so a row
        // sliding in during a drag is already painted.
        int half = VISIBLE_ROWS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = indexAt(selectedIndex + i);
            if (index < 0) {
                continue;
            }
            float y = centreY + i * rowHeight + dragOffset;
            // The focus colour goes to whichever row lies within half a row of the centre, so it
            // follows the rows while they are dragged.
            boolean focused = Math.abs(y - centreY) < rowHeight / 2f;
            textPaint.setColor(focused ? textColorFocus : textColorNormal);
            canvas.drawText(items.get(index), centreX, y + baselineShift, textPaint);
        }
        if (dividerVisible) {
            canvas.drawLine(0, centreY - rowHeight / 2f, getWidth(), centreY - rowHeight / 2f, dividerPaint);
            canvas.drawLine(0, centreY + rowHeight / 2f, getWidth(), centreY + rowHeight / 2f, dividerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                indexAtTouchDown = selectedIndex;
                // Stops a scrolling parent from taking the gesture, so vertical drags reach the
                // wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                // Once the drag passes half a row, the selection steps and the offset drops by a
                // row, keeping it near rest; e.g. with rows of 100 a drag of +60 selects the
                // previous item and leaves -40. Dragging down shows earlier items, hence -1.
                while (dragOffset >= rowHeight / 2f && moveBy(-1)) {
                    dragOffset -= rowHeight;
                }
                while (dragOffset <= -rowHeight / 2f && moveBy(1)) {
                    dragOffset += rowHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The rows snap back to rest without animation; the selection itself already
                // changed during the moves.
                dragOffset = 0;
                invalidate();
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                // Comparing with the index at touch down means a drag that ends where it started
                // reports nothing.
                if (selectedIndex != indexAtTouchDown && onItemSelectListener != null) {
                    onItemSelectListener.onSelected(selectedIndex);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Moves the selection one row; at either end of a non-cycling wheel it stays and the drag is
     * dropped. Returns whether the selection moved.
     */
    private boolean moveBy(int step) {
        int next = indexAt(selectedIndex + step);
        if (next < 0) {
            // Dropping the offset at an end keeps the rows from drifting past the first or last
            // item while the finger keeps pulling.
            dragOffset = 0;
            return false;
        }
        selectedIndex = next;
        return true;
    }

    /**
     * Maps a row position to an item index: wraps round on a cycling wheel, -1 past the ends of
     * a non-cycling one.
     */
    private int indexAt(int position) {
        int size = items.size();
        if (size == 0) {
            return -1;
        }
        if (!cycleDisable) {
            // The double modulo keeps negative positions in range, e.g. position -1 with five
            // items gives ((-1 % 5) + 5) % 5 = 4.
            return ((position % size) + size) % size;
        }
        return position >= 0 && position < size ? position : -1;
    }

    interface OnItemSelectListener {
        void onSelected(int index);
    }
}
