/*
 * Shows a list of buy orders in a RecyclerView, one row per OrderListBean.DataBean with its count,
 * unit price and total price. The adapter keeps the list reference it is given rather than a copy,
 * and setData swaps that reference and redraws every row.
 */
package com.priroren.bee.newui.business.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priroren.bee.R;
import com.priroren.bee.newui.business.bean.OrderListBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class BuyListAdapter extends RecyclerView.Adapter<BuyListAdapter.BuyListAdapterViewHolder> {
    /**
     * May be null; getItemCount then reports zero rows.
     */
    private List<OrderListBean.DataBean> listMain;


    private final Context context;
    public BuyListAdapter(List<OrderListBean.DataBean> values, Context activity) {
        listMain = values;
        this.context = activity;
    }
    public void setData(List<OrderListBean.DataBean> values) {
        listMain = values;
        this.notifyDataSetChanged();
    }

    @Override
    public BuyListAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, then AutoUtils adjusts the view's sizes before the holder looks
        // up its child views.
        View view = View.inflate(context, R.layout.item_business_buy_list_layout,null);
        AutoUtils.auto(view);
        return new BuyListAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BuyListAdapterViewHolder holder, int position) {
        holder.tv_count.setText(listMain.get(position).getNum());
        // The currency sign goes after the number, for the unit price and the total alike.
        holder.tv_price.setText(listMain.get(position).getPrice()+"¥");
        holder.tv_total.setText(listMain.get(position).getTotalPrice()+"¥");

    }


    @Override
    public int getItemCount() {
        return listMain == null ? 0 : listMain.size();
    }

    /**
     * Holds the three text views of a row so binding does not search the layout again.
     */
    class BuyListAdapterViewHolder extends RecyclerView.ViewHolder  {
        private TextView tv_count;
        private TextView tv_price;
        private TextView tv_total;

        public BuyListAdapterViewHolder(View itemView) {
            super(itemView);
            tv_count = itemView.findViewById(R.id.tv_count);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_total = itemView.findViewById(R.id.tv_total);
        }

    }
}
