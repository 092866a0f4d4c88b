/*
 * Shows a list of grade entries in a RecyclerView and lets the user buy one. onBindViewHolder
 * fills each row from listMain with the grade label, profit, price and days, and wires the row's
 * button to a confirmation dialog. Confirming calls buyFw with the bound position. buyFw needs a
 * bound phone number from UserManager and otherwise opens BindPhoneActivity; with one, it sends
 * the entry's id to ApiService.honeyPurchase, and a true flag brings a toast and a MainEvent on
 * the default EventBus. setData can replace listMain at any time and redraws every row.
 */
package com.priroren.bee.newui.shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priroren.bee.R;
import com.priroren.bee.api.ApiService;
import com.priroren.bee.application.helper.UserManager;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.component.dialog.DialogBase;
import com.priroren.bee.newcomponent.ui.MainEvent;
import com.priroren.bee.newui.mine.activity.BindPhoneActivity;
import com.priroren.bee.newui.mine.bean.FlagBean;
import com.priroren.bee.newui.shop.bean.GradeListBean;
import com.priroren.bee.utils.ToastUtils;
import com.google.gson.JsonObject;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FwShopAdapter extends RecyclerView.Adapter<FwShopAdapter.FwShopAdapterViewHolder> {
    /**
     * Backing rows, held by reference and replaced as a whole by setData; may be null, which
     * getItemCount treats as zero rows.
     */
    private List<GradeListBean.DataBean> listMain;
    private final Context context;

    public FwShopAdapter(List<GradeListBean.DataBean> listMain, Context context) {
        this.listMain = listMain;
        this.context = context;
    }

    /**
     * Swaps in the caller's list object and redraws every row, so later changes the caller makes
     * to that list show on the next bind.
     */
    public void setData(List<GradeListBean.DataBean> list) {
        this.listMain = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FwShopAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, and passed to AutoUtils.auto before the holder looks up its
        // child views.
        View view = View.inflate(context, R.layout.item_fw_shop_list_layout, null);
        AutoUtils.auto(view);
        return new FwShopAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FwShopAdapterViewHolder holder, final int position) {
        // Grades 1 to 4 each get their own label; any other value, for example 0 or 5, falls to
        // the generic label.
        switch (listMain.get(position).getGrade()) {
            case 1:
                holder.tv_type.setText("一级蜂窝");
                break;
            case 2:
                holder.tv_type.setText("二级蜂窝");
                break;
            case 3:
                holder.tv_type.setText("三级蜂窝");
                break;
            case 4:
                holder.tv_type.setText("四级蜂窝");
                break;
            default:
                holder.tv_type.setText("蜂窝");
                break;
        }
        // Concatenating with an empty string turns the value into text for setText; price and days
        // get their unit suffixes the same way.
        holder.tv_income.setText(listMain.get(position).getProfit() + "");
        holder.tv_price.setText(listMain.get(position).getPrice() + "蜂蜜");
        holder.tv_count_down.setText(listMain.get(position).getDays() + "天");
        // The listener captures the position given to this bind, and buyFw reads listMain at that
        // index only when the user confirms.
        holder.tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is bought until the confirm button is pressed; the cancel button only
                // dismisses the dialog.
                new DialogBase(context).defSetContentTxt(context.getString(R.string.str_shop_sure_fw_tip)).defSetCancelBtn("取消", new DialogBase.OnButtonClickListener() {
                    @Override
                    public void onClick(DialogBase dialog) {
                        dialog.dismiss();

                    }
                }).defSetConfirmBtn(context.getString(R.string.str_buy), new DialogBase.OnButtonClickListener() {
                    @Override
                    public void onClick(DialogBase dialog) {
                        dialog.dismiss();
                        buyFw(position);
                    }
                }).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of a NullPointerException.
        return listMain == null ? 0 : listMain.size();
    }

    /**
     * Looks up the child views once per holder so that binding a row does no view lookups.
     */
    class FwShopAdapterViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_item;
        private TextView tv_type;
        private TextView tv_income;
        private TextView tv_price;
        private TextView tv_count_down;
        private ImageView tv_btn;

        public FwShopAdapterViewHolder(View itemView) {
            super(itemView);
            rl_item = itemView.findViewById(R.id.rl_item);
            tv_type = itemView.findViewById(R.id.tv_type);
            tv_income = itemView.findViewById(R.id.tv_income);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_count_down = itemView.findViewById(R.id.tv_count_down);
            tv_btn = itemView.findViewById(R.id.tv_btn);
        }
    }

    private void buyFw(int position) {
        // A null or empty bound phone number blocks the purchase: the user gets a toast and is
        // sent to BindPhoneActivity, and no request is made.
        if (TextUtils.isEmpty(UserManager.getInstance().getSignPhoneNum())) {
            ToastUtils.showShort("请先绑定手机号!");
            context.startActivity(new Intent(context, BindPhoneActivity.class));
        } else {
            JsonObject param = new JsonObject();
            // Only the entry's id goes into the request; price and grade are not sent.
            param.addProperty("honeyId", listMain.get(position).getId());
            ApiService.honeyPurchase(new ApiSubscriber<FlagBean>() {
                @Override
                public void onResult(FlagBean flagBean) {
                    super.onResult(flagBean);
                    // A false flag ends silently, with no toast and no event.
                    if (flagBean.getData().isFlag()) {
                        ToastUtils.showShort("购买成功");
                        // Broadcasts the "zc_fw" event on the default EventBus so subscribers
                        // elsewhere can react to the purchase.
                        EventBus.getDefault().post(new MainEvent("zc_fw"));
                    }
                }
            }, param);
        }
    }
}
