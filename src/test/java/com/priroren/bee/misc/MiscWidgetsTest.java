/*
 * Builds each widget by hand in a bare Robolectric activity, created again in setUp, and drives it
 * with clicks, text changes, touch drags and main-looper time. Every listener appends to the
 * shared heard list, and each test compares that list with the expected order of events. drag
 * sends down, two moves and up at x 50 starting from y 1200. layout measures and lays out a view
 * at 480 by 800 so a recycler view binds its rows. row returns the text view of a bound row.
 */
package com.priroren.bee.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.priroren.bee.R;
import com.priroren.bee.component.utils.VerifyCodeButton;
import com.priroren.bee.newui.mine.adapter.MineVerifiedCardTypeListAdapter;
import com.priroren.bee.newui.mine.bean.MineVerifiedCardTypeBean;
import com.priroren.bee.newui.mine.view.DislikeDialog;
import com.priroren.bee.widget.OnSearchBarListener;
import com.priroren.bee.widget.XxsSearchBar;
import com.priroren.bee.widget.popupwindow.BasePopup;
import com.priroren.bee.widget.popupwindow.BottomDatePopup;
import com.priroren.bee.widget.wheelpicker.WheelChooseView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The widgets no screen uses yet: each inflates in an activity, takes input and calls its listener. */
@RunWith(RobolectricTestRunner.class)
public class MiscWidgetsTest {
    private Activity a;
    /**
     * JUnit 4 runs each test on a new instance, so every test starts with an empty list.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        a = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void searchBarGivesTheKeyAndReportsCancel() {
        // The hint arrives as an attribute set, the way a layout file would pass it.
        XxsSearchBar bar = new XxsSearchBar(a, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.search_hint, "搜索商品").build());
        a.setContentView(bar);
        bar.setOnSearchBarListener(new OnSearchBarListener() {
            @Override
            public void onSearchCancelClick() {
                heard.add("cancel");
            }
        });
        bar.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                heard.add(s.toString());
            }
        });
        EditText edit = a.findViewById(R.id.id_search_edit);
        assertEquals("搜索商品", edit.getHint().toString());
        // Both the inner field's setText and the bar's own setText reach the watcher added through
        // the bar.
        edit.setText("蜂蜜");
        assertEquals("蜂蜜", bar.getSearchKey());
        bar.setText("蜂王浆");
        // After the bar's setText the cursor sits at the end of the three-character text, at 3.
        assertEquals(3, edit.getSelectionStart());
        a.findViewById(R.id.id_search_cancel).performClick();
        assertEquals(Arrays.asList("蜂蜜", "蜂王浆", "cancel"), heard);
    }

    @Test
    public void datePopupWithYearAndMonthWheelsConfirmsTheChoice() {
        WheelChooseView wheels = new WheelChooseView(a);
        // The year wheel gets 2019 to 2021 and the month wheel 1 to 3. The heard order shows that
        // child 0 is the year wheel and child 1 the month wheel.
        wheels.uiByChooseMode(WheelChooseView.MODE_YEAR_MONTH,
                new ArrayList<>(Arrays.asList("2019", "2020", "2021")), new ArrayList<>(Arrays.asList("1", "2", "3")));
        wheels.setOnWheelListener(new WheelChooseView.OnWheelListener() {
            public void onYearWheeled(int index, String year) {
                heard.add(year + "年");
            }

            public void onMonthWheeled(int index, String month) {
                heard.add(month + "月");
            }

            public void onDayWheeled(int index, String day) {
            }

            public void onHourWheeled(int index, String hour) {
            }

            public void onMinuteWheeled(int index, String minute) {
            }
        });
        BottomDatePopup popup = BottomDatePopup.create(a).apply();
        popup.setBottomView(wheels);
        popup.setOnConfirmListener(new BasePopup.OnConfirmListener() {
            @Override
            public void onConfirm() {
                heard.add("confirm");
            }
        });
        popup.showAtLocation(a.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // The popup shows through a PopupWindow, which Robolectric records as the application's
        // latest one.
        PopupWindow window = shadowOf(a.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());

        // Upward drags of 1000 px reach the last items, 2021 and 3. The downward drag on the
        // months goes back to 1. The confirm click calls its listener and closes the popup.
        drag(wheels.getChildAt(0), -1000);
        drag(wheels.getChildAt(1), -1000);
        drag(wheels.getChildAt(1), 1000);
        popup.findViewById(R.id.id_confirm).performClick();
        assertEquals(Arrays.asList("2021年", "3月", "1月", "confirm"), heard);
        assertFalse(window.isShowing());
    }

    @Test
    public void verifyCodeButtonCountsDownFromSixtyWhenClicked() {
        final VerifyCodeButton button = new VerifyCodeButton(a);
        a.setContentView(button);
        button.setText("获取验证码");
        // Saved before counting so the reset check can compare with the label's original colour.
        int colour = button.getCurrentTextColor();
        button.setCountText(R.string.str_reget_code);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button.startCount();
            }
        });
        button.performClick();
        // Idling runs what the click posted. The count starts at 60 and the button stays disabled
        // while counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("60秒后重新获取", button.getText().toString());
        assertTrue(button.isCounting());
        assertFalse(button.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后重新获取", button.getText().toString());
        // a reset stops the count and shows the label in its colour
        button.reset();
        // Two idle seconds after reset bring no further tick, so the label stays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("获取验证码", button.getText().toString());
        assertEquals(colour, button.getCurrentTextColor());
        assertTrue(button.isEnabled());
        // a full count ends on the label, in the reget colour
        button.setRegetTextColor(Color.RED);
        button.performClick();
        // Sixty-one seconds run past the whole 60-second count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", button.getText().toString());
        assertEquals(Color.RED, button.getCurrentTextColor());
        assertFalse(button.isCounting());
        assertTrue(button.isEnabled());
    }

    @Test
    public void dislikeDialogCountsTheChosenReasonsAndConfirms() {
        final DislikeDialog.Builder builder = new DislikeDialog.Builder(a);
        DislikeDialog dialog = builder.create();
        dialog.setBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getdata gives the reasons that are chosen at the moment confirm is clicked.
                for (Object reason : builder.getdata()) {
                    heard.add(reason.toString());
                }
            }
        });
        dialog.show();
        TextView first = dialog.findViewById(R.id.tv_reason_1);
        TextView third = dialog.findViewById(R.id.tv_reason_3);
        TextView hint = dialog.findViewById(R.id.tv_hint);
        // Clicks toggle a reason. Choosing 1 and 3 gives two, and clicking 1 again leaves one, so
        // only the third reason's text is heard on confirm.
        first.performClick();
        third.performClick();
        assertEquals("已选2个理由", hint.getText().toString());
        first.performClick();
        assertEquals("已选1个理由", hint.getText().toString());
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals(Arrays.asList(third.getText().toString()), heard);
    }

    @Test
    public void cardTypeListReportsTheTappedRowWhichIsThenMarked() {
        // Three card types parsed from JSON through the bean class, the list the adapter takes.
        List<MineVerifiedCardTypeBean.DataBean> types = new Gson().fromJson(
                "{\"code\":\"10000\",\"data\":[{\"value\":\"身份证\"},{\"value\":\"护照\"},{\"value\":\"港澳通行证\"}]}",
                MineVerifiedCardTypeBean.class).getData();
        final MineVerifiedCardTypeListAdapter adapter = new MineVerifiedCardTypeListAdapter(a, types);
        adapter.setOnItemclickListener(new MineVerifiedCardTypeListAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                heard.add(String.valueOf(position));
                // The listener marks the tapped row itself through setSelector.
                adapter.setSelector(position);
            }
        });
        RecyclerView list = new RecyclerView(a);
        list.setLayoutManager(new LinearLayoutManager(a));
        list.setAdapter(adapter);
        a.setContentView(list);
        // Measuring and laying out makes the recycler view bind its rows, so their view holders
        // can be found.
        layout(list);
        assertEquals("护照", row(list, 1).getText().toString());
        // Before any tap, row 0 already has the selected colour.
        assertEquals(a.getResources().getColor(R.color.color_cc2121), row(list, 0).getCurrentTextColor());

        row(list, 1).performClick();
        // A second layout pass shows the new selection: row 1 in the selected colour and row 0 in
        // the other.
        layout(list);
        assertEquals(Arrays.asList("1"), heard);
        assertEquals(a.getResources().getColor(R.color.color_cc2121), row(list, 1).getCurrentTextColor());
        assertEquals(a.getResources().getColor(R.color.color_666666), row(list, 0).getCurrentTextColor());
    }

    /** A finger drag on the view by dy pixels (negative is up). */
    private static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        // Down at (50, 1200), then moves to half of dy and to the full dy 50 ms apart, then up.
        // For dy -1000 the finger ends at y 200.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 1200, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 1200 + dy / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 1200 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 1200 + dy, 0));
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }

    private static TextView row(RecyclerView list, int position) {
        // The row must already be bound by a layout, since findViewHolderForAdapterPosition
        // returns null for a position with no view holder.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv);
    }
}
