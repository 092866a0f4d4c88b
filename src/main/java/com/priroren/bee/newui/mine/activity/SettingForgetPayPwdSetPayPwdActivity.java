/*
 * Collects a new 6-character pay password in an ItemPasswordLayout and submits it with the
 * verification code from the launching Intent's "vfcode" extra. A text watcher and a delete-key
 * listener keep the confirm button enabled only while the layout's assembled password has exactly
 * six characters. The click handler builds a SettingPayPwd with the password and code and calls
 * forgetPayPwd. On success it sets result code 1 and finishes, which is the value
 * SettingForgetPayPwdActivity.onActivityResult checks for.
 */
package com.priroren.bee.newui.mine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.priroren.bee.R;
import com.priroren.bee.api.ApiService;
import com.priroren.bee.application.activity.BaseActivity;
import com.priroren.bee.application.http.bean.ApiResult;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.newui.mine.bean.SettingPayPwd;
import com.priroren.bee.newui.mine.view.ItemPasswordLayout;
import com.priroren.bee.utils.ToastUtils;
import com.priroren.bee.widget.OnTitleBarClickListener;
import com.priroren.bee.widget.XxsTitleBar;
import com.yanzhenjie.sofia.Sofia;

public class SettingForgetPayPwdSetPayPwdActivity extends BaseActivity {

    private TextView tv_input_pwd;
    private Button btn_ok;
    private ItemPasswordLayout itemPasswordLayout;
    private XxsTitleBar titleBar;
    /**
     * Verification code from the launching Intent. It is null when the extra is absent, and in
     * that case the click handler never submits.
     */
    private String vfcode;
    private String TAG = "SettingForgetPayPwdSetPayPwdActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_forget_pay_pwd_set_pay_pwd);
        Sofia.with(this)
                .invasionStatusBar()
                .statusBarDarkFont();
        initView();
        initListener();
        initData();
    }


    private void initView() {
        vfcode=getIntent().getStringExtra("vfcode");
        titleBar = findViewById(R.id.id_xxs_title_bar);
        itemPasswordLayout = findViewById(R.id.itemPasswordLayout);
        tv_input_pwd = findViewById(R.id.tv_input_pwd);
        btn_ok = findViewById(R.id.btn_ok);
        btn_ok.setEnabled(false);

    }

    private void initListener() {
        titleBar.setOnTitleBarClickListener(new OnTitleBarClickListener() {
            @Override
            public void onTitleBackClick() {
                finish();
            }

            @Override
            public void onTitleRightClick() {

            }
        });
        // Watches the EditText inside the password layout but measures length with getStrPassword,
        // the layout's assembled password, rather than with the raw Editable.
        itemPasswordLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    // Enabled only at length 6. For example, five entered characters keep the grey
                    // background and the disabled state.
                    if (!TextUtils.isEmpty(s) && itemPasswordLayout.getStrPassword().length() == 6) {
                        btn_ok.setEnabled(true);
                        btn_ok.setTextColor(Color.parseColor("#ffffff"));
                        btn_ok.setBackgroundResource(R.drawable.ripple_btn_confirm_blue);
                    } else {
                        btn_ok.setEnabled(false);
                        btn_ok.setTextColor(Color.parseColor("#ffffff"));
                        btn_ok.setBackgroundResource(R.drawable.ripple_btn_confirm_grey);
                    }
                }
            }
        });
        // Delete presses go to itemPasswordLayout.onKeyDelete first. When it returns true, the
        // event is consumed here; otherwise the button is forced back to disabled and the event is
        // left to the EditText.
        itemPasswordLayout.getEditText().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                // Only ACTION_DOWN is handled, so a single press is not processed a second time
                // when the key is released.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (itemPasswordLayout.onKeyDelete()) {
                        flag = true;
                    } else {
                        btn_ok.setEnabled(false);
                        btn_ok.setTextColor(Color.parseColor("#ffffff"));
                        btn_ok.setBackgroundResource(R.drawable.ripple_btn_confirm_grey);
                    }
                }
                return flag;
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = itemPasswordLayout.getStrPassword();
                SettingPayPwd payPwd = new SettingPayPwd();
                payPwd.setPassword(pwd);
                payPwd.setVfcode(vfcode);
                // Rechecks both values and the length. A missing code or a password shorter than
                // six characters makes the click do nothing.
                if(!TextUtils.isEmpty(pwd)&&!TextUtils.isEmpty(vfcode)&&pwd.length()==6){
                    ApiService.forgetPayPwd(new ApiSubscriber<ApiResult>() {
                        @Override
                        public void onResult(ApiResult result) {
                            super.onResult(result);
                            ToastUtils.success("\u627e\u56de\u5bc6\u7801\u6210\u529f");
                            // Result code 1 matches REQUESTCODE in SettingForgetPayPwdActivity,
                            // which then finishes as well when it used request code 1.
                            setResult(1, new Intent());
                            finish();
                        }
                    }, payPwd);
                }

            }
        });

    }


    private void initData() {
        // The prompt is rendered from HTML so that its middle phrase appears bold in colour
        // #333333.
        tv_input_pwd.setText(Html.fromHtml("\u8bf7\u8f93\u5165<strong><font color=#333333> 6\u4f4d\u6570\u5b57 </font></strong>\u652f\u4ed8\u5bc6\u7801"));

    }
}
