/*
 * Draws a vertical wheel of strings in which the selected row sits at the center, with units
 * appended to it and divider lines above and below it. The visible position is selectedIndex plus
 * dragOffset divided by the row height. onTouchEvent only changes dragOffset, clamping it in
 * non-cycling mode. settle rounds that position to a whole item, resets dragOffset to 0, commits
 * selectedIndex and notifies the listener. onDraw temporarily resizes the two text paints to fit
 * the width and restores them at the end, because itemHeight() and the measuring code read the
 * same paints.
 */
package com.priroren.bee.widget.wheelpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：竖直排列一组文字，中间一行为选中项（加上单位，两条分隔线夹住）。
 * 上下拖动后停在最近的一项，点击上下的某一项直接选中它；选中项变化时回调 OnItemSelectListener。
 */
public class WheelView extends View {

    /**
     * Holds its own copy of the caller's list, so later changes to that list don't reach the
     * wheel.
     */
    private final List<String> items = new ArrayList<>();
    private int selectedIndex = 0;
    private String units = "";
    private float lineSpaceMultiplier = 2.0f;
    /**
     * A negative value means padding() uses 8dp instead.
     */
    private int textPadding = -1;
    private float textSize;
    private Typeface typeface = Typeface.DEFAULT;
    private int textColorNormal = 0xFFBBBBBB;
    private int textColorFocus = 0xFF0288CE;
    private DividerConfig dividerConfig = new DividerConfig();
    /**
     * Number of rows shown on each side of the selection, so the measured height is 2 * offset + 1
     * rows.
     */
    private int offset = 3;
    private boolean cycleDisable = true;
    private boolean useWeight = true;
    private boolean textSizeAutoFit = true;
    private OnItemSelectListener onItemSelectListener;

    private final Paint paintNormal = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintFocus = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintDivider = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;

    /** 拖动的距离（像素），向上为正，即向后面的项移动 */
    private float dragOffset = 0;
    private float lastTouchY;
    /**
     * Where the finger went down, used on release to tell a tap from a drag by comparing against
     * touchSlop.
     */
    private float downTouchY;

