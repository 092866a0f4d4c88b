/*
 * Final step of password recovery: the user types a new password twice, and when both entries
 * match it is encoded with RSA64Utils together with the phone number and the nonce and timestamp
 * of newLoginParams. The result is sent with the onlySign token through
 * ApiService.confirmForgetpwd. onCreate reads the onlySign and phoneNum extras, initView binds the
 * views and the text watchers that tint the submit button, and onClick handles back and submit. On
 * success the activity returns result code 4 and closes; a failure shows the server's sub-message.
 */
package com.priroren.bee.newui.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.priroren.bee.application.helper.UserManager;
import com.priroren.bee.application.http.bean.ApiResult;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.newcomponent.ui.RSA64Utils;
import com.priroren.bee.newui.body.NewLoginParams;
import com.priroren.bee.newui.mine.bean.NewLoginBean;
import com.priroren.bee.utils.CipherUtil;
import com.priroren.bee.utils.ToastUtils;
import com.yanzhenjie.sofia.Sofia;

// 设置新密码
public class NewPwActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout mFlBack;
    private EditText mEtNewPwd;
    private EditText mEtAgainPwd;
    private Button mPwBtNext;
    private String onlySign;
    private String phoneNum;
    /**
     * One object reused for every submission; its nonce and timestamp fields are read directly
     * into the signature, and the same object is sent as the request body.
     */
    private NewLoginParams newLoginParams = new NewLoginParams();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newpw_new);
        Sofia.with(this)
                .statusBarDarkFont()
                .invasionStatusBar();
        Intent intent = getIntent();
        onlySign = intent.getStringExtra("onlySign");
        phoneNum = intent.getStringExtra("phoneNum");
        initView();
    }

    private void initView() {
        mFlBack = findViewById(R.id.fl_back);
        mFlBack.setOnClickListener(this);
        mEtNewPwd = findViewById(R.id.et_new_pwd);
        mEtNewPwd.setOnClickListener(this);
        mEtAgainPwd = findViewById(R.id.et_again_pwd);
        mEtAgainPwd.setOnClickListener(this);
        mPwBtNext = findViewById(R.id.pw_bt_next);
        mPwBtNext.setOnClickListener(this);

        initListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                finish();
                break;
            case R.id.pw_bt_next:

                // If either field is empty, the tap does nothing and shows no message; only a
                // mismatch gives feedback.
                if (!TextUtils.isEmpty(mEtNewPwd.getText().toString()) && !TextUtils.isEmpty(mEtAgainPwd.getText().toString())) {
                    if (mEtNewPwd.getText().toString().equals(mEtAgainPwd.getText().toString())) {
                        // Reads onlySign from the intent again just before building the request.
                        onlySign = getIntent().getStringExtra("onlySign");
                        newLoginParams.setOsplatform(1);
                        // Passes phone number, plain new password, nonce, timestamp and the public
                        // key held by UserManager to RSA64Utils.getEncodeInfo, and stores the
                        // result as the signature.
                        newLoginParams.setSignature(RSA64Utils.getEncodeInfo(phoneNum, mEtNewPwd.getText().toString(),newLoginParams.nonce,newLoginParams.timestamp, UserManager.getInstance().getPublickey()));
                        newLoginParams.setOnlySign(onlySign);
                        getConfirmForgetpwd();
                    } else {
                        ToastUtils.showShort("两次密码不一致，请重新设置新密码");
                    }
                }
                break;
        }
    }

    public void initListener() {
        mEtNewPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // refBt only reads the two fields, so calling it from both callbacks gives the
                // same tint.
                refBt();
            }

            @Override
            public void afterTextChanged(Editable s) {
                refBt();
            }
        });

        mEtAgainPwd.addTextChangedListener(new TextWatcher() {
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
    }

    /**
     * Red background when both fields hold text, grey otherwise. This changes only the look; the
     * click handler repeats the emptiness check on its own.
     */
    private void refBt() {
        if (!TextUtils.isEmpty(mEtNewPwd.getText().toString()) && !TextUtils.isEmpty(mEtAgainPwd.getText().toString())) {
            mPwBtNext.setBackgroundResource(R.drawable.ripple_btn_confirm_red);
        } else {
            mPwBtNext.setBackgroundResource(R.drawable.ripple_btn_confirm_grey);
        }
    }

    private void getConfirmForgetpwd() {
        subscribe(ApiService.confirmForgetpwd(new ApiSubscriber<NewLoginBean>(){
            @Override
            public void onResult(NewLoginBean result) {
                ToastUtils.success("密码修改成功");
                // Result code 4 tells the launching activity that the reset succeeded before this
                // screen closes.
                setResult(4);
                finish();
            }

            @Override
            public void onNext(Object data) {
                super.onNext(data);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onFailed(ApiResult result) {
                super.onFailed(result);
                // Shows the server's sub_message after the base class has handled the failure.
                ToastUtils.confusing(result.getSub_message());
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }
        }.setIsShowToast(true), newLoginParams));
    }

    /**
     * AES-encrypts nonce, signStr and timestamp joined with no separator, so nonce "n", signStr
     * "s" and timestamp "t" encrypt the string "nst".
     */
    public String addAESSign_2(String signStr) {
        return CipherUtil.getInstance().encryptByAES(newLoginParams.nonce + signStr + newLoginParams.timestamp);
    }

}
