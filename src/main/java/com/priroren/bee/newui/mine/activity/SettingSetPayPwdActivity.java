/*
 * Sets a first pay password from two text fields that must match. Each field's watcher compares
 * its own text with the other field and enables the confirm button only when the changed text has
 * exactly six characters and equals the other field. The click handler rechecks length and
 * equality before calling setPayPwd with a SettingPayPwd holding the password. A successful result
 * shows a toast and finishes the screen.
 */
package com.priroren.bee.newui.mine.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.priroren.bee.R;
import com.priroren.bee.api.ApiService;
import com.priroren.bee.application.activity.BaseActivity;
import com.priroren.bee.application.http.bean.ApiResult;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.newui.mine.bean.SettingPayPwd;
import com.priroren.bee.utils.ToastUtils;
import com.priroren.bee.widget.OnTitleBarClickListener;
import com.priroren.bee.widget.XxsTitleBar;
import com.yanzhenjie.sofia.Sofia;

/**
 * 设置支付密码
 */
public class SettingSetPayPwdActivity extends BaseActivity {
    private XxsTitleBar titleBar;
    /**
     * Declared as TextView, which is enough here because only getText and text watchers are used.
     */
    private TextView et_new_pay_pwd;
    private TextView et_new_pay_pwd_again;
    private Button btn_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_set_pay_pwd);
        Sofia.with(this)
                .invasionStatusBar()
                .statusBarDarkFont();//设置状态栏文字色
        initView();
        initListener();
    }



    private void initView() {
        titleBar = findViewById(R.id.id_xxs_title_bar);
        et_new_pay_pwd = findViewById(R.id.et_new_pay_pwd);
        et_new_pay_pwd_again = findViewById(R.id.et_new_pay_pwd_again);
        btn_ok = findViewById(R.id.btn_ok);
        // The button starts disabled; only the two watchers can enable it.
        btn_ok.setEnabled(false);
    }

    private void initListener() {
        //titleBar监听事件
        titleBar.setOnTitleBarClickListener(new OnTitleBarClickListener() {
            @Override
            public void onTitleBackClick() {
                finish();
            }

            @Override
            public void onTitleRightClick() {

            }
        });
        et_new_pay_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both watchers need the same rule, because editing either field alone can make or
                // break the match. For example, typing "123456" in both enables the button after
                // the last digit of the second field, and changing the first to "123457" disables
                // it again.
                if (s != null) {
                    String pwd_again = et_new_pay_pwd_again.getText().toString();
                    if (!TextUtils.isEmpty(s) && s.length() == 6 && s.toString().equals(pwd_again)) {
                        btn_ok.setEnabled(true);
                        btn_ok.setTextColor(Color.parseColor("#ffffff"));
                        btn_ok.setBackgroundResource(R.drawable.ripple_btn_confirm_red);
                    } else {
                        btn_ok.setEnabled(false);
                        btn_ok.setTextColor(Color.parseColor("#999999"));
                        btn_ok.setBackgroundResource(R.drawable.rect_gray_3);
                    }
                }
            }
        });
        et_new_pay_pwd_again.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String pwd = et_new_pay_pwd.getText().toString();
                    if (!TextUtils.isEmpty(s) && s.length() == 6 && s.toString().equals(pwd)) {
                        btn_ok.setEnabled(true);
                        btn_ok.setTextColor(Color.parseColor("#ffffff"));
                        btn_ok.setBackgroundResource(R.drawable.ripple_btn_confirm_red);

                    } else {
                        btn_ok.setEnabled(false);
                        btn_ok.setTextColor(Color.parseColor("#999999"));
                        btn_ok.setBackgroundResource(R.drawable.rect_gray_3);

                    }
                }

            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPwd = et_new_pay_pwd.getText().toString();
                String newPwdAgain = et_new_pay_pwd_again.getText().toString();
                SettingPayPwd payPwd = new SettingPayPwd();
                // The body is built before the check but is sent only when the check passes.
                payPwd.setPayPwd(newPwd);
                // Only the first field's length is checked. That is enough because equality forces
                // the second field to the same length; for example, "123456" against "12345" fails
                // on equals.
                if (newPwd.length() == 6 && newPwd.equals(newPwdAgain)) {
                    ApiService.setPayPwd(new ApiSubscriber<ApiResult>() {
                        @Override
                        public void onResult(ApiResult result) {
                            super.onResult(result);
                            ToastUtils.success("设置成功!");
                            finish();
                        }
                    }, payPwd);
                }

            }
        });
    }
}
