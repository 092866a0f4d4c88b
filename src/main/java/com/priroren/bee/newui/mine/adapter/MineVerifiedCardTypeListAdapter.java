/*
 * A RecyclerView adapter that shows card-type values as a single text row each. The row at index
 * posi is drawn red and every other row grey. A tap only reports the row's position to the
 * listener; the caller decides whether to call setSelector, which stores the new index and rebinds
 * every row.
 */
package com.priroren.bee.newui.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priroren.bee.R;
import com.priroren.bee.newui.mine.bean.MineVerifiedCardTypeBean;

import java.util.List;

public class MineVerifiedCardTypeListAdapter extends RecyclerView.Adapter<MineVerifiedCardTypeListAdapter.MineVerifiedCardTypeHodler> {

    private final Context context;
    private final List<MineVerifiedCardTypeBean.DataBean> data;




    /**
     * Defaults to 0, so the first row is highlighted until setSelector is called; the field is
     * public and can be changed without triggering a redraw.
     */
    public int posi = 0;
    public MineVerifiedCardTypeListAdapter(Context context, List<MineVerifiedCardTypeBean.DataBean> data) {
        this.context=context;
        this.data=data;
    }

    @Override
    public MineVerifiedCardTypeHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.mine_verified_card_type_list_layout, null);
        return new MineVerifiedCardTypeHodler(view);
    }

    @Override
    public void onBindViewHolder(MineVerifiedCardTypeHodler holder, final int position) {
        holder.tv.setText(data.get(position).getValue());
        // The listener captures the position given at bind time, and taps do nothing while no
        // listener has been set.
        holder.tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null){
                    onItemClickListener.OnItemClick(position);
                }
            }
        });
        // Both branches set a color because holders are recycled, and a row would otherwise keep
        // the red of an earlier selected position.
        if (posi == position){
            holder.tv.setTextColor(context.getResources().getColor(R.color.color_cc2121));
        }else {
            holder.tv.setTextColor(context.getResources().getColor(R.color.color_666666));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return data != null ? data.size() : 0 ;
    }
    public void setSelector(int posi){
        this.posi = posi;
        // Every row is rebound, so the previously selected row goes back to grey and the new one
        // turns red.
        notifyDataSetChanged();
    }

    public interface OnItemClickListener{
        void OnItemClick(int position);
    }

    public OnItemClickListener onItemClickListener;
    public void setOnItemclickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    class MineVerifiedCardTypeHodler extends RecyclerView.ViewHolder {

        private final TextView tv;

        public MineVerifiedCardTypeHodler(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv);
        }
    }
}
