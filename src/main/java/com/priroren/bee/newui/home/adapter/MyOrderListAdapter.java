/*
 * Shows order records in a RecyclerView. Each row shows the order id, goods name, order date,
 * rounded goods image, price and a shipping-status label. setData swaps the list and redraws every
 * row.
 */
package com.priroren.bee.newui.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priroren.bee.R;
import com.priroren.bee.application.glide.GlideUtil;
import com.priroren.bee.newui.business.bean.MyGoodsRecordBean;
import com.priroren.bee.utils.TimeUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class MyOrderListAdapter extends RecyclerView.Adapter<MyOrderListAdapter
        .MyOrderListAdapterViewHolder> {
    private final Context context;
    /**
     * May be null; getItemCount treats null as empty.
     */
    private List<MyGoodsRecordBean.DataBean> listMain;

    public MyOrderListAdapter(List<MyGoodsRecordBean.DataBean> items, Context context) {
        this.listMain = items;
        this.context = context;
    }

    /**
     * Keeps the caller's list itself rather than a copy, then redraws every row.
     */
    public void setData(List<MyGoodsRecordBean.DataBean> items) {
        this.listMain = items;
        this.notifyDataSetChanged();
    }

    @Override
    public MyOrderListAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent and then passed through AutoUtils.auto before being
        // wrapped in a holder.
        View view = View.inflate(context, R.layout.item_home_shopping_my_order_list_layout, null);
        AutoUtils.auto(view);
        return new MyOrderListAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyOrderListAdapterViewHolder holder, int position) {
        holder.tv_order_no.setText("订单号 " + listMain.get(position).id);
        holder.tv_title.setText(listMain.get(position).goodsName);
        // createDate is turned into a string by concatenation and formatted by TimeUtil as a
        // yyyy-MM-dd date.
        holder.tv_time.setText("下单时间：" + TimeUtil.timeStamp3Date("" + listMain.get(position)
                .createDate, "yyyy-MM-dd"));
        GlideUtil.loadAppRoundImage(context, listMain.get(position).goodsImg, holder.iv_image);
        holder.tv_price.setText(listMain.get(position).goodsPrice + "蜂蜜");
        // Status 0 shows "awaiting shipment" and 1 shows "shipped". Any other value sets no text,
        // so a rebound holder keeps its previous status text.
        switch (listMain.get(position).orderStatus) {
            case 0:
                holder.tv_status.setText("待发货");
                break;
            case 1:
                holder.tv_status.setText("已发货");
                break;
        }
    }

    @Override
    public int getItemCount() {
        return listMain == null ? 0 : listMain.size();
    }

    class MyOrderListAdapterViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_item;
        private ImageView iv_image;
        private TextView tv_title;
        private TextView tv_price;
        private TextView tv_order_no;
        private TextView tv_status;
        private TextView tv_time;

        public MyOrderListAdapterViewHolder(View itemView) {
            super(itemView);
            ll_item =  itemView.findViewById(R.id.ll_item);
            iv_image =  itemView.findViewById(R.id.iv_image);
            tv_title =  itemView.findViewById(R.id.tv_title);
            tv_price =  itemView.findViewById(R.id.tv_price);
            tv_order_no =  itemView.findViewById(R.id.tv_order_no);
            tv_status =  itemView.findViewById(R.id.tv_status);
            tv_time =  itemView.findViewById(R.id.tv_time);
        }

    }
}
