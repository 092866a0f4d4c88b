/*
 * Changes the account phone number in two steps. Tapping the get-code button requires a non-empty
 * new number and shows a verification dialog. When that succeeds, getRegisterCode requests a code
 * for the number and starts the button countdown. Tapping confirm sends the trimmed number and the
 * typed code to updatePhone behind a progress dialog; on success it sets result code 5 and
 * finishes. A TextWatcher on the code field switches the confirm button between red and grey.
 */
package com.priroren.bee.newui.mine.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.priroren.bee.R;
import com.priroren.bee.api.ApiService;
import com.priroren.bee.application.activity.BaseActivity;
import com.priroren.bee.application.http.bean.ApiResult;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.component.utils.RegetCodeButton;
import com.priroren.bee.newui.body.NewLoginParams;
import com.priroren.bee.newui.body.NewUserdataParams;
import com.priroren.bee.newui.mine.bean.NewLoginBean;
import com.priroren.bee.newui.mine.utils.VerificationCodeDialogUtils;
import com.priroren.bee.utils.CipherUtil;
import com.priroren.bee.utils.RuleCheckUtil;
import com.priroren.bee.utils.TimeUtil;
import com.priroren.bee.utils.ToastUtils;
import com.yanzhenjie.sofia.Sofia;

/**
 * @descript : 输入新手机号界面
 */
