/*
 * Builds a bar of three check boxes (source, time and rating filter) that each drop a popup below
 * ll_choose and report the user's choice through OnClickListener. setData must run first: it
 * stores the callback, the Activity the date picker needs and the two lists, then calls
 * initListener to wire the boxes. Checking one box unchecks the other two, opens its own popup
 * (built on first use and kept), and sets colors and arrows through switchTextAndColor. Closing
 * any popup unchecks its box again. The host gets onCoverIsShow(true) when a popup opens and false
 * when one closes, plus the chosen source item, filter item or start and end time in seconds.
 */
package com.priroren.bee.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priroren.bee.R;
import com.priroren.bee.newui.mine.bean.UBFilterResponse;
import com.priroren.bee.newui.mine.view.DatePicker.DatePicker;
import com.priroren.bee.utils.TimeUtil;
import com.priroren.bee.utils.ToastUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @description: 三个筛选按钮
 * @fileName: CustomCheckTitleBar.java
 * @packageName: com.priroren.bee.view
 */

public class CustomCheckTitleBar extends LinearLayout {
    private RelativeLayout rl_source;
    private RelativeLayout rl_time;
    private RelativeLayout rl_filter;
    private CheckBox cb_source, cb_time, cb_filter;
    private final ImageView iv_source;
    private final ImageView iv_time;
    private final ImageView iv_filter;
    /**
     * Every popup is anchored below this view with showAsDropDown.
     */
    private final LinearLayout ll_choose;
    private Context context;
    private Activity activity;
    private DatePicker picker;
    /**
     * Taken once at construction, so "today" for the time popup's end text and the picker's range
     * end is this moment, not the moment the popup opens.
     */
    private Calendar c;
    /**
     * Every call site checks this for null, so before setData the callbacks are simply skipped.
     */
    public OnClickListener onClickListener;
    private PopupWindow popupWindow; //资金来源筛选
    private PopupWindow timePopupWindow;//时间筛选
    private PopupWindow filterPopupWindow;//评价筛选
    /**
     * GridAdapter reads filters and LinearAdapter reads sources each time a row binds; setData
     * replaces both references.
     */
    private List<UBFilterResponse.DataBean.UbSourceBean> filters = new ArrayList<>();
    private List<UBFilterResponse.DataBean.TypeBean> sources = new ArrayList<>();
    /**
     * Positions of the last picked item, used only to color rows; setData does not reset them when
     * it replaces the lists.
     */
    private int selectedFilter = 0;
    private int selectedSource = 0;

    public CustomCheckTitleBar(final Context context) {
        this(context, null);
    }

