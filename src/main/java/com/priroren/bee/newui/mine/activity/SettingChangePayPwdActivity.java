/*
 * Changes the user's pay password from three fields: the old password, the new password and the
 * new password repeated. The watcher on each field re-checks all three after every edit. The
 * confirm button is enabled and blue only when the edited field and the other two are six
 * characters long, the new password equals the repeat and it differs from the old one; otherwise
 * it is disabled and grey. Pressing the enabled button sends the old and new passwords through
 * ApiService.updatePayPwd. On success it shows a toast and finishes, and the title bar's back
 * action also just finishes.
 */
package com.priroren.bee.newui.mine.activity;

import android.graphics.Color;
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
import com.priroren.bee.application.http.bean.ApiResult;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.newui.mine.bean.SettingPayPwd;
import com.priroren.bee.utils.ToastUtils;
import com.priroren.bee.widget.OnTitleBarClickListener;
import com.priroren.bee.widget.XxsTitleBar;
import com.yanzhenjie.sofia.Sofia;

public class SettingChangePayPwdActivity extends BaseActivity {

    private XxsTitleBar titleBar;
    private EditText et_old_pay_password;
    private EditText et_new_pay_password;
    private EditText et_new_pay_password_again;
    private Button btn_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_change_pay_pwd);
        Sofia.with(this).invasionStatusBar()
                // 设置状态栏深色字体
                .statusBarDarkFont();
        initView();
        initListener();
    }

    private void initView() {
        titleBar = findViewById(R.id.id_xxs_title_bar);
        et_old_pay_password = findViewById(R.id.et_old_pay_password);
        et_new_pay_password = findViewById(R.id.et_new_pay_password);
        et_new_pay_password_again = findViewById(R.id.et_new_pay_password_again);
        btn_ok = findViewById(R.id.btn_ok);
        // Starts disabled; only the text watchers below can enable it.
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
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click itself checks only that all three fields are non-empty and that new
                // differs from old; the length and match rules come from the watchers that enable
                // the button.
                final String oldPwd = et_old_pay_password.getText().toString();
                final String newPwd = et_new_pay_password.getText().toString();
                final String newPwdAgain = et_new_pay_password_again.getText().toString();
                // Only the old and new passwords are sent; the repeat field serves only the local
                // checks.
                SettingPayPwd settingPayPwd = new SettingPayPwd();
                settingPayPwd.setNewPassword(newPwd);
                settingPayPwd.setOldPassword(oldPwd);
                if (!TextUtils.isEmpty(newPwdAgain) && !TextUtils.isEmpty(oldPwd) && !TextUtils.isEmpty(newPwd) && !newPwd.equals(oldPwd)) {
                    // Only success is overridden here, so a failed request gets only
                    // ApiSubscriber's own handling and the screen stays open.
                    ApiService.updatePayPwd(new ApiSubscriber<ApiResult>() {
                        @Override
                        public void onResult(ApiResult result) {
                            super.onResult(result);
                            ToastUtils.success("修改成功!");
                            finish();
                        }
                    }, settingPayPwd);
                }

            }
        });
        et_new_pay_password_again.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A null Editable returns early and leaves the button as it was.
                if (editable == null) {
                    return;
                } else {
                    // The edited field must be exactly six characters. Any other length, e.g. five
                    // while typing, disables the button and turns it grey.
                    if (!TextUtils.isEmpty(editable) && editable.length() == 6) {
                        final String newPwd = et_new_pay_password.getText().toString();
                        final String oldPwd = et_old_pay_password.getText().toString();

                        // Example: old "111111", new "222222", repeat "222222" enables the button.
                        // With new and repeat both "111111" it stays disabled, because the repeat
                        // equals the old password.
                        if (newPwd.length() == 6 && oldPwd.length() == 6 && !editable.toString().equals(oldPwd) && editable.toString().equals(newPwd)) {
                            btn_ok.setEnabled(true);
                            // The text stays white in both states; only the enabled flag and the
                            // background change.
                            btn_ok.setTextColor(Color.parseColor("#ffffff"));
                            btn_ok.setBackgroundResource(R.drawable.ripple_btn_confirm_blue);
                        } else {
                            btn_ok.setEnabled(false);
                            btn_ok.setTextColor(Color.parseColor("#ffffff"));
                            btn_ok.setBackgroundResource(R.drawable.ripple_btn_confirm_grey);
                        }
                    } else {
                        btn_ok.setEnabled(false);
                        btn_ok.setTextColor(Color.parseColor("#ffffff"));
                        btn_ok.setBackgroundResource(R.drawable.ripple_btn_confirm_grey);
                    }
                }
            }
        });
        // Same rules seen from the new-password field: it must match the repeat, differ from the
        // old password, and both other fields must be six characters.
        et_new_pay_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null) {
                    return;
                } else {
                    if (!TextUtils.isEmpty(editable) && editable.length() == 6) {
                        final String newPwdAgain = et_new_pay_password_again.getText().toString();
                        final String oldPwd = et_old_pay_password.getText().toString();
                        if (newPwdAgain.length() == 6 && oldPwd.length() == 6 && !editable.toString().equals(oldPwd) && editable.toString().equals(newPwdAgain)) {
                            btn_ok.setEnabled(true);
                            btn_ok.setTextColor(Color.parseColor("#ffffff"));
                            btn_ok.setBackgroundResource(R.drawable.ripple_btn_confirm_blue);
                        } else {
                            btn_ok.setEnabled(false);
                            btn_ok.setTextColor(Color.parseColor("#ffffff"));
                            btn_ok.setBackgroundResource(R.drawable.ripple_btn_confirm_grey);
                        }
                    } else {
                        btn_ok.setEnabled(false);
                        btn_ok.setTextColor(Color.parseColor("#ffffff"));
                        btn_ok.setBackgroundResource(R.drawable.ripple_btn_confirm_grey);
                    }
                }
            }
        });
        // Same rules seen from the old-password field: the new pair must match each other and be
        // six characters, and the old text must differ from them.
        et_old_pay_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null) {
                    return;
                } else {
                    if (!TextUtils.isEmpty(editable) && editable.length() == 6) {
                        final String newPwdAgain = et_new_pay_password_again.getText().toString();
                        final String newPwd = et_new_pay_password.getText().toString();

                        // Comparing the old text with newPwd alone is enough, because newPwdAgain
                        // must also equal newPwd.
                        if (newPwdAgain.length() == 6 && newPwd.length() == 6 && !editable.toString().equals(newPwd) && newPwdAgain.equals(newPwd)) {
                            btn_ok.setEnabled(true);
                            btn_ok.setTextColor(Color.parseColor("#ffffff"));
                            btn_ok.setBackgroundResource(R.drawable.ripple_btn_confirm_blue);
                        } else {
                            btn_ok.setEnabled(false);
                            btn_ok.setTextColor(Color.parseColor("#ffffff"));
                            btn_ok.setBackgroundResource(R.drawable.ripple_btn_confirm_grey);
                        }
                    } else {
                        btn_ok.setEnabled(false);
                        btn_ok.setTextColor(Color.parseColor("#ffffff"));
                        btn_ok.setBackgroundResource(R.drawable.ripple_btn_confirm_grey);
                    }
                }
            }
        });
    }
}
