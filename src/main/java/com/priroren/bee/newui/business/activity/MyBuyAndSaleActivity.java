/*
 * Screen for placing a buy or sell order, with the mode fixed by the FROM_SRC intent extra read in
 * initView. onCreate runs initView, initListener and initData in that order, so the views and the
 * spinner adapter exist before the price request fills them. The spinner listener turns the chosen
 * quantity into selectedCount and a displayed total from priceValue, and both order requests send
 * that selectedCount. Buying goes through a simple confirm dialog, while selling opens a custom
 * dialog that needs two text entries. On a successful flag the screen posts a "refresh" MainEvent
 * and finishes.
 */
package com.priroren.bee.newui.business.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.priroren.bee.R;
import com.priroren.bee.api.ApiService;
import com.priroren.bee.application.activity.BaseActivity;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.component.dialog.DialogBase;
import com.priroren.bee.newcomponent.ui.MainEvent;
import com.priroren.bee.newui.business.adapter.BusinessCountAdapter;
import com.priroren.bee.newui.business.bean.BusinessParameterBean;
import com.priroren.bee.newui.mine.bean.FlagBean;
import com.priroren.bee.utils.ToastUtils;
import com.priroren.bee.widget.OnTitleBarClickListener;
import com.priroren.bee.widget.XxsTitleBar;
import com.google.gson.JsonObject;
import com.yanzhenjie.sofia.Sofia;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 我要买入/卖出
 */