public class NextChangeNumberActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout fl_back;//返回
    private EditText et_code;//验证码信息
    private RegetCodeButton btn_getcode;//获取校验码
    private Button btn_confirm;//确认
    private ProgressDialog progressDialog;
    private NewLoginParams newLoginParams;
    private EditText mEtNewNumber;
    /**
     * Read from the "phoneNum" intent extra; only getCode's signature uses it.
     */
    private String phonenum;//传过来的手机号码信息


    /**
     * Both values are fixed when the instance is built, so every signature made by this activity
     * uses the same nonce and a 14-digit timestamp (year, month, day, hour, minute, second).
     */
    String timestamp = TimeUtil.getFormatTimeString(System.currentTimeMillis(), "yyyyMMddHHmmss");
    String nonce = RuleCheckUtil.getRandomNum();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_next_change_number);
        initView();
    }

    private void initView() {
        phonenum = getIntent().getStringExtra("phoneNum");
        Sofia.with(this).statusBarDarkFont().invasionStatusBar();
        fl_back = findViewById(R.id.fl_back);
        fl_back.setOnClickListener(this);
        et_code = findViewById(R.id.et_code);
        et_code.addTextChangedListener(textWatcher);
        btn_getcode = findViewById(R.id.btn_getcode);
        btn_getcode.setOnClickListener(this);
        btn_confirm = findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        mEtNewNumber = findViewById(R.id.et_new_number);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_back://返回
                finish();
                break;
            case R.id.btn_confirm:
                String code = et_code.getText().toString();
                // Both the new number and the code must be non-empty; otherwise the error toast
                // below is shown.
                if (!TextUtils.isEmpty(mEtNewNumber.getText().toString()) && !TextUtils.isEmpty(code)) {
                    // Indeterminate and not cancelable; onCompleted dismisses it.
                    progressDialog = ProgressDialog.show(NextChangeNumberActivity.this, null, "加载中，请稍候...", true, false);
                    NewUserdataParams newUserdataParams = new NewUserdataParams();
                    // The number is trimmed, but the code is sent as typed.
                    newUserdataParams.setNewphone(mEtNewNumber.getText().toString().trim());
                    newUserdataParams.setVfcode(code);
                    ApiService.updatePhone(new ApiSubscriber<ApiResult>() {
                        @Override
                        public void onResult(ApiResult result) {
                            ToastUtils.success("手机号修改成功");
                            // Result code 5 tells the launching screen, through onActivityResult,
                            // that the number changed.
                            NextChangeNumberActivity.this.setResult(5);
                            finish();

                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            ToastUtils.err("服务器连接失败，请稍后重试!");
                        }

                        @Override
                        public void onFailed(ApiResult result) {
                            super.onFailed(result);
                        }

                        @Override
                        public void onCompleted() {
                            super.onCompleted();
                            progressDialog.dismiss();
                        }
                    }.setIsShowToast(true), newUserdataParams);

                } else {
                    ToastUtils.err("验证码不能为空");
                }
                break;
            case R.id.btn_getcode:
                btn_getcode.setEnabled(true);
                // Only emptiness is checked here; the number's format is not validated before the
                // dialog.
                if (TextUtils.isEmpty(mEtNewNumber.getText().toString())) {
                    ToastUtils.err("新手机号不能为空");
                } else {
                    // The code request is sent only from the dialog's success callback.
                    VerificationCodeDialogUtils.getInstance().show(NextChangeNumberActivity.this, new VerificationCodeDialogUtils.OnVerificationSuccessListener() {
                        @Override
                        public void onSuccessListener() {
                            getRegisterCode();
                        }
                    });
                }

                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getRegisterCode() {
        newLoginParams = new NewLoginParams();
        newLoginParams.setPhoneNumber(mEtNewNumber.getText().toString());
        subscribe(ApiService.getVerificationCodeV2(new ApiSubscriber<NewLoginBean>() {
            @Override
            public void onResult(NewLoginBean result) {
                // The countdown starts only when a result arrives, so a failed request leaves the
                // button ready for another try.
                btn_getcode.startCount();
            }

            @Override
            public void onFailed(ApiResult result) {
                super.onFailed(result);
            }

            @Override
            public void onError(Throwable e) {
                // Hides any loading indicator before the base class handles the error.
                hideLoading();
                super.onError(e);
            }

            @Override
            public void onNext(Object data) {
                super.onNext(data);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }
        }, newLoginParams));
    }

    /**
     * Asks for a code through the forgot-password endpoint, signing the number passed in as
     * "phoneNum". Nothing in this class calls it.
     */
    void getCode() {
        newLoginParams = new NewLoginParams();
        newLoginParams.setOsplatform(1);
        // The signature is the AES encryption of the nonce, the passed-in number and the
        // timestamp, built by addAESSign_2.
        newLoginParams.setSignature(addAESSign_2(phonenum));//手机号码加密
        progressDialog = ProgressDialog.show(NextChangeNumberActivity.this, null, "加载中，请稍候...", true, false);
        ApiService.forgetPwdCode(new ApiSubscriber<NewLoginBean>() {
            @Override
            public void onResult(NewLoginBean result) {
                btn_getcode.startCount();
            }

            @Override
            public void onFailed(ApiResult result) {
                super.onFailed(result);
                ToastUtils.confusing(result.getErrmsg());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.err("服务器连接失败，请稍后重试!");
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                btn_getcode.startCount();
                progressDialog.dismiss();
            }
        }, newLoginParams);
    }

    /**
     * Concatenates in the fixed order nonce, input, timestamp before encrypting. With nonce "n",
     * input "p" and timestamp "t", the plaintext is "npt".
     */
    public String addAESSign_2(String signStr) {
        return CipherUtil.getInstance().encryptByAES(nonce + signStr + timestamp);
    }

    //验证码输入监听事件
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Non-empty code input turns the button red, and empty input turns it grey.
            if (!TextUtils.isEmpty(et_code.getText().toString())) {
                btn_confirm.setBackgroundResource(R.drawable.ripple_btn_confirm_red);
                btn_confirm.setFocusable(false);
            } else {
                btn_confirm.setBackgroundResource(R.drawable.ripple_btn_confirm_grey);
                btn_confirm.setFocusable(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Sets grey again once an edit leaves the field empty.
            if (TextUtils.isEmpty(et_code.getText().toString())) {
                btn_confirm.setBackgroundResource(R.drawable.ripple_btn_confirm_grey);
            }
        }
    };
}
