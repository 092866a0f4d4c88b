/*
 * Lets a signed-in user replace the pay password by proving control of the phone number stored in
 * UserManager. On creation the number is shown in display form. The code button first opens a
 * verification dialog, and only when that dialog reports success does getPhoneCode request an SMS
 * code for the number placed in newLoginParams. Three text watchers feed btnChange, which enables
 * the next button only for a 4-character code and two matching non-empty passwords. onClick
 * rechecks the same rules, sends the trimmed password and the code to updatePayPassword, and
 * closes the screen when the returned flag is true.
 */
package com.priroren.bee.newui.mine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.priroren.bee.R;
import com.priroren.bee.api.ApiService;
import com.priroren.bee.application.activity.BaseActivity;
import com.priroren.bee.application.helper.UserManager;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.component.utils.RegetCodeButton;
import com.priroren.bee.newui.body.NewLoginParams;
import com.priroren.bee.newui.mine.bean.FlagBean;
import com.priroren.bee.newui.mine.bean.NewLoginBean;
import com.priroren.bee.newui.mine.utils.VerificationCodeDialogUtils;
import com.priroren.bee.utils.RuleCheckUtil;
import com.priroren.bee.utils.ToastUtils;
import com.priroren.bee.widget.OnTitleBarClickListener;
import com.priroren.bee.widget.XxsTitleBar;
import com.google.gson.JsonObject;
import com.yanzhenjie.sofia.Sofia;