public class MyBuyAndSaleActivity extends BaseActivity implements OnTitleBarClickListener, View.OnClickListener {
    public static final String FROM_SRC = "from_src";//0表示买入，否则表示卖出
    private XxsTitleBar mTitleBar;
    private boolean isBuy;
    private TextView tv_count_tx, tv_total, tv_price;
    private Button btn_ok;
    private Spinner sp_count;
    /**
     * Replaced by the server's parameter list in initData; the spinner listener indexes into
     * whichever list is current.
     */
    private List<String> countList = new ArrayList<>();
    private BusinessCountAdapter businessCountAdapter;
    /**
     * Unit price from the server; stays 0 until the response arrives, so any total computed
     * earlier shows 0.
     */
    private double priceValue;
    private Dialog saleDialog;
    /**
     * Quantity sent as "num" in both order requests; remains 0 until a spinner entry parses as an
     * integer.
     */
    private int selectedCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_buy_and_sale);
        Sofia.with(this).invasionStatusBar().statusBarDarkFont();
        initView();
        initListener();
        initData();
    }

    private void initView() {
        mTitleBar = findViewById(R.id.id_xxs_title_bar);
        // A missing extra defaults to 0, which means buy mode.
        isBuy = getIntent().getIntExtra(FROM_SRC, 0) == 0;
        tv_count_tx = findViewById(R.id.tv_count_tx);
        btn_ok = findViewById(R.id.btn_ok);
        tv_total = findViewById(R.id.tv_total);
        tv_price = findViewById(R.id.tv_price);
        sp_count = findViewById(R.id.sp_count);
        businessCountAdapter = new BusinessCountAdapter(this, countList);
        sp_count.setAdapter(businessCountAdapter);
        sp_count.setPrompt("请选择数量");

    }

    private void initListener() {
        mTitleBar.setOnTitleBarClickListener(this);
        btn_ok.setOnClickListener(this);
        // Recomputes the total on each selection, e.g. price 2.5 and entry "4" give selectedCount
        // 4 and "¥ 10.00".
        sp_count.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    sp_count.setSelection(position);
                    double total = 0;
                    // If the entry is not an integer, total stays 0 ("¥ 0.00") and selectedCount
                    // keeps its previous value.
                    try {
                        selectedCount = Integer.parseInt(countList.get(position));
                        total = priceValue * selectedCount;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Always two decimals, so a total of 3 shows as "3.00".
                    DecimalFormat df = new DecimalFormat("0.00");
                    tv_total.setText("¥ " + df.format(total));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Sets mode-specific labels, then asynchronously loads price and quantity options; until the
     * result arrives the spinner is empty.
     */
    private void initData() {
        if (isBuy) {
            mTitleBar.setTitleText("我要买入");
            tv_count_tx.setText("购买数量");
            btn_ok.setText("确认买入");
        } else {
            mTitleBar.setTitleText("我要卖出");
            tv_count_tx.setText("卖出数量");
            btn_ok.setText("确认卖出");
        }
        ApiService.businessParameter(new ApiSubscriber<BusinessParameterBean>() {
            @Override
            public void onResult(BusinessParameterBean result) {
                super.onResult(result);
                // The price label uses the raw double, while the total uses the two-decimal
                // format.
                tv_price.setText("¥ " + result.getData().getPrice());
                priceValue = result.getData().getPrice();
                countList = result.getData().getParameter();
                // Hands the new list to the spinner, building an adapter only if none exists yet.
                if (businessCountAdapter == null) {
                    businessCountAdapter = new BusinessCountAdapter(MyBuyAndSaleActivity.this, countList);
                    sp_count.setAdapter(businessCountAdapter);
                } else {
                    businessCountAdapter.setData(countList);
                }
                // Selects the first option so the selection listener can fill selectedCount and
                // the total from the freshly loaded list.
                sp_count.setSelection(0, true);
            }
        });
    }

    @Override
    public void onTitleBackClick() {
        finish();
    }

    @Override
    public void onTitleRightClick() {

    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is handled; other ids fall through without effect.
        switch (v.getId()) {
            case R.id.btn_ok:
                if (isBuy) {
                    // The buy path needs no extra input, only a yes/no confirmation before posting
                    // an order with type 0.
                    new DialogBase(MyBuyAndSaleActivity.this)
                            .defSetContentTxt("确认买入")
                            .defSetCancelBtn("取消", new DialogBase.OnButtonClickListener() {
                                @Override
                                public void onClick(DialogBase dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .defSetConfirmBtn("确认", new DialogBase.OnButtonClickListener() {
                                @Override
                                public void onClick(DialogBase dialog) {
                                    JsonObject jsonObject = new JsonObject();
                                    jsonObject.addProperty("num", selectedCount);
                                    jsonObject.addProperty("type", 0);
                                    ApiService.businessOrder(new ApiSubscriber<FlagBean>() {
                                        @Override
                                        public void onResult(FlagBean result) {
                                            super.onResult(result);
                                            if (result.getData().isFlag()) {
                                                if (isBuy) {
                                                    ToastUtils.showShort("挂买入单成功");
                                                } else {
                                                    ToastUtils.showShort("挂卖出单成功");
                                                }
                                                // The confirm dialog closes only when the server
                                                // reports success; otherwise it stays open and the
                                                // screen remains.
                                                dialog.dismiss();
                                                EventBus.getDefault().post(new MainEvent("refresh"));
                                                MyBuyAndSaleActivity.this.finish();
                                            }
                                        }
                                    }, jsonObject);

                                }
                            }).show();
                } else {
                    // The sell path collects two extra values in a separate dialog before
                    // ordering.
                    showSaleDialog();
                }
                break;
        }
    }

    private void showSaleDialog() {
        try {
            // The dialog is built once and reused; later clicks show the same views, so previously
            // typed text stays. The listeners read selectedCount when clicked, so the current
            // spinner value is sent.
            if (saleDialog != null) {
                saleDialog.show();
            } else {
                // Any exception while building is caught at the end and only printed, and the
                // dialog is then not shown.
                saleDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
                // 填充对话框的布局
                LinearLayout inflate = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_business_sale_confirm, null);
                TextView tv_rule = inflate.findViewById(R.id.tv_rule);
                EditText tv_certification = inflate.findViewById(R.id.tv_certification);
                EditText tv_pay_pwd = inflate.findViewById(R.id.tv_pay_pwd);
                TextView tv_cancel = inflate.findViewById(R.id.tv_cancel);
                TextView tv_ok = inflate.findViewById(R.id.tv_ok);
                tv_rule.setText("提示:进行挂卖,挂卖手续费为挂卖数量的30.00%. 系统自动扣除.");
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saleDialog.dismiss();
                    }
                });
                // Sends a type 1 order carrying the two trimmed entries as "idCard" and "payPwd".
                tv_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both entries must be non-empty after trimming; otherwise the click does
                        // nothing and gives no message.
                        if (!TextUtils.isEmpty(tv_certification.getText().toString().trim())
                                && !TextUtils.isEmpty(tv_pay_pwd.getText().toString().trim())) {

                            // Unlike the buy path, the dialog closes before the request, so a
                            // failed request leaves the user on the screen with the dialog hidden.
                            saleDialog.dismiss();
                            JsonObject jsonObject = new JsonObject();
                            jsonObject.addProperty("num", selectedCount);
                            jsonObject.addProperty("type", 1);
                            jsonObject.addProperty("idCard", tv_certification.getText().toString().trim());
                            jsonObject.addProperty("payPwd", tv_pay_pwd.getText().toString().trim());
                            ApiService.businessOrder(new ApiSubscriber<FlagBean>() {
                                @Override
                                public void onResult(FlagBean result) {
                                    super.onResult(result);
                                    if (result.getData().isFlag()) {
                                        if (isBuy) {
                                            ToastUtils.showShort("挂买入单成功");
                                        } else {
                                            ToastUtils.showShort("挂卖出单成功");
                                            // Selling also posts a "zc" event before the shared
                                            // "refresh" event.
                                            EventBus.getDefault().post(new MainEvent("zc"));
                                        }
                                        EventBus.getDefault().post(new MainEvent("refresh"));
                                        MyBuyAndSaleActivity.this.finish();
                                    }
                                }
                            }, jsonObject);
                        }
                    }
                });
                // Clearing these flags lets the dialog's EditTexts take focus and use the soft
                // keyboard.
                saleDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                // Asks for the keyboard to show when the dialog's window gains focus.
                saleDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                // Content is set before the window attributes are adjusted below.
                saleDialog.setContentView(inflate);
                Window dialogWindow = saleDialog.getWindow();
                dialogWindow.setGravity(Gravity.CENTER);

                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // Dialog width is 80% of the display width, e.g. 1080 px gives 864 px; the cast
                // truncates any fraction.
                lp.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);
                dialogWindow.setAttributes(lp);
                saleDialog.show();// 显示对话框
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
