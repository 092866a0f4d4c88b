/*
 * Binds a list of order records to RecyclerView rows, choosing each row's status label, action
 * button, arrow and countdown from the record's status code and the tab index given at
 * construction. A row whose status is 1 or 2 and still has time left from updateDate sets the
 * record's isTimer flag. It also starts a background thread, if the adapter flag is clear, that
 * posts a runnable to the handler once a second. That runnable redraws the list, so each countdown
 * is recomputed when its row is bound again. Tapping a row or its button opens a buy or sale
 * detail screen chosen by tab, or, for status 0, confirms and cancels the order through
 * ApiService.
 */
package com.priroren.bee.newui.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priroren.bee.R;
import com.priroren.bee.api.ApiService;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.component.dialog.DialogBase;
import com.priroren.bee.newcomponent.ui.MainEvent;
import com.priroren.bee.newui.business.activity.MyOrderBuyDetailActivity;
import com.priroren.bee.newui.business.activity.MyOrderListActivity;
import com.priroren.bee.newui.business.activity.MyOrderSaleDetailActivity;
import com.priroren.bee.newui.business.bean.MyOrderListBean;
import com.priroren.bee.newui.mine.bean.FlagBean;
import com.priroren.bee.utils.TimeUtil;
import com.priroren.bee.utils.ToastUtils;
import com.google.gson.JsonObject;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyBuyListAdapter extends RecyclerView.Adapter<MyBuyListAdapter.MyBuyListAdapterViewHolder> {

    /**
     * Held by reference, not copied. Binding, the refresh runnable and cancelOrder all read this
     * same list, and cancelOrder removes from it, so the caller's list loses cancelled orders too.
     */
    private List<MyOrderListBean.DataBean> listMain;
    private final Context context;
    /**
     * With tab 1, taps open the sale detail screen and counting status-2 rows show the confirm
     * button. With tab 0, counting status-1 rows can be tapped and show the arrow.
     */
    private int tab;

    public MyBuyListAdapter(List<MyOrderListBean.DataBean> list, Context context, int tab) {
        this.listMain = list;
        this.context = context;
        this.tab = tab;
    }


    /**
     * Replaces the list and redraws every row; a null list shows zero rows through getItemCount.
     */
    public void setData(List<MyOrderListBean.DataBean> list) {
        listMain = list;
        notifyDataSetChanged();
    }

    @Override
    public MyBuyListAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_business_my_buy_list_layout, null);
        AutoUtils.auto(view);
        return new MyBuyListAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyBuyListAdapterViewHolder holder, final int position) {


        // Each case sets every view it touches because holders are reused and would otherwise keep
        // an earlier row's values. A status outside 0 to 4 matches no case, so its views stay as
        // last bound.
        switch (listMain.get(position).status) {
            case 0://待匹配
                holder.tv_status.setText("待匹配");
                holder.tv_status.setTextColor(Color.parseColor("#3F58D9"));
                holder.tv_btn.setText("取消挂单");
                holder.tv_btn.setTextColor(Color.parseColor("#3F58D9"));
                holder.tv_btn.setVisibility(View.VISIBLE);
                holder.tv_btn.setBackgroundResource(R.drawable.shape_btn_circle_blue);
                holder.iv_right.setVisibility(View.GONE);

                holder.ll_count_down.setVisibility(View.GONE);
                holder.rl_item.setEnabled(false);

                // Clearing the record's flag keeps the refresh runnable from notifying this row.
                listMain.get(position).isTimer = false;
                break;
            case 1://匹配成功
                // An empty result means the two-hour window from updateDate has run out or the
                // time could not be read, so the row is shown as failed.
                String countTime1 = getCountDownTime(listMain.get(position).updateDate);
                if (TextUtils.isEmpty(countTime1)) {//交易失败
                    holder.tv_status.setText("交易失败");
                    holder.tv_status.setTextColor(Color.parseColor("#FFA520"));
                    holder.tv_btn.setText("");
                    holder.tv_btn.setVisibility(View.GONE);
                    holder.iv_right.setVisibility(View.GONE);

                    holder.ll_count_down.setVisibility(View.GONE);
                    holder.rl_item.setEnabled(false);
                } else {
                    holder.tv_status.setText("匹配成功");
                    holder.tv_status.setTextColor(Color.parseColor("#3F58D9"));
                    holder.tv_btn.setText("待付款");
                    holder.tv_btn.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.tv_btn.setBackgroundResource(R.drawable.ripple_btn_confirm_blue);
                    holder.tv_btn.setVisibility(View.VISIBLE);

                    holder.ll_count_down.setVisibility(View.VISIBLE);
                    holder.tv_count_down.setText(countTime1);
                    // Only tab 0 makes a pending-payment row tappable. Other tabs also hide the
                    // button that was just made visible.
                    if (tab == 0) {
                        holder.rl_item.setEnabled(true);
                        holder.iv_right.setVisibility(View.VISIBLE);
                    } else {
                        holder.rl_item.setEnabled(false);
                        holder.iv_right.setVisibility(View.GONE);
                        holder.tv_btn.setVisibility(View.GONE);
                    }

                    // The thread is started only while the adapter flag is clear; the flag is set
                    // first, so later binds in the same pass start nothing more.
                    listMain.get(position).isTimer = true;
                    if (isTimer == false) {
                        isTimer = true;
                        new Thread(new MyCountDownTimer()).start();
                    }

                }
                break;
            case 2://交易完成---待确认
                // For status 2 an empty countdown means the window has closed, so the row shows as
                // completed and stays tappable.
                String countTime2 = getCountDownTime(listMain.get(position).updateDate);
                if (TextUtils.isEmpty(countTime2)) {//交易完成
                    holder.tv_status.setText("交易完成");
                    holder.tv_status.setTextColor(Color.parseColor("#ADAAAB"));
                    holder.tv_btn.setText("");
                    holder.tv_btn.setVisibility(View.GONE);
                    holder.iv_right.setVisibility(View.VISIBLE);

                    holder.ll_count_down.setVisibility(View.GONE);
                    holder.rl_item.setEnabled(true);

                    listMain.get(position).isTimer = false;
                } else {//待确认
                    holder.tv_status.setText("待确认");
                    holder.tv_status.setTextColor(Color.parseColor("#3F58D9"));
                    holder.tv_btn.setText("确认");
                    holder.tv_btn.setVisibility(View.VISIBLE);
                    holder.tv_btn.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.tv_btn.setBackgroundResource(R.drawable.ripple_btn_confirm_blue);
                    holder.iv_right.setVisibility(View.VISIBLE);

                    holder.ll_count_down.setVisibility(View.VISIBLE);
                    holder.tv_count_down.setText(getCountDownTime(listMain.get(position).updateDate));
                    holder.rl_item.setEnabled(true);
                    // The confirm button of a counting status-2 row is offered only on tab 1.
                    if (tab == 1) {
                        holder.tv_btn.setVisibility(View.VISIBLE);
                    } else {
                        holder.tv_btn.setVisibility(View.GONE);
                    }

                    listMain.get(position).isTimer = true;
                    if (isTimer == false) {
                        isTimer = true;
                        new Thread(new MyCountDownTimer()).start();
                    }
                }
                break;
            case 3://交易失败
                holder.tv_status.setText("交易失败");
                holder.tv_status.setTextColor(Color.parseColor("#FFA520"));
                holder.tv_btn.setText("");
                holder.tv_btn.setVisibility(View.GONE);
                holder.iv_right.setVisibility(View.GONE);

                holder.ll_count_down.setVisibility(View.GONE);
                holder.rl_item.setEnabled(false);

                listMain.get(position).isTimer = false;
                break;
            case 4://交易成功
                holder.tv_status.setText("交易完成");
                holder.tv_status.setTextColor(Color.parseColor("#ADAAAB"));
                holder.tv_btn.setText("");
                holder.tv_btn.setVisibility(View.GONE);
                holder.iv_right.setVisibility(View.VISIBLE);

                holder.ll_count_down.setVisibility(View.GONE);
                holder.rl_item.setEnabled(true);

                listMain.get(position).isTimer = false;
                break;
        }

        // createDate is turned into a string by appending it to an empty string before TimeUtil
        // formats it with the given pattern.
        holder.tv_order_time.setText("订单时间：" + TimeUtil.timeStampToDate(listMain.get(position).createDate + "", "yyyy-MM-dd HH:mm:ss"));
        holder.tv_count.setText(listMain.get(position).num + "");
        holder.tv_price.setText(listMain.get(position).price + "¥");
        DecimalFormat df = new DecimalFormat("0.00");
        // Totals always show two decimals, so 12.5 becomes "12.50¥", while the price is printed as
        // its plain string form.
        holder.tv_total.setText(df.format(listMain.get(position).totalPrice) + "¥");

        // The listener uses the position captured at bind time. Each list change made by this
        // adapter redraws all rows, which binds the listeners again with current positions.
        holder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                Intent detailIntent = new Intent(context, MyOrderBuyDetailActivity.class);
                if (tab == 1) {
                    detailIntent = new Intent(context, MyOrderSaleDetailActivity.class);
                }
                // The whole record goes to the detail screen as the "bean" extra, under the same
                // key for both detail screens.
                bundle.putSerializable("bean", listMain.get(position));
                detailIntent.putExtras(bundle);
                context.startActivity(detailIntent);
            }
        });

        holder.tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status 0 asks before cancelling, and statuses 1 and 2 open the same detail
                // screen as a row tap. Any other status does nothing.
                switch (listMain.get(position).status) {
                    case 0://取消挂单
                        // The context must be a MyOrderListActivity, or this cast throws
                        // ClassCastException when the button is tapped.
                        new DialogBase((MyOrderListActivity) context).defSetContentTxt("确认取消挂单").defSetCancelBtn("取消", new DialogBase.OnButtonClickListener() {

                            @Override
                            public void onClick(DialogBase dialogBase) {
                                dialogBase.dismiss();
                            }
                        }).defSetConfirmBtn("确认", new DialogBase.OnButtonClickListener() {
                            @Override
                            public void onClick(DialogBase dialogBase) {
                                dialogBase.dismiss();
                                // The order is cancelled only after the confirm button; the cancel
                                // button just closes the dialog.
                                cancelOrder(position);
                            }
                        }).show();
                        break;
                    case 1://待付款
                    case 2://待确认
                        Bundle bundle = new Bundle();
                        Intent detailIntent = new Intent(context, MyOrderBuyDetailActivity.class);
                        if (tab == 1) {
                            detailIntent = new Intent(context, MyOrderSaleDetailActivity.class);
                        }
                        bundle.putSerializable("bean", listMain.get(position));
                        detailIntent.putExtras(bundle);
                        context.startActivity(detailIntent);
                        break;
                }
            }
        });

    }

    /**
     * 计算订单失效剩余时间
     */
    private String getCountDownTime(Long createTime) {
        // A null updateDate throws during unboxing inside this try, and the catch turns that into
        // the empty result.
        try {

            int oneHour = 60 * 60;//一小时的秒数
            int twoHour = oneHour * 2;//两小时的秒数
            long nowTime = System.currentTimeMillis();
            // An updateDate 30 minutes 5 seconds ago gives totalSecond 1805 and leaveSecond 7200 -
            // 1805 = 5395.
            int totalSecond = (int) ((nowTime - createTime) / 1000);
            int leaveSecond = twoHour - totalSecond;
            if (leaveSecond <= 0) {
                return "";
            }

            // Integer division makes this true only for 10800 or more seconds left, which happens
            // only when updateDate is over an hour in the future; such rows get no countdown.
            if (Math.floor((leaveSecond / 3600)) > 2) {
                return "";

            } else {
                // With 5395 seconds: second 55, leaveSecond 5340, then 89 minutes, minute 29,
                // leaveSecond 60, hour 1. That yields "01:29:55".
                int second = leaveSecond % 60;
                leaveSecond -= second;
                int minute = 0;
                int hour = 0;
                if (leaveSecond > 0) {
                    leaveSecond /= 60;
                    minute = leaveSecond % 60;
                    leaveSecond -= minute;
                    if (leaveSecond > 0) {
                        hour = leaveSecond / 60;
                    }
                }

                return autoGenericCode(hour, 2) + ":" + autoGenericCode(minute, 2) + ":" + autoGenericCode(second, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 自动化生成需要位数的字符串
     *
     * @param strLength 需要得到字符串的位数
     */
    private String autoGenericCode(int code, int strLength) {
        // Pads on the left with zeros up to strLength, so 7 becomes "07". A value already that
        // long, such as 123 or -5, is returned unchanged.
        String result = "" + code;
        int strLen = result.length();
        if (strLen < strLength) {
            while (strLen < strLength) {
                StringBuffer sb = new StringBuffer();
                sb.append("0").append(result);// 左补0
                result = sb.toString();
                strLen = result.length();
            }
        }
        return result;
    }

    //取消挂单
    private void cancelOrder(final int position) {
        JsonObject jsonObject = new JsonObject();
        final MyOrderListBean.DataBean bean = listMain.get(position);
        // The request body carries only the order's id under "orderId".
        jsonObject.addProperty("orderId", bean.id);
        ApiService.myDeleteOrder(new ApiSubscriber<FlagBean>() {
            @Override
            public void onResult(FlagBean flagBean) {
                super.onResult(flagBean);
                // If the server reports false, the list is left as it was and no message is shown.
                if (flagBean.data.isFlag()) {
                    ToastUtils.showShort("挂单取消成功!");
                    // This removes the order that was cancelled, wherever the list holds it now.
                    // The whole list is then redrawn, so every remaining row is bound again with
                    // its new position.
                    listMain.remove(bean);
                    notifyDataSetChanged();
                    if (tab == 1) {
                        // On tab 1 a MainEvent with "zc" is posted on the default EventBus, so
                        // subscribers elsewhere can react to the cancellation.
                        EventBus.getDefault().post(new MainEvent("zc"));
                    }
                }

            }
        }, jsonObject);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView asks for no rows.
        return listMain == null ? 0 : listMain.size();
    }

    /**
     * Adapter-level flag for the refresh thread. removeTimer clears it, which ends the loop; the
     * next bind of a counting row starts the thread again.
     */
    private volatile Boolean isTimer = false;
    /**
     * Created while the adapter is built, the handler is bound to that thread's Looper. The
     * runnable therefore runs there, which is the UI thread when the adapter is built on it.
     */
    private Handler mHandler = new Handler();
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Each tick stamps tempDate on every counting record and notifies its row, so those
            // rows are bound again with a fresh countdown.
            for (int i = 0; i < listMain.size(); i++) {
                if (listMain.get(i).isTimer) {
                    listMain.get(i).tempDate = System.currentTimeMillis();
                    notifyItemChanged(i);
                }
            }
            // The full redraw after the per-row notices binds all rows again, counting or not.
            notifyDataSetChanged();
        }
    };

    class MyCountDownTimer implements Runnable {
        @Override
        public void run() {
            // The flag is checked once a second, after each sleep. The thread posts one runnable
            // per pass until removeTimer clears the flag.
            while (isTimer) {
                mHandler.post(runnable);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 移除刷新回调
     */
    public void removeTimer() {
        // Clearing the flag lets the loop end after its current sleep. Removing callbacks drops a
        // runnable already queued but not yet run.
        isTimer = false;
        if ((mHandler != null) && (runnable != null)) {
            mHandler.removeCallbacks(runnable);
        }
    }

    /**
     * Looks up each child view by id once per inflated row so binding can set them directly.
     */
    class MyBuyListAdapterViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_order_time;
        private RelativeLayout rl_item;
        private TextView tv_count;
        private TextView tv_price;
        private TextView tv_total;
        private LinearLayout ll_count_down;
        private TextView tv_count_down;
        private TextView tv_status;
        private TextView tv_btn;
        private ImageView iv_right;

        public MyBuyListAdapterViewHolder(View itemView) {
            super(itemView);
            rl_item = itemView.findViewById(R.id.rl_item);
            tv_order_time = itemView.findViewById(R.id.tv_order_time);
            tv_count = itemView.findViewById(R.id.tv_count);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_total = itemView.findViewById(R.id.tv_total);
            ll_count_down = itemView.findViewById(R.id.ll_count_down);
            tv_count_down = itemView.findViewById(R.id.tv_count_down);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_btn = itemView.findViewById(R.id.tv_btn);
            iv_right = itemView.findViewById(R.id.iv_right);
        }
    }
}
