/*
 * Final binding step after a phone has been verified. It collects a login password, a payment
 * password, both confirmations and a referee account, and posts them with the phone number passed
 * in through the "phone" extra. Watchers on the four password fields recolour the submit button
 * while all four hold text. The submit button runs getSign, which validates in a fixed order and
 * posts only when every check passes. A true flag in the reply clears saved sign-in info and sends
 * the user to log in again.
 */
package com.priroren.bee.newui.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.priroren.bee.R;
import com.priroren.bee.api.ApiService;
import com.priroren.bee.application.activity.BaseActivity;
import com.priroren.bee.application.helper.UserManager;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.newui.mine.bean.FlagBean;
import com.priroren.bee.utils.ToastUtils;
import com.priroren.bee.widget.OnTitleBarClickListener;
import com.priroren.bee.widget.XxsTitleBar;
import com.google.gson.JsonObject;
import com.yanzhenjie.sofia.Sofia;

/**
 * 绑定个人信息
 */
public class BindSignInfoActivity extends BaseActivity implements View.OnClickListener, OnTitleBarClickListener {
    private EditText sign_et_referee;
    private EditText sign_et_pwd;
    private EditText et_again_pwd;
    private EditText sign_et_pwd_pay;
    private EditText et_again_pwd_pay;
    private Button mine_sign_bt;
    private XxsTitleBar mTitleBar;
    /**
     * Read from the intent in initView. It is null when the extra is absent, and getSign reports
     * that before any other check.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_sign_info);

        Sofia.with(this)
                .statusBarDarkFont()
                .invasionStatusBar();

        initView();
        initListener();
    }

    private void initView() {
        mTitleBar = findViewById(R.id.id_xxs_title_bar);
        sign_et_referee = findViewById(R.id.sign_et_referee);
        sign_et_pwd = findViewById(R.id.sign_et_pwd);
        et_again_pwd = findViewById(R.id.et_again_pwd);
        sign_et_pwd_pay = findViewById(R.id.sign_et_pwd_pay);
        et_again_pwd_pay = findViewById(R.id.et_again_pwd_pay);
        mine_sign_bt = findViewById(R.id.mine_sign_bt);
        mine_sign_bt.setOnClickListener(this);

        phone = getIntent().getStringExtra("phone");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_sign_bt:
                getSign();
                break;
        }
    }

    public void initListener() {
        sign_et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both callbacks call refBt, so it runs twice per edit. refBt only reads the
                // fields, so the second call sets the same colour.
                refBt();
            }

            @Override
            public void afterTextChanged(Editable s) {
                refBt();
            }
        });

        et_again_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refBt();
            }

            @Override
            public void afterTextChanged(Editable s) {
                refBt();
            }
        });

        sign_et_pwd_pay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refBt();
            }

            @Override
            public void afterTextChanged(Editable s) {
                refBt();
            }
        });

        et_again_pwd_pay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refBt();
            }

            @Override
            public void afterTextChanged(Editable s) {
                refBt();
            }
        });
        //监听标题栏点击事件
        mTitleBar.setOnTitleBarClickListener(this);
    }

    private void refBt() {
        // The referee field is ignored here. Text is not trimmed, so a field holding only spaces
        // counts as filled for the colour, while getSign trims it and rejects it.
        if (!TextUtils.isEmpty(sign_et_pwd.getText().toString())
                && !TextUtils.isEmpty(et_again_pwd.getText().toString())
                && !TextUtils.isEmpty(sign_et_pwd_pay.getText().toString())
                && !TextUtils.isEmpty(et_again_pwd_pay.getText().toString())) {
            mine_sign_bt.setBackgroundResource(R.drawable.ripple_btn_confirm_blue);
        } else {
            mine_sign_bt.setBackgroundResource(R.drawable.ripple_btn_confirm_grey);
        }
    }

    @Override
    public void onTitleBackClick() {
        finish();
    }

    @Override
    public void onTitleRightClick() {

    }

    private void getSign() {
        // The checks stop at the first failure, so only one toast shows. For example, a
        // 5-character login password fails the length check before the confirmation is compared.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("手机号检测为空,请返回上一页重新获取验证码");
        } else if (TextUtils.isEmpty(sign_et_pwd.getText().toString().trim())) {
            ToastUtils.showShort("请输入登录密码");
        } else if (sign_et_pwd.getText().toString().trim().length() < 6) {
            ToastUtils.showShort("请输入6位到20位之间密码");
        } else if (sign_et_pwd.getText().toString().trim().length() > 20) {
            ToastUtils.showShort("输入密码长度不得大于20位");
        } else if (!sign_et_pwd.getText().toString().trim().equals(et_again_pwd.getText().toString().trim())) {
            ToastUtils.showShort("登录密码和确认登录密码请输入一致");
        } else if (sign_et_pwd_pay.getText().toString().trim().length() != 6) {
            ToastUtils.showShort("请输入6位支付密码");
        } else if (!sign_et_pwd_pay.getText().toString().trim().equals(et_again_pwd_pay.getText().toString().trim())) {
            ToastUtils.showShort("支付密码和确认支付密码请输入一致");
        } else {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("phoneNumber", phone);
            jsonObject.addProperty("password", sign_et_pwd.getText().toString().trim());
            jsonObject.addProperty("payPassword", sign_et_pwd_pay.getText().toString().trim());
            // The referee account is sent trimmed with no validation, so an empty string is posted
            // when the field is left blank.
            jsonObject.addProperty("account", sign_et_referee.getText().toString().trim());
            ApiService.bindMessage(new ApiSubscriber<FlagBean>() {
                @Override
                public void onResult(FlagBean result) {
                    super.onResult(result);
                    // A null response, null data or false flag does nothing here, and the screen
                    // stays open with the input kept.
                    if (result != null && result.data != null && result.data.isFlag()) {
                        UserManager.getInstance().clearSignInfo();
                        ToastUtils.showShort("个人信息绑定成功,请重新登录");
                        startActivity(new Intent(BindSignInfoActivity.this, LoginActivity.class));
                        finish();
                    }
                }
            }, jsonObject);
        }
    }
}
