/*
 * Shows a list of goods in a RecyclerView and runs the purchase flow from each row's buy button.
 * onBindViewHolder fills a row from listMain and attaches a click handler that opens a
 * confirmation dialog. Confirming calls checkAddress, which fetches the user's address and calls
 * buyFw only when a consignee address is present. buyFw requires a bound phone number before it
 * sends the purchase request, and on a true success flag it posts a MainEvent on the EventBus. A
 * missing address or phone opens the matching screen instead of buying.
 */
package com.priroren.bee.newui.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priroren.bee.R;
import com.priroren.bee.api.ApiService;
import com.priroren.bee.application.glide.GlideUtil;
import com.priroren.bee.application.helper.UserManager;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.component.dialog.DialogBase;
import com.priroren.bee.newcomponent.ui.MainEvent;
import com.priroren.bee.newui.home.bean.GoodsListBean;
import com.priroren.bee.newui.mine.activity.BindPhoneActivity;
import com.priroren.bee.newui.mine.bean.FlagBean;
import com.priroren.bee.newui.my.activity.MyAddressActivity;
import com.priroren.bee.newui.my.bean.AddressDetailBean;
import com.priroren.bee.utils.ToastUtils;
import com.google.gson.JsonObject;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShoppingAdapter extends RecyclerView.Adapter<ShoppingAdapter.ShoppingAdapterViewHolder> {


    private final Context context;
    /**
     * May be null: getItemCount then reports 0, so RecyclerView never calls onBindViewHolder,
     * which indexes this list without a null check.
     */
    private List<GoodsListBean.DataBean> listMain;


    public ShoppingAdapter(List<GoodsListBean.DataBean> listMain, Context context) {
        this.listMain = listMain;
        this.context = context;
    }

    /**
     * Keeps the passed reference instead of copying it, and notifyDataSetChanged rebinds every
     * visible row.
     */
    public void setData(List<GoodsListBean.DataBean> listMain){
        this.listMain = listMain;
        notifyDataSetChanged();
    }


    @Override
    public ShoppingAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_home_shopping_list_layout, null);
        AutoUtils.auto(view); // 要在inflate的时候，以不填充parent的方式填充
        return new ShoppingAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShoppingAdapterViewHolder holder, final int position) {
        holder.tv_title.setText(listMain.get(position).goodsName);
        holder.tv_desc.setText(listMain.get(position).goodsDescript);
        // The Integer price is concatenated with a fixed text suffix, so a null goodsPrice would
        // appear as "null" followed by that suffix.
        holder.tv_price.setText(listMain.get(position).goodsPrice+"蜂蜜");
        GlideUtil.loadAppRoundImage(context,listMain.get(position).goodsImg,holder.iv_image);
        // Read once at bind time into a final local so the anonymous listeners below can capture
        // it.
        final Long goodsId = listMain.get(position).id;
        //购买
        holder.tv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogBase(context)
                        .defSetContentTxt(context.getString(R.string.str_shop_sure_fw_tip))
                        .defSetCancelBtn("取消", new DialogBase.OnButtonClickListener() {
                            @Override
                            public void onClick(DialogBase dialog) {
                                dialog.dismiss();
                            }
                        })
                        .defSetConfirmBtn(context.getString(R.string.str_buy), new DialogBase.OnButtonClickListener() {
                            @Override
                            public void onClick(DialogBase dialog) {
                                dialog.dismiss();
                                // The goods id is the one bound to this row, so a list replaced
                                // while the dialog is open does not change what is bought.
                                checkAddress(goodsId);
                            }
                        })
                        .show();

            }
        });

    }

    @Override
    public int getItemCount() {
        return listMain == null ? 0 : listMain.size();
    }

    class ShoppingAdapterViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_image;
        private TextView tv_title;
        private TextView tv_desc;
        private TextView tv_price;
        private TextView tv_buy;
        private RelativeLayout rl_item;

        public ShoppingAdapterViewHolder(View itemView) {
            super(itemView);
            rl_item = itemView.findViewById(R.id.rl_item);
            iv_image = itemView.findViewById(R.id.iv_image);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            tv_buy = itemView.findViewById(R.id.tv_buy);

        }
    }

    /**
     * 购买服务站
     */
    private void buyFw(Long goodsId){

        // This check runs only after checkAddress has found an address, so a user who has neither
        // is sent to the address screen first and sees this prompt on a later attempt.
        if (TextUtils.isEmpty(UserManager.getInstance().getSignPhoneNum())) {
            ToastUtils.showShort("请先绑定手机号!");
            context.startActivity(new Intent(context, BindPhoneActivity.class));
        } else {
            JsonObject jsonObject = new JsonObject();
            // The request body holds the single key goodsId; for the sample item with id 1 it is
            // {"goodsId":1}.
            jsonObject.addProperty("goodsId",goodsId);
            ApiService.goodsPurchase(new ApiSubscriber<FlagBean>() {
                @Override
                public void onResult(FlagBean result) {
                    super.onResult(result);
                    // Only a true flag produces feedback here; a false flag shows no message from
                    // this method.
                    if (result.data.isFlag()){
                        ToastUtils.showShort("购买成功，系统快马加鞭安排发货！");
                        // Broadcasts to any EventBus subscriber of MainEvent, so other screens can
                        // react to the completed purchase.
                        EventBus.getDefault().post(new MainEvent("zc"));
                    }

                }
            }, jsonObject);
        }

    }

    /**
     * First step after the dialog is confirmed: the address request is asynchronous, and the
     * purchase starts only inside its result callback, so nothing is bought before the address is
     * known.
     */
    private void checkAddress(final Long id){

        ApiService.addressDetail(new ApiSubscriber<AddressDetailBean>() {
            @Override
            public void onResult(AddressDetailBean result) {
                super.onResult(result);
                // A null response, a null data object or an empty consigneeAddress all count as
                // having no address.
                if (result == null || result.data == null || TextUtils.isEmpty(result.data.consigneeAddress)) {
                    ToastUtils.showShort("请先填写收货地址.");
                    context.startActivity(new Intent(context, MyAddressActivity.class));
                } else {
                    buyFw(id);
                }
            }

        });
    }

}
