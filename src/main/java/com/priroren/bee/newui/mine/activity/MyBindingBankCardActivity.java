/*
 * Collects the three card fields, checks in order that none is empty, and sends them as one JSON
 * object through ApiService.bindBankCard. The bind button stays off from sending until the
 * subscriber's onCompleted. A reply whose data flag is true closes the page; any other reply
 * leaves the form as filled and shows a failure toast.
 */
package com.priroren.bee.newui.mine.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.priroren.bee.R;
import com.priroren.bee.api.ApiService;
import com.priroren.bee.application.activity.BaseActivity;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.newui.mine.bean.BingCard;
import com.priroren.bee.utils.StringUtil;
import com.priroren.bee.utils.ToastUtils;
import com.google.gson.JsonObject;
import com.yanzhenjie.sofia.Sofia;

/**
 * 我的银行卡绑定页：填写持卡人、卡号和开户银行（扫描页带来的卡号 "BankCardOCR" 预先填入），提交后回到银行卡列表（列表在 onResume 中刷新）。
 */
public class MyBindingBankCardActivity extends BaseActivity implements View.OnClickListener {
    //返回箭头
    private FrameLayout fl_back;
    //持卡人
    private EditText et_card_holder;
    //银行卡号
    private EditText et_card_number;
    //开户银行
    private EditText et_bank_name;
    //绑定
    private Button btn_bind;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_binding_bank_card);
        initView();
        //沉浸式状态栏，深色字体
        Sofia.with(this)
                .invasionStatusBar()
                .statusBarDarkFont();
    }

    private void initView() {
        fl_back = findViewById(R.id.fl_back);
        fl_back.setOnClickListener(this);
        et_card_holder = findViewById(R.id.et_card_holder);
        et_card_number = findViewById(R.id.et_card_number);
        //扫描页带来的卡号
        et_card_number.setText(StringUtil.removeAllSpace(getIntent().getStringExtra("BankCardOCR")));
        et_bank_name = findViewById(R.id.et_bank_name);
        btn_bind = findViewById(R.id.btn_bind);
        btn_bind.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                finish();
                break;
            case R.id.btn_bind:
                String holder = et_card_holder.getText().toString().trim();
                // Cleaned the same way as the scanned number in initView, not just trimmed like
                // the other two fields.
                String cardNumber = StringUtil.removeAllSpace(et_card_number.getText().toString());
                String bankName = et_bank_name.getText().toString().trim();
                // Checked in form order: only the first empty field gets a toast, and nothing is
                // sent.
                if (TextUtils.isEmpty(holder)) {
                    ToastUtils.showShort("请输入持卡人姓名");
                } else if (TextUtils.isEmpty(cardNumber)) {
                    ToastUtils.showShort("请输入银行卡号");
                } else if (TextUtils.isEmpty(bankName)) {
                    ToastUtils.showShort("请输入开户银行");
                } else {
                    bindBankCard(holder, cardNumber, bankName);
                }
                break;
        }
    }

    /**
     * 绑定银行卡
     */
    private void bindBankCard(String holder, String cardNumber, String bankName) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("realName", holder);
        jsonObject.addProperty("cardNumber", cardNumber);
        jsonObject.addProperty("bankName", bankName);
        // Disabled before the request so repeated taps cannot send duplicate bindings while one is
        // in flight.
        btn_bind.setEnabled(false);
        ApiService.bindBankCard(new ApiSubscriber<BingCard>() {
            @Override
            public void onResult(BingCard result) {
                super.onResult(result);
                // A missing data object counts as failure; the page stays open with the entered
                // values so the user can try again.
                if (result.getData() != null && result.getData().getFlag()) {
                    ToastUtils.showShort("绑定银行卡成功");
                    finish();
                } else {
                    ToastUtils.showShort("绑定银行卡失败");
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                // Re-enabled after the reply has been handled, so a failed attempt can be sent
                // again.
                btn_bind.setEnabled(true);
            }
        }, jsonObject);
    }
}
