/*
 * An adapter for asset records. It turns each record's numeric source code into a category label
 * and an operation label, formats the creation time, and prints the amount to two decimals with a
 * sign chosen by sourceType. setData swaps the whole list and redraws it, and getItemCount treats
 * a null list as empty.
 */
package com.priroren.bee.newui.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priroren.bee.R;
import com.priroren.bee.newui.my.bean.AddAssetsRecordBean;
import com.priroren.bee.utils.TimeUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.DecimalFormat;
import java.util.List;

public class MyAssetListAdapter extends RecyclerView.Adapter<MyAssetListAdapter.MyAssetListAdapterViewHolder> {
    private List<AddAssetsRecordBean.DataBean> listMain;
    private final Context context;
    private int tab;

    public MyAssetListAdapter(List<AddAssetsRecordBean.DataBean> items, Context context, int tab) {
        this.listMain = items;
        this.context = context;
        this.tab = tab;
    }

    /**
     * The list reference is replaced, not copied, and every row is redrawn; passing null leaves
     * zero rows.
     */
    public void setData(List<AddAssetsRecordBean.DataBean> items){
        this.listMain = items;
        notifyDataSetChanged();
    }

    @Override
    public MyAssetListAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_my_asset_list_layout, null);
        // AutoUtils scaling is applied to the inflated row before the holder looks up its child
        // views.
        AutoUtils.auto(view);
        return new MyAssetListAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyAssetListAdapterViewHolder holder, int position) {
        // Codes 1 to 10 each set both labels. Codes 2 and 6 share a category but differ in
        // operation text. Any other code clears the category and shows a fallback text, so a
        // recycled row never keeps labels from an earlier record.
        switch (listMain.get(position).source){
            case 1:
                holder.tv_type.setText("签到");
                holder.tv_operate.setText("签到");
                break;
            case 2:
                holder.tv_type.setText("蜂窝");
                holder.tv_operate.setText("蜂窝每日领取");
                break;
            case 3:
                holder.tv_type.setText("团队");
                holder.tv_operate.setText("领取团队奖励");
                break;
            case 4:
                holder.tv_type.setText("投产");
                holder.tv_operate.setText("蜂池投产");
                break;
            case 5:
                holder.tv_type.setText("蜂池");
                holder.tv_operate.setText("蜂池每日释放");
                break;
            case 6:
                holder.tv_type.setText("蜂窝");
                holder.tv_operate.setText("购买蜂窝");
                break;
            case 7:
                holder.tv_type.setText("商城");
                holder.tv_operate.setText("商城购物(含手续费)");
                break;
            case 8:
                holder.tv_type.setText("冻结");
                holder.tv_operate.setText("冻结可售额度(次日到账)");
                break;
            case 9:
                holder.tv_type.setText("买入");
                holder.tv_operate.setText("交易买入");
                break;
            case 10:
                holder.tv_type.setText("卖出");
                holder.tv_operate.setText("交易卖出(含手续费)");
                break;
            default:
                holder.tv_type.setText("");
                holder.tv_operate.setText("未配置类别");
                break;
        }
        // createDate is passed to TimeUtil with a full date and seconds pattern.
        holder.tv_time.setText(TimeUtil.getFormatTimeString(listMain.get(position).createDate, "yyyy-MM-dd HH:mm:ss"));
        // The "0.00" pattern always prints two decimals, for example 2 becomes "2.00" and 3.456
        // becomes "3.46".
        DecimalFormat df = new DecimalFormat("0.00");
        // sourceType 0 gives a "+" prefix and 1 gives a "-" prefix; for any other value tv_count
        // is not set in this method.
        if (listMain.get(position).sourceType == 0){
            holder.tv_count.setText("+"+df.format(listMain.get(position).num));
        }else if (listMain.get(position).sourceType == 1){
            holder.tv_count.setText("-"+df.format(listMain.get(position).num));
        }
    }

    @Override
    public int getItemCount() {
        return listMain == null ? 0 : listMain.size();
    }

    class MyAssetListAdapterViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout rl_item;
        private final TextView tv_type;
        private final TextView tv_count;
        private final TextView tv_time;
        private final TextView tv_operate;

        public MyAssetListAdapterViewHolder(View itemView) {
            super(itemView);
            rl_item = itemView.findViewById(R.id.rl_item);
            tv_type = itemView.findViewById(R.id.tv_type);
            tv_count = itemView.findViewById(R.id.tv_count);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_operate = itemView.findViewById(R.id.tv_operate);
        }
    }
}