    public WheelView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textSize = sp2px(16);
        paintNormal.setTextAlign(Paint.Align.CENTER);
        paintFocus.setTextAlign(Paint.Align.CENTER);
        applyPaints();
    }

    public void setUnits(String units) {
        this.units = units == null ? "" : units;
        requestLayout();
        invalidate();
    }

    public void setLineSpaceMultiplier(float multiplier) {
        this.lineSpaceMultiplier = multiplier;
        requestLayout();
        invalidate();
    }

    /**
     * 文字左右的留白（px），-1 表示默认 8dp
     */
    public void setTextPadding(int textPadding) {
        this.textPadding = textPadding;
        requestLayout();
        invalidate();
    }

    /**
     * 字号，单位 sp
     */
    public void setTextSize(float size) {
        this.textSize = sp2px(size);
        applyPaints();
        requestLayout();
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        applyPaints();
        requestLayout();
        invalidate();
    }

    public void setTextColor(int colorNormal, int colorFocus) {
        this.textColorNormal = colorNormal;
        this.textColorFocus = colorFocus;
        applyPaints();
        invalidate();
    }

    public void setDividerConfig(DividerConfig config) {
        this.dividerConfig = config;
        invalidate();
    }

    /**
     * 选中项上下各显示几项
     */
    public void setOffset(int offset) {
        this.offset = offset;
        requestLayout();
        invalidate();
    }

    /**
     * true 时滚到两端就停住，false 时首尾相接循环滚动
     */
    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
        invalidate();
    }

    /**
     * true 时宽度占满父布局给的宽度（配合 layout_weight 平分），false 时按文字宽度
     */
    public void setUseWeight(boolean useWeight) {
        this.useWeight = useWeight;
        requestLayout();
    }

    /**
     * true 时文字太宽会缩小字号以放得下
     */
    public void setTextSizeAutoFit(boolean textSizeAutoFit) {
        this.textSizeAutoFit = textSizeAutoFit;
        invalidate();
    }

    public void setItems(List<String> list, int index) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // Clamps the index into the list: 9 with 5 items gives 4, and -2 gives 0. An empty list
        // keeps 0, which is safe because drawing and touch return early on empty lists.
        selectedIndex = items.isEmpty() ? 0 : Math.max(0, Math.min(index, items.size() - 1));
        dragOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.onItemSelectListener = listener;
    }

    private void applyPaints() {
        paintNormal.setTextSize(textSize);
        paintNormal.setTypeface(typeface);
        paintNormal.setColor(textColorNormal);
        paintFocus.setTextSize(textSize);
        paintFocus.setTypeface(typeface);
        paintFocus.setColor(textColorFocus);
    }

    private float itemHeight() {
        Paint.FontMetrics fm = paintNormal.getFontMetrics();
        // 取不到字体度量时（没有字体的环境）按字号算行高
        float line = fm.descent - fm.ascent > 0 ? fm.descent - fm.ascent : paintNormal.getTextSize();
        // Multiplies the font's natural line height: a 20px line with the default 2.0 gives 40px
        // rows.
        return line * lineSpaceMultiplier;
    }

    private int padding() {
        return textPadding < 0 ? (int) dp2px(8) : textPadding;
    }

    private float widestText(Paint paint) {
        float max = 0;
        for (String item : items) {
            max = Math.max(max, paint.measureText(item + units));
        }
        return max;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = (int) Math.ceil(widestText(paintFocus)) + padding() * 2;
        int width;
        // When weighting, takes the whole width the parent offers whether it is AT_MOST or
        // EXACTLY, and ignores the text width.
        if (useWeight && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            width = resolveSize(desiredWidth, widthMeasureSpec);
        }
        // For example, 40px rows with offset 3 ask for 280px, i.e. seven rows.
        int desiredHeight = (int) Math.ceil(itemHeight() * (offset * 2 + 1));
        setMeasuredDimension(width, resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items.isEmpty()) {
            return;
        }
        float drawSize = textSize;
        if (textSizeAutoFit) {
            float room = getWidth() - padding() * 2;
            float widest = widestText(paintFocus);
            if (widest > room && room > 0) {
                // Scales the size by the ratio of free room to widest text: a 100px view with 8px
                // padding has 84px of room, so text 120px wide is drawn at 0.7 times textSize.
                drawSize = textSize * room / widest;
            }
        }
        paintNormal.setTextSize(drawSize);
        paintFocus.setTextSize(drawSize);

        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // A 40px row, selectedIndex 2 and dragOffset 50 give position 3.25, so base is 3 and
        // fraction 0.25. Item 3 is then drawn 10px above center.
        float position = selectedIndex + dragOffset / itemHeight;
        int base = (int) Math.floor(position);
        float fraction = position - base;
        Paint.FontMetrics fm = paintNormal.getFontMetrics();
        // Shifts the baseline so the glyphs are vertically centered on rowCenter instead of
        // sitting on it.
        float baselineShift = -(fm.ascent + fm.descent) / 2f;

        // Draws one extra row past each edge so that rows sliding in during a drag are already
        // painted.
        for (int k = -offset - 1; k <= offset + 1; k++) {
            int index = normalize(base + k);
            if (index < 0) {
                continue;
            }
            float rowCenter = centerY + (k - fraction) * itemHeight;
            // Only the row within half a row of center counts as focused, so the highlight and
            // units jump to the next row halfway through a drag.
            boolean focus = Math.abs(k - fraction) < 0.5f;
            String text = focus ? items.get(index) + units : items.get(index);
            canvas.drawText(text, centerX, rowCenter + baselineShift, focus ? paintFocus : paintNormal);
        }

        if (dividerConfig != null && dividerConfig.visible) {
            paintDivider.setColor(dividerConfig.color);
            paintDivider.setStrokeWidth(dp2px(dividerConfig.thick));
            float top = centerY - itemHeight / 2f;
            float bottom = centerY + itemHeight / 2f;
            canvas.drawLine(0, top, getWidth(), top, paintDivider);
            canvas.drawLine(0, bottom, getWidth(), bottom, paintDivider);
        }
        // Restores the full size so later itemHeight() and measure calls are not affected by the
        // auto-fit shrink.
        paintNormal.setTextSize(textSize);
        paintFocus.setTextSize(textSize);
    }

    /**
     * 把任意序号换算到列表内：循环时取模，不循环时超出范围返回 -1
     */
    private int normalize(int index) {
        // Both callers return early on an empty list, so size is never zero here.
        int size = items.size();
        if (!cycleDisable) {
            // The double modulo keeps negative indices positive: -1 with 5 items gives 4.
            return ((index % size) + size) % size;
        }
        return index >= 0 && index < size ? index : -1;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        float itemHeight = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                downTouchY = event.getY();
                // Stops a scrolling parent from taking over the vertical moves that drive the
                // wheel.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up makes the offset grow, which moves the wheel toward later
                // items.
                dragOffset = clampOffset(dragOffset + lastTouchY - event.getY(), itemHeight);
                lastTouchY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getY() - downTouchY) < touchSlop) {
                    // 点击：选中被点的那一行
                    int rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    dragOffset = clampOffset(dragOffset + rows * itemHeight, itemHeight);
                    performClick();
                }
                // A tap and a drag both end here, so a tap is committed the same way as a drag
                // that ends two rows down.
                settle(itemHeight);
                return true;
            case MotionEvent.ACTION_CANCEL:
                settle(itemHeight);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private float clampOffset(float value, float itemHeight) {
        if (!cycleDisable) {
            return value;
        }
        // Limits the position to the list: with 5 items, selected index 1 and 40px rows, the
        // offset stays within -40..120, i.e. items 0..4.
        float min = -selectedIndex * itemHeight;
        float max = (items.size() - 1 - selectedIndex) * itemHeight;
        return Math.max(min, Math.min(max, value));
    }

    /**
     * 停到最近的一项，选中项变了就回调
     */
    private void settle(float itemHeight) {
        // Rounds to the nearest whole item, so a drag that ends 0.6 of a row past the selection
        // selects the next item.
        int target = normalize(Math.round(selectedIndex + dragOffset / itemHeight));
        dragOffset = 0;
        // A negative target only appears when a non-cycling wheel rounds outside the list; the
        // selection then stays as it is.
        if (target >= 0 && target != selectedIndex) {
            selectedIndex = target;
            if (onItemSelectListener != null) {
                onItemSelectListener.onSelected(selectedIndex);
            }
        }
        invalidate();
    }

    private float sp2px(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public interface OnItemSelectListener {
        void onSelected(int index);
    }

    /**
     * 选中行上下两条分隔线的样式
     */
    public static class DividerConfig {
        private boolean visible = true;
        private int color = 0xFF83CDE6;
        /** 线宽，单位 dp */
        private float thick = 1f;
    }
}
