/*
 * Sets a new login password from a single SecretEditText. The field's text watcher enables the
 * confirm button, with red styling, only for lengths from 6 to 16. The checkbox toggles whether
 * the text is kept secret. Clicking rechecks the same length range, sends only the new password
 * through updatePassword, and finishes when the returned flag is true.
 */
package com.priroren.bee.newui.mine.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.priroren.bee.R;
import com.priroren.bee.api.ApiService;
import com.priroren.bee.application.activity.BaseActivity;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.newui.body.NewUserdataParams;
import com.priroren.bee.newui.mine.bean.FlagBean;
import com.priroren.bee.utils.ToastUtils;
import com.priroren.bee.widget.OnTitleBarClickListener;
import com.priroren.bee.widget.XxsTitleBar;
import com.priroren.bee.widget.input.SecretEditText;
import com.yanzhenjie.sofia.Sofia;

/**
 * 修改用户登录密码
 */
public class SettingLoginPwdActivity extends BaseActivity {
    SecretEditText password;
    Button btn_ok;
    CheckBox secret;
    XxsTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_login_pwd);
        Sofia.with(this)
                .invasionStatusBar()
                .statusBarDarkFont();//设置状态栏文字色
        initView();
        initListener();
    }

    private void initView() {
        titleBar = findViewById(R.id.id_xxs_title_bar);
        // The layout id is et_old_pay_password, but this field holds the new password that is
        // sent.
        password = findViewById(R.id.et_old_pay_password);
        secret = findViewById(R.id.id_password_secret);
        // The listener is attached later in initListener, so this initial unchecked state does not
        // call keepSecret.
        secret.setChecked(false);
        btn_ok = findViewById(R.id.btn_ok);
        btn_ok.setEnabled(false);
    }

    private void initListener() {
        // titleBar监听事件
        titleBar.setOnTitleBarClickListener(new OnTitleBarClickListener() {
            @Override
            public void onTitleBackClick() {
                finish();
            }

            @Override
            public void onTitleRightClick() {

            }
        });


        //输入框改变监听事件
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String word = s.toString();
                // The range is inclusive: 6 and 16 characters enable the button, while 5 or 17
                // disable it. A disabled button gets grey text #999999 and the gray rectangle
                // background.
                if (!TextUtils.isEmpty(word) && (word.length() >= 6 && word.length() <= 16)) {
                    btn_ok.setEnabled(true);
                    btn_ok.setTextColor(Color.parseColor("#ffffff"));
                    btn_ok.setBackgroundResource(R.drawable.ripple_btn_confirm_red);

                } else {
                    btn_ok.setEnabled(false);
                    btn_ok.setTextColor(Color.parseColor("#999999"));
                    btn_ok.setBackgroundResource(R.drawable.rect_gray_3);
                }
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str= password.getText().toString();
                // Repeats the 6–16 range check; outside that range the click does nothing.
                if(!TextUtils.isEmpty(str)&&(str.length()>=6&&str.length()<=16)){
                    // Only the new password: the server takes it without an old one while the
                    // account has no login password yet.
                    NewUserdataParams body = new NewUserdataParams();
                    body.setNewPwd(str);
                    ApiService.updatePassword(new ApiSubscriber<FlagBean>() {
                        @Override
                        public void onResult(FlagBean result) {
                            // A false flag leaves the screen open and shows no message.
                            if (result.data.isFlag()) {
                                ToastUtils.success("设置成功!");
                                finish();
                            }
                        }
                    }, body);
                }


            }
        });
        secret.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                password.keepSecret(isChecked);
            }
        });
    }
}