public class SettingForgetPayPwdActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_phone_numb;
    private EditText et_verification_code;
    private RegetCodeButton bt_phone_code;

    private EditText et_new_pay_password;
    private EditText et_new_pay_password_again;

    private Button btn_next;
    private XxsTitleBar titleBar;
    /**
     * Request body for the code request. onClick sets its phone number before the dialog is shown,
     * so getPhoneCode, called only from the dialog callback, sends the number that passed the
     * isPhone check.
     */
    private NewLoginParams newLoginParams = new NewLoginParams();

    /**
     * One value serves as both the expected request code and the expected result code in
     * onActivityResult. SettingForgetPayPwdSetPayPwdActivity finishes with result code 1 on
     * success.
     */
    private static final int REQUESTCODE = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Close this screen once the follow-up screen reports success
        if (resultCode == REQUESTCODE) {
            // Both codes must equal 1. A cancelled result (0), for example from pressing back on
            // the next screen, leaves this screen open.
            if (requestCode == REQUESTCODE) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_forget_pay_pwd);
        // Draws the layout beneath the status bar and uses dark status-bar text, the same setup as
        // the other settings screens.
        Sofia.with(this)
                .invasionStatusBar()
                .statusBarDarkFont();
        // The order matters: initListener and initData use the views that initView looks up, so
        // calling either one first would dereference null fields.
        initView();
        initListener();
        initData();
    }


    private void initView() {
        titleBar = findViewById(R.id.id_xxs_title_bar);
        tv_phone_numb = findViewById(R.id.tv_phone_numb);
        et_verification_code = findViewById(R.id.et_verification_code);
        bt_phone_code = findViewById(R.id.bt_phone_code);
        btn_next = findViewById(R.id.btn_next);
        et_new_pay_password = findViewById(R.id.et_new_pay_password);
        et_new_pay_password_again = findViewById(R.id.et_new_pay_password_again);
        // The button starts disabled, and only btnChange re-enables it once all three inputs pass
        // its checks.
        btn_next.setEnabled(false);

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
        bt_phone_code.setOnClickListener(this);
        btn_next.setOnClickListener(this);

        // Each of the three fields re-runs btnChange after every edit, so the button always
        // reflects the current state of all three fields together, not just the one that changed.
        et_verification_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    btnChange();
                }
            }
        });
        et_new_pay_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    btnChange();
                }
            }
        });
        et_new_pay_password_again.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    btnChange();
                }
            }
        });
    }

    /**
     * Recomputes the next button from all three fields at once. It is disabled when any field is
     * empty, when the code length is not exactly 4, or when the two passwords differ after
     * trimming. For example, code "123" with matching passwords stays grey, while "1234" with "abc
     * " and "abc" turns blue because trimming makes them equal. The text is white in both
     * branches, so only the background and the enabled state change.
     */
    private void btnChange() {
        if (TextUtils.isEmpty(et_new_pay_password.getText().toString()) || TextUtils.isEmpty(et_new_pay_password_again.getText().toString()) || TextUtils.isEmpty(et_verification_code.getText().toString()) || et_verification_code.getText().toString().length() != 4 || !(et_new_pay_password.getText().toString().trim().equals(et_new_pay_password_again.getText().toString().trim()))) {
            btn_next.setEnabled(false);
            btn_next.setTextColor(Color.parseColor("#ffffff"));
            btn_next.setBackgroundResource(R.drawable.ripple_btn_confirm_grey);
        } else {
            btn_next.setEnabled(true);
            btn_next.setTextColor(Color.parseColor("#ffffff"));
            btn_next.setBackgroundResource(R.drawable.ripple_btn_confirm_blue);
        }
    }

    private void initData() {
        // Shows the signed-in number in the form RuleCheckUtil.settingphone returns. onClick reads
        // the raw number from UserManager again rather than from this view.
        tv_phone_numb.setText(RuleCheckUtil.settingphone(UserManager.getInstance().getSignPhoneNum()));
    }

    @Override
    public void onClick(View v) {
        // Read on every click, so the code request uses the currently stored number, not the
        // formatted text on screen.
        String phone = UserManager.getInstance().getSignPhoneNum();
        switch (v.getId()) {
            case R.id.bt_phone_code:
                // An invalid number shows a toast and never opens the dialog, so no code is
                // requested.
                if (RuleCheckUtil.isPhone(phone)) {
                    newLoginParams.setPhoneNumber(phone);
                    VerificationCodeDialogUtils.getInstance().show(SettingForgetPayPwdActivity.this, new VerificationCodeDialogUtils.OnVerificationSuccessListener() {
                        @Override
                        public void onSuccessListener() {
                            getPhoneCode();
                        }
                    });
                } else {
                    ToastUtils.showShort("\u65e0\u6548\u624b\u673a\u53f7\uff01");
                }

                break;
            case R.id.btn_next:
                String phoneCode = et_verification_code.getText().toString();
                // Repeats the checks from btnChange. When any of them fails, the click does
                // nothing and shows no message.
                if (!TextUtils.isEmpty(phoneCode) && phoneCode.length() == 4) {
                    if (!TextUtils.isEmpty(et_new_pay_password.getText().toString().trim()) && !TextUtils.isEmpty(et_new_pay_password_again.getText().toString().trim()) && et_new_pay_password.getText().toString().trim().equals(et_new_pay_password_again.getText().toString().trim())) {
                        JsonObject jsonObject = new JsonObject();
                        // The trimmed password is sent, which matches the trimmed comparison
                        // above, so leading or trailing spaces are not part of the submitted
                        // value.
                        jsonObject.addProperty("payPassword", et_new_pay_password.getText().toString().trim());
                        jsonObject.addProperty("verifycode", phoneCode);
                        ApiService.updatePayPassword(new ApiSubscriber<FlagBean>() {
                            @Override
                            public void onResult(FlagBean bean) {
                                super.onResult(bean);
                                // The screen closes only on a true flag. A false flag shows a
                                // failure toast and keeps the inputs so the user can try again.
                                if (bean.data.isFlag()) {
                                    ToastUtils.showShort("\u652f\u4ed8\u5bc6\u7801\u4fee\u6539\u6210\u529f!");
                                    finish();
                                } else {
                                    ToastUtils.showShort("\u652f\u4ed8\u5bc6\u7801\u4fee\u6539\u5931\u8d25!");
                                }
                            }
                        }, jsonObject);


                    }
                }

                break;
        }
    }

    /**
     * Requests a code for the number in newLoginParams. On success it starts the countdown on
     * bt_phone_code and hides the loading indicator; on error it also hides the indicator before
     * the base class handles the error.
     */
    private void getPhoneCode() {
        ApiService.getForgetCodeV2(new ApiSubscriber<NewLoginBean>() {
            @Override
            public void onResult(NewLoginBean result) {
                ToastUtils.success("\u83b7\u53d6\u9a8c\u8bc1\u7801\u6210\u529f");
                bt_phone_code.startCount();
                hideLoading();

            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                super.onError(e);
            }

            @Override
            public void onNext(Object o) {
                super.onNext(o);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }
        }, newLoginParams);

    }
}
