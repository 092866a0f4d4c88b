/*
 * Shows the detail of one sale order and lets the seller confirm that payment arrived. onCreate
 * calls initView, initListener and initData in that order: initView reads the order passed in the
 * launching Intent and binds the views, and both later steps rely on that. initData asks the
 * server for the order detail. On reply it fills the status, count, amount and time from the
 * passed order, and the counterparty's name, phone and payment image from the reply. Clicks copy
 * the phone, open the payment image full size, or, after a dialog, call submitData, which confirms
 * the order on the server, posts an EventBus event and closes the screen.
 */
package com.priroren.bee.newui.business.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.priroren.bee.R;
import com.priroren.bee.api.ApiService;
import com.priroren.bee.application.activity.BaseActivity;
import com.priroren.bee.application.glide.GlideUtil;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.component.dialog.DialogBase;
import com.priroren.bee.newcomponent.ui.MainEvent;
import com.priroren.bee.newui.business.bean.MyOrderDetailBean;
import com.priroren.bee.newui.business.bean.MyOrderListBean;
import com.priroren.bee.newui.mine.bean.FlagBean;
import com.priroren.bee.utils.TimeUtil;
import com.priroren.bee.utils.ToastUtils;
import com.priroren.bee.widget.OnTitleBarClickListener;
import com.priroren.bee.widget.XxsTitleBar;
import com.google.gson.JsonObject;
import com.yanzhenjie.sofia.Sofia;

import org.greenrobot.eventbus.EventBus;

public class MyOrderSaleDetailActivity extends BaseActivity implements OnTitleBarClickListener, View.OnClickListener  {
    private XxsTitleBar mTitleBar;
    private static final String TAG = MyOrderSaleDetailActivity.class.getSimpleName();
    private TextView tv_count;
    private TextView tv_status;
    private TextView tv_money;
    private TextView tv_order_time;
    private TextView tv_other_name;
    private TextView tv_other_phone;
    private TextView tv_btn_copy;
    private ImageView iv_buy;
    private Button bt_ok;
    /**
     * Order passed in by the launching screen; its id keys both server requests, and its own
     * status, count, price and date drive the display rather than the reply's.
     */
    private MyOrderListBean.DataBean dataBean;
    /**
     * Payment image URL from the detail reply; it stays null until the reply arrives, so a tap on
     * the image before then passes null to the viewer.
     */
    private String imgageUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_sale_detail);
        // Lets the content draw under the status bar and switches the status bar icons to dark.
        Sofia.with(this).invasionStatusBar().statusBarDarkFont();
        // initView must run first because the listener and data steps dereference the views and
        // dataBean it assigns.
        initView();
        initListener();
        initData();
    }

    private void initData() {
        JsonObject jsonObject = new JsonObject();
        // The server looks the detail up by the id of the order passed in.
        jsonObject.addProperty("orderId",dataBean.id);
        ApiService.myOrderDetail(new ApiSubscriber<MyOrderDetailBean>() {
            @Override
            public void onResult(MyOrderDetailBean result) {
                super.onResult(result);
                //状态 0：待匹配 1：匹配成功   2：待确认  3：交易失败  4：交易完成
                switch (dataBean.status){
                    case 0:
                        tv_status.setText("待匹配");
                        bt_ok.setVisibility(View.GONE);
                        break;
                    case 1:
                        tv_status.setText("匹配成功,待付款");
                        bt_ok.setVisibility(View.GONE);
                        break;
                    case 2:
                        tv_status.setText("待确认");
                        bt_ok.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        tv_status.setText("交易失败");
                        bt_ok.setVisibility(View.GONE);
                        break;
                    case 4:
                        tv_status.setText("交易完成");
                        bt_ok.setVisibility(View.GONE);
                        break;
                }

                // Appending an empty string makes the count a String, so setText shows it as text;
                // a bare int would be read as a resource id.
                tv_count.setText(dataBean.num+"");
                tv_money.setText("¥"+dataBean.totalPrice);
                // The creation time stamp is turned into a string and formatted to year-month-day
                // hour:minute:second.
                tv_order_time.setText(TimeUtil.timeStampToDate(dataBean.createDate+"","yyyy-MM-dd HH:mm:ss"));
                tv_other_name.setText(result.data.realName);
                tv_other_phone.setText(result.data.phone);
                // Kept so the image click can hand the same URL to the full-size viewer.
                imgageUrl = result.data.payImg;
                GlideUtil.loadAppRoundImage(MyOrderSaleDetailActivity.this,result.data.payImg,iv_buy);
            }
        },jsonObject);
    }

    private void initView() {
        // The extra under "bean" must hold a MyOrderListBean.DataBean; without it dataBean is null
        // and initData throws on dataBean.id.
        dataBean = (MyOrderListBean.DataBean) getIntent().getSerializableExtra("bean");
        mTitleBar = findViewById(R.id.id_xxs_title_bar);
        tv_count = findViewById(R.id.tv_count);
        tv_status = findViewById(R.id.tv_status);
        tv_money = findViewById(R.id.tv_money);
        tv_order_time = findViewById(R.id.tv_order_time);
        tv_other_name = findViewById(R.id.tv_other_name);
        tv_other_phone = findViewById(R.id.tv_other_phone);
        tv_btn_copy = findViewById(R.id.tv_btn_copy);
        iv_buy = findViewById(R.id.iv_buy);
        bt_ok = findViewById(R.id.bt_ok);
    }

    private void initListener() {
        mTitleBar.setOnTitleBarClickListener(this);
        tv_btn_copy.setOnClickListener(this);
        iv_buy.setOnClickListener(this);
        bt_ok.setOnClickListener(this);
    }

    @Override
    public void onTitleBackClick() {
        finish();
    }

    @Override
    public void onTitleRightClick()  {

    }

    @Override
    public void onClick(View view) {
        // One listener serves the confirm button, the copy text and the payment image, told apart
        // by view id.
        switch (view.getId()){
            case R.id.bt_ok:
                // The server confirmation runs only from the dialog's confirm button; cancel just
                // dismisses the dialog.
                new DialogBase(this)
                        .defSetContentTxt("确认已收到对方转账?")
                        .defSetCancelBtn("取消", new DialogBase.OnButtonClickListener() {
                            @Override
                            public void onClick(DialogBase dialog) {
                                dialog.dismiss();
                            }
                        })
                        .defSetConfirmBtn("确认", new DialogBase.OnButtonClickListener() {
                            @Override
                            public void onClick(DialogBase dialog) {
                                dialog.dismiss();
                                submitData();
                            }
                        })
                        .show();
                break;
            case R.id.tv_btn_copy:
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("Label", tv_other_phone.getText().toString().trim());
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                ToastUtils.showShort("复制成功");
                break;
            case R.id.iv_buy:
                Intent intent = new Intent(this,BigOneImgActivity.class);
                intent.putExtra("imageUrl",imgageUrl);
                startActivity(intent);
                break;
        }
    }

    /**
     * Sends the order id for confirmation. Only a reply whose flag is true shows the success
     * toast, posts the "business_order" MainEvent and closes the screen; a false flag leaves the
     * screen open, and this callback does nothing else.
     */
    private void submitData() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("orderId",dataBean.id);
        ApiService.orderConfirm(new ApiSubscriber<FlagBean>() {
            @Override
            public void onResult(FlagBean result) {
                super.onResult(result);
                if (result.data.isFlag()){
                    ToastUtils.showShort("交易确认成功!");
                    EventBus.getDefault().post(new MainEvent("business_order"));
                    finish();
                }
            }
        },jsonObject);

    }
}