    public CustomCheckTitleBar(final Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated with this bar as its parent, so the findViewById calls below find its
     * children; no listeners are set until initListener.
     */
    public CustomCheckTitleBar(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        c = Calendar.getInstance();
        LayoutInflater.from(context).inflate(R.layout.layout_custom_check_title_bar, this);
        rl_source = findViewById(R.id.rl_source);
        rl_time = findViewById(R.id.rl_time);
        rl_filter = findViewById(R.id.rl_filter);
        ll_choose = findViewById(R.id.ll_choose);

        cb_source = findViewById(R.id.cb_source);
        cb_time = findViewById(R.id.cb_time);
        cb_filter = findViewById(R.id.cb_filter);
        iv_source = findViewById(R.id.iv_source);
        iv_time = findViewById(R.id.iv_time);
        iv_filter = findViewById(R.id.iv_filter);
    }

    /**
     * 分别点击按钮所弹出的popwindow事件监听
     */
    public void initListener() {
        // setOnCheckedChangeListener keeps a single listener, so calling initListener again
        // replaces these rather than adding more.
        cb_source.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean sourceChange) {
                // Order matters: unchecking the other two boxes first runs their else branches,
                // which close their popups, reset the colors and send onCoverIsShow(false); only
                // then does this branch open its popup, set its highlight and send true, so the
                // host's last signal is the open state.
                if (sourceChange) {
                    cb_time.setChecked(false);
                    cb_filter.setChecked(false);
                    showSourcePopuWindow();
                    switchTextAndColor(true, false, false);
                    if (onClickListener != null) {
                        onClickListener.onCoverIsShow(true);
                    }
                } else {
                    switchTextAndColor(false, false, false);
                    // The isShowing check skips dismiss when the popup is already closed, as it is
                    // when the dismiss listener or an item click cleared the box.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    if (onClickListener != null) {
                        onClickListener.onCoverIsShow(false);
                    }
                }
            }
        });

        // Same pattern as the source box, applied to the time popup and cb_time.
        cb_time.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean timeChange) {
                if (timeChange) {
                    cb_source.setChecked(false);
                    cb_filter.setChecked(false);
                    showTimePopuWindow();
                    switchTextAndColor(false, true, false);
                    if (onClickListener != null) {
                        onClickListener.onCoverIsShow(true);
                    }
                } else {
                    switchTextAndColor(false, false, false);
                    if (timePopupWindow != null && timePopupWindow.isShowing()) {
                        timePopupWindow.dismiss();
                    }
                    if (onClickListener != null) {
                        onClickListener.onCoverIsShow(false);
                    }
                }
            }
        });


        // Same pattern again for the rating-filter grid popup and cb_filter.
        cb_filter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean filterChange) {
                if (filterChange) {
                    cb_time.setChecked(false);
                    cb_source.setChecked(false);
                    showFilterPopuWindow();
                    switchTextAndColor(false, false, true);
                    if (onClickListener != null) {
                        onClickListener.onCoverIsShow(true);
                    }
                } else {
                    switchTextAndColor(false, false, false);
                    if (filterPopupWindow != null && filterPopupWindow.isShowing()) {
                        filterPopupWindow.dismiss();
                    }
                    if (onClickListener != null) {
                        onClickListener.onCoverIsShow(false);
                    }
                }
            }
        });
    }

    //切换三个复选框的文字颜色及箭头图标的朝向
    private void switchTextAndColor(boolean source, boolean time, boolean filter) {
        // At each call in this class at most one flag is true, so at most one box is highlighted;
        // all false restores the idle look.
        cb_source.setTextColor(source ? context.getResources().getColor(R.color.color_cc2121) : context.getResources().getColor(R.color.color_666666));
        cb_time.setTextColor(time ? context.getResources().getColor(R.color.color_cc2121) : context.getResources().getColor(R.color.color_666666));
        cb_filter.setTextColor(filter ? context.getResources().getColor(R.color.color_cc2121) : context.getResources().getColor(R.color.color_666666));
        // The up arrow marks the box whose popup is open and the down arrow marks the rest.
        iv_source.setBackgroundResource(source ? R.mipmap.icon_ub_filter_up : R.mipmap.icon_ub_filter_down);
        iv_time.setBackgroundResource(time ? R.mipmap.icon_ub_filter_up : R.mipmap.icon_ub_filter_down);
        iv_filter.setBackgroundResource(filter ? R.mipmap.icon_ub_filter_up : R.mipmap.icon_ub_filter_down);
    }

    /**
     * 显示资金来源的筛选
     */
    private void showSourcePopuWindow() {
        // Built on first open and kept for later opens; the adapter still reads the sources field
        // whenever rows bind.
        if (null == popupWindow) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            LayoutInflater layoutInflater = (LayoutInflater) (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            View textEntryView = layoutInflater.inflate(R.layout.fragment_source_layout, null);
            RecyclerView recyclerView = textEntryView.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(new LinearAdapter());
            // WRAP_CONTENT in both directions, so this popup is only as wide as its rows, unlike
            // the time and filter popups, which span the full width.
            popupWindow = new PopupWindow(textEntryView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        popupWindow.setOutsideTouchable(true);
        // Focusable, so the outside tap that closes it is not handed on as well: a tap on the open
        // box closes the popup and leaves the box unchecked, instead of checking it again.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dismiss listener below is set after each show and replaces the previous one.
        popupWindow.showAsDropDown(ll_choose);
        // Every way of closing the popup, such as an outside tap or an item click, unchecks the box,
        // so the next tap opens it again, resets the bar's colors and arrows and sends
        // onCoverIsShow(false).
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                cb_source.setChecked(false);
                switchTextAndColor(false, false, false);
                if (onClickListener != null) {
                    onClickListener.onCoverIsShow(false);
                }
            }
        });
    }

    /**
     * 显示时间的筛选
     */
    private void showTimePopuWindow() {
        // Built once, so the two date texts persist between openings and a picked range is still
        // shown the next time.
        if (null == timePopupWindow) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            LayoutInflater layoutInflater = (LayoutInflater) (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            View textEntryView = layoutInflater.inflate(R.layout.fragment_time_layout, null);
            final TextView tv_left = textEntryView.findViewById(R.id.tv_left);
            final TextView tv_right = textEntryView.findViewById(R.id.tv_right);
            TextView tv_reset = textEntryView.findViewById(R.id.tv_reset);
            TextView tv_ok = textEntryView.findViewById(R.id.tv_ok);
            final FrameLayout fl_content = textEntryView.findViewById(R.id.fl_content);
            // Calendar.MONTH counts from 0, hence the +1: month index 2 is written as 3, with no
            // zero padding.
            tv_right.setText(c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日");
            // The first call creates the picker and binds its wheel to tv_left, so scrolling
            // writes the start date until the right tab is tapped; the view it returns is added to
            // fl_content only here.
            View contentView = getPickerContentView(tv_left);

            fl_content.addView(contentView);
            // The left tab starts highlighted because the wheel was just bound to tv_left.
            tv_left.setBackgroundResource(R.drawable.ub_filter_time_top_selected_bg);

            // 切换日期选择器当前写入的是开始时间还是结束时间
            tv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The returned view is ignored because the picker's view is already in
                    // fl_content; this call only points the wheel listener at tv_left.
                    getPickerContentView(tv_left);
                    tv_left.setBackgroundResource(R.drawable.ub_filter_time_top_selected_bg);
                    tv_right.setBackgroundResource(R.drawable.ub_filter_time_top_bg);
                }
            });
            tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getPickerContentView(tv_right);
                    tv_right.setBackgroundResource(R.drawable.ub_filter_time_top_selected_bg);
                    tv_left.setBackgroundResource(R.drawable.ub_filter_time_top_bg);
                }
            });

            tv_reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reset restores only the two labels, the end to today and the start to the
                    // prompt string; the picker wheels keep their positions.
                    tv_right.setText(c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日");
                    tv_left.setText(getResources().getString(R.string.ub_filter_time_choose_start_time));
                }
            });

            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no callback set, OK does nothing and the popup stays open.
                    if (onClickListener != null) {
                        // Using 00:00:00 on the start day and 23:59:59 on the end day covers both
                        // days whole: with the same day on both sides, endTime − startTime is
                        // 86,399,000 ms, which is 86,399 s after the division below.
                        String start = tv_left.getText().toString() + " 00:00:00";
                        String end = tv_right.getText().toString() + " 23:59:59";
                        long startTime = TimeUtil.getTime(start, "yyyy年MM月dd日 HH:mm:ss");
                        long endTime = TimeUtil.getTime(end, "yyyy年MM月dd日 HH:mm:ss");
                        // The same day on both sides passes because the start is earlier in that
                        // day; a start after the end shows a toast and leaves the popup open.
                        if (startTime > endTime) {
                            ToastUtils.showShort(getResources().getString(R.string.time_choose_error));
                        } else {
                            // 回调的时间单位为秒
                            onClickListener.onTimeClickListener(startTime / 1000, endTime / 1000);
                            // Dismissing below also runs the dismiss listener, which unchecks
                            // cb_time and sends onCoverIsShow(false) a second time.
                            onClickListener.onCoverIsShow(false);
                            if (timePopupWindow != null && timePopupWindow.isShowing()) {
                                timePopupWindow.dismiss();
                            }
                        }
                    }
                }
            });

            // Full width and as tall as its content, shown under ll_choose like the others.
            timePopupWindow = new PopupWindow(textEntryView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        timePopupWindow.setOutsideTouchable(true);
        timePopupWindow.setFocusable(true);
        timePopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        timePopupWindow.showAsDropDown(ll_choose);
        timePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                cb_time.setChecked(false);
                switchTextAndColor(false, false, false);
                if (onClickListener != null) {
                    onClickListener.onCoverIsShow(false);
                }
            }
        });
    }

    /**
     * 显示评级的筛选
     */
    private void showFilterPopuWindow() {
        if (null == filterPopupWindow) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            LayoutInflater layoutInflater = (LayoutInflater) (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            View textEntryView = layoutInflater.inflate(R.layout.fragment_filter_layout, null);
            RecyclerView recyclerView = textEntryView.findViewById(R.id.recyclerView);
            // Four columns, so six filters, for example, lay out as a row of 4 and a row of 2.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
            recyclerView.setAdapter(new GridAdapter());

            filterPopupWindow = new PopupWindow(textEntryView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        filterPopupWindow.setOutsideTouchable(true);
        filterPopupWindow.setFocusable(true);
        filterPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        filterPopupWindow.showAsDropDown(ll_choose);
        filterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                cb_filter.setChecked(false);
                switchTextAndColor(false, false, false);
                if (onClickListener != null) {
                    onClickListener.onCoverIsShow(false);
                }
            }
        });
    }

    /**
     * Lists sources in the source popup, one row per item showing its getValue text.
     */
    class LinearAdapter extends RecyclerView.Adapter<LinearAdapterViewHolder> {
        @Override
        public LinearAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(context, R.layout.layout_ub_filter_source_list_item, null);
            AutoUtils.auto(view);
            return new LinearAdapterViewHolder(view);
        }

        @Override
        public void onBindViewHolder(LinearAdapterViewHolder holder, final int position) {
            // The click listener is set again on every bind, so it always uses the position of the
            // current binding.
            holder.textView.setText(sources.get(position).getValue());
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // selectedSource starts at 0, so the first source is
                    // highlighted before any choice is made.
                    selectedSource = position;
                    if (onClickListener != null) {
                        onClickListener.onSourceClickListener(sources.get(position));
                        onClickListener.onCoverIsShow(false);
                    }
                    // Dismissing runs the popup's dismiss listener, which unchecks cb_source and
                    // resets the bar, so the host gets onCoverIsShow(false) from both places.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    // Rebinds every row so the new choice gets the highlight color and the
                    // previous one loses it.
                    notifyDataSetChanged();
                }
            });
            if (selectedSource == position) {
                holder.textView.setTextColor(context.getResources().getColor(R.color.color_cc2121));
            } else {
                holder.textView.setTextColor(context.getResources().getColor(R.color.color_666666));
            }
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty.
            return sources == null ? 0 : sources.size();
        }
    }

    /**
     * Shows filters in the rating popup grid, one cell per item showing its getRemark text.
     */
    class GridAdapter extends RecyclerView.Adapter<GridAdapterViewHolder> {
        @Override
        public GridAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(context, R.layout.layout_ub_filter_filter_grid_item, null);
            AutoUtils.auto(view);
            return new GridAdapterViewHolder(view);
        }

        @Override
        public void onBindViewHolder(GridAdapterViewHolder holder, final int position) {
            holder.textView.setText(filters.get(position).getRemark());
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // selectedFilter starts at 0, so the first filter is
                    // highlighted by default.
                    selectedFilter = position;
                    if (onClickListener != null) {
                        onClickListener.onFilterClickListener(filters.get(position));
                        onClickListener.onCoverIsShow(false);
                    }
                    if (filterPopupWindow != null && filterPopupWindow.isShowing()) {
                        filterPopupWindow.dismiss();
                    }
                    notifyDataSetChanged();
                }
            });

            // The selected cell gets white text on the selected background; every other cell gets
            // the normal text color and background.
            if (selectedFilter == position) {
                holder.textView.setTextColor(context.getResources().getColor(R.color.white));
                holder.textView.setBackground(context.getResources().getDrawable(R.drawable.ub_grid_select_bg));
            } else {
                holder.textView.setTextColor(context.getResources().getColor(R.color.color_333333));
                holder.textView.setBackground(context.getResources().getDrawable(R.drawable.ub_grid_normal_bg));
            }
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty.
            return filters == null ? 0 : filters.size();
        }
    }

    /**
     * Both holders expect their row layout to contain a TextView with id tv.
     */
    class LinearAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public LinearAdapterViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv);
        }
    }

    class GridAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public GridAdapterViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv);
        }
    }

    /**
     * 设置筛选器的数据
     *
     * @param activity        用于创建日期选择器
     * @param sources         来源筛选的数据
     * @param filters         评级筛选的数据，其中 tag 为 "wx" 的项会被移除
     * @param onClickListener 筛选器的点击事件监听
     */
    public void setData(Activity activity, List<UBFilterResponse.DataBean.TypeBean> sources, List<UBFilterResponse.DataBean.UbSourceBean> filters, OnClickListener onClickListener) {
        // The callback and activity are stored before initListener runs; activity is read later by
        // getPickerContentView to build the picker.
        this.onClickListener = onClickListener;
        this.activity = activity;
        this.sources = sources;
        // The list passed in is changed in place, so the caller's list also loses the removed
        // items; filters must not be null, since size() is called on it.
        for (int i = 0; i < filters.size(); i++) {
            if ("wx".equals(filters.get(i).getTag())) {
                filters.remove(i);
                // Stepping back keeps the index on the item shifted into slot i: for [a, wx, wx,
                // b], removing at 1 gives [a, wx, b], i drops to 0, the loop's i++ returns it to
                // 1, and the second wx is removed, leaving [a, b].
                i--;
            }
        }
        this.filters = filters;
        // Listeners are installed only here, so until setData runs, tapping a box checks it
        // without opening any popup.
        initListener();
    }

    /**
     * 筛选器的点击事件监听
     */
    public interface OnClickListener {
        void onSourceClickListener(UBFilterResponse.DataBean.TypeBean source);

        void onTimeClickListener(long startTime, long endTime);

        void onFilterClickListener(UBFilterResponse.DataBean.UbSourceBean filter);

        /**
         * True when a popup opens and false when one closes; one close can send false more than
         * once, for example from an item click and then from the dismiss listener.
         */
        void onCoverIsShow(boolean isShow);
    }

    /**
     * 时间筛选
     *
     * @param tv 滚动选择时写入所选日期的文本框
     * @return 日期选择器的内容视图
     */
    public View getPickerContentView(final TextView tv) {
        // Created once with the Activity from setData and reused; later calls only rebind the
        // listeners and return the same content view.
        if (picker == null) {
            picker = new DatePicker(activity);
            picker.setCanceledOnTouchOutside(true);
            picker.setUseWeight(true);
            picker.setLabel("", "", "");
            picker.setLabelTextColor(Color.parseColor("#333333"));
            picker.setDividerVisible(false);
            picker.setTextColor(Color.parseColor("#333333"), Color.parseColor("#999999"));
            // The selectable range runs from the first day of 2016 to the construction-time today,
            // with +1 for Calendar's zero-based months, and the selection starts at today.
            picker.setRangeEnd(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
            picker.setRangeStart(2016, 1, 1);

            picker.setSelectedItem(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
            picker.setResetWhileWheel(false);
        }
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {

            }
        });

        // The wheel listener is replaced on every call, so only the last TextView passed in
        // receives updates; this is how the two tabs switch the picker's target.
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
                // Each wheel callback joins its new value with the picker's other two current
                // values, so the text follows the wheels while they turn rather than waiting for a
                // confirmed pick.
                tv.setText(year + picker.getSelectedMonth() + picker.getSelectedDay());
            }

            @Override
            public void onMonthWheeled(int index, String month) {
                tv.setText(picker.getSelectedYear() + month + picker.getSelectedDay());
            }

            @Override
            public void onDayWheeled(int index, String day) {
                tv.setText(picker.getSelectedYear() + picker.getSelectedMonth() + day);
            }
        });
        // Each call returns the content view of the same picker; only the first call's result is
        // added to fl_content.
        return picker.getContentView();
    }

}
