/*
 * A ListView adapter for the user's bank cards that recycles row views through a ViewHolder stored
 * in each view's tag. Each row shows the bank name, the card type, the card number after
 * StringUtil masking, a default or not-default label, a background chosen from a colour name, and
 * a logo loaded with Glide. Tapping the not-default label passes that card to the owning
 * MyBankCardActivity's setDefault_Dialog, which is why the constructor takes that activity type
 * rather than any Context. setData swaps the list and redraws.
 */
package com.priroren.bee.newui.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priroren.bee.R;
import com.priroren.bee.newui.mine.activity.MyBankCardActivity;
import com.priroren.bee.newui.mine.bean.BankCardInfoBean;
import com.priroren.bee.utils.StringUtil;
import com.bumptech.glide.Glide;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class MyBankCardAdapter extends BaseAdapter {
    private List<BankCardInfoBean> list;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * The same object as context, held with its concrete type so that rows can call
     * setDefault_Dialog on it.
     */
    private MyBankCardActivity myactivity;

    public MyBankCardAdapter(MyBankCardActivity context, List<BankCardInfoBean> list) {
        this.context = context;
        myactivity = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list must be non-null here and after every setData call, because size() is called on
        // it directly.
        return list.size();
    }

    @Override
    public Object getItem(final int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it shifts whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated and its views are looked up only when there is no recycled view;
        // otherwise the holder is taken back from the tag and findViewById is skipped.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_bank_card, null);
            AutoUtils.auto(convertView);
            viewHolder = new ViewHolder();
            viewHolder.bank_card_bg_LinearLayout = convertView.findViewById(R.id.bank_card_bg_LinearLayout);
            viewHolder.bank_card_icon_imageview = convertView.findViewById(R.id.bank_card_icon_imageview);
            viewHolder.bank_card_name_textview = convertView.findViewById(R.id.bank_card_name_textview);
            viewHolder.bank_card_type_textview = convertView.findViewById(R.id.bank_card_type_textview);
            viewHolder.bank_card_num_textview = convertView.findViewById(R.id.bank_card_num_textview);
            viewHolder.item_default_title = convertView.findViewById(R.id.item_default_title);
            viewHolder.item_no_default_title = convertView.findViewById(R.id.item_no_default_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final BankCardInfoBean beansBean = list.get(position);
        viewHolder.bank_card_name_textview.setText(beansBean.getBankName());
        viewHolder.bank_card_type_textview.setText(beansBean.getCardName());
        // The number is shown only after it passes through StringUtil.bankCardReplaceWithStar, and
        // getCardNumber is never displayed directly.
        viewHolder.bank_card_num_textview.setText(StringUtil.bankCardReplaceWithStar(beansBean.getCardNumber()));
        // Visibility is set in both branches so that a recycled row doesn't keep the other card's
        // label. The click listener is set again on every non-default bind, so it always refers to
        // the card currently in that row.
        if (beansBean.isIs_defaul()) {
            viewHolder.item_default_title.setVisibility(View.VISIBLE);
            viewHolder.item_no_default_title.setVisibility(View.GONE);
        } else {
            viewHolder.item_default_title.setVisibility(View.GONE);
            viewHolder.item_no_default_title.setVisibility(View.VISIBLE);
            viewHolder.item_no_default_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myactivity.setDefault_Dialog(beansBean);
                }
            });
        }
        // Only the names red, blue, orange and green change the background. Any other or empty
        // name shows the row layout's own blue background, whatever card the row showed before.
        viewHolder.bank_card_bg_LinearLayout.setBackgroundResource(R.drawable.bg_gradient_color_bule);
        if (StringUtil.isNotNullStr(beansBean.getBackgroudColor())) {
            switch (beansBean.getBackgroudColor()) {
                case "red":
                    viewHolder.bank_card_bg_LinearLayout.setBackgroundResource(R.drawable.bg_gradient_color_red);
                    break;
                case "blue":
                    viewHolder.bank_card_bg_LinearLayout.setBackgroundResource(R.drawable.bg_gradient_color_bule);
                    break;
                case "orange":
                    viewHolder.bank_card_bg_LinearLayout.setBackgroundResource(R.drawable.bg_gradient_color_orange);
                    break;
                case "green":
                    viewHolder.bank_card_bg_LinearLayout.setBackgroundResource(R.drawable.bg_gradient_color_green);
                    break;
            }
        }
        // A failed load shows the fallback drawable. With no logo string a pending load for the
        // row's earlier card is cancelled and the fallback drawable shows.
        if (StringUtil.isNotNullStr(beansBean.getLogo())) {
            Glide.with(myactivity).load(beansBean.getLogo()).centerCrop().error(R.drawable.jianshe).into(viewHolder.bank_card_icon_imageview);
        } else {
            Glide.clear(viewHolder.bank_card_icon_imageview);
            viewHolder.bank_card_icon_imageview.setImageResource(R.drawable.jianshe);
        }
        return convertView;
    }

    public void setData(List<BankCardInfoBean> newlist) {
        list = newlist;
        notifyDataSetChanged();
    }

    /**
     * Static, so holders keep no reference to the adapter; they only cache the row's child views.
     */
    static
    class ViewHolder {
        LinearLayout bank_card_bg_LinearLayout;
        ImageView bank_card_icon_imageview;
        TextView bank_card_name_textview;
        TextView bank_card_type_textview;
        TextView bank_card_num_textview;
        TextView item_default_title;
        TextView item_no_default_title;
    }

}
