/*
 * A TextSwitcher that cycles through a list of strings by posting a self-repeating Runnable on the
 * view. setList only stores the list; startScroll shows the first entry and schedules the loop.
 * removeCallbacks in startScroll and in onDetachedFromWindow keeps at most one loop pending and
 * stops it when the view leaves the window.
 */
package com.priroren.bee.newui.home.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.priroren.bee.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One-line notice ticker: shows the titles one after another, each sliding up out of view while
 * the next slides in, every SCROLL_TIME milliseconds.
 */
public class ScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private static final int SCROLL_TIME = 3000;
    private static final int ANIM_TIME = 500;

    private List<String> list = new ArrayList<>();
    private int index = 0;

    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Wraps back to the first title: with three titles the index runs 0, 1, 2, 0.
            index = (index + 1) % list.size();
            setText(list.get(index));
            // Posts itself again, so the loop runs until removeCallbacks.
            postDelayed(this, SCROLL_TIME);
        }
    };

    public ScrollTextView(Context context) {
        this(context, null);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    /**
     * Offsets are fractions of the view's own height: 1 is one full height below, -1 one full
     * height above.
     */
    private Animation slide(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIM_TIME);
        return animation;
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine(true);
        textView.setTextColor(getResources().getColor(R.color.color_333333));
        return textView;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    /**
     * Shows the first title and, when there is more than one, starts the ticker again from it.
     */
    public void startScroll() {
        // Clears a pending loop first; without this, a second call would run two loops and advance
        // twice as fast.
        removeCallbacks(scrollRunnable);
        if (list == null || list.isEmpty()) {
            return;
        }
        index = 0;
        // setCurrentText skips the animation, so the first title appears in place.
        setCurrentText(list.get(0));
        if (list.size() > 1) {
            postDelayed(scrollRunnable, SCROLL_TIME);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(scrollRunnable);
    }
}
