/*
 * A registration screen that collects a phone number, an SMS code, an optional referee account, a
 * login password and a payment password, each of the passwords entered twice. The code button
 * checks the phone number and opens a verification dialog, and only when that dialog succeeds does
 * getVerificationCode put the number into newLoginParams and call getRegisterCode. getRegisterCode
 * starts the button's countdown when the server flag is true. Text watchers on the six required
 * fields switch the submit button between a grey and a blue background. getSign runs its checks in
 * order and sends params_s; the screen closes only when the server flag is true.
 */
package com.priroren.bee.newui.mine.activity;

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
import com.priroren.bee.application.http.bean.ApiResult;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.component.utils.RegetCodeButton;
import com.priroren.bee.newui.body.NewLoginParams;
import com.priroren.bee.newui.body.SignParams;
import com.priroren.bee.newui.mine.bean.FlagBean;
import com.priroren.bee.newui.mine.utils.VerificationCodeDialogUtils;
import com.priroren.bee.utils.RuleCheckUtil;
import com.priroren.bee.utils.ToastUtils;
import com.yanzhenjie.sofia.Sofia;

public class SignActivity extends BaseActivity implements View.OnClickListener {

    private EditText sign_et_phone;
    private EditText et_phone_code;
    private Button mine_sign_bt;
    private RegetCodeButton bt_phone_code;
    /**
     * The referee field is not watched by refBt and not checked by getSign, so it may be left
     * empty; its trimmed text is sent as the account.
     */
    private EditText sign_et_referee;
    private EditText sign_et_pwd;
    private EditText et_again_pwd;
    private EditText sign_et_pwd_pay;
    private EditText et_again_pwd_pay;


    private static final String TAG = SignActivity.class.getSimpleName();
    private FrameLayout mFlBack;
    private FrameLayout mFlLogin;
    /**
     * Only the phone number is set on this object, and it is overwritten before every code
     * request, so one instance serves all of them.
     */
    private NewLoginParams newLoginParams = new NewLoginParams();
    /**
     * Reused for every submission; getSign overwrites all five fields before each request, so
     * values from an earlier attempt never carry over.
     */
    private SignParams params_s = new SignParams();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_new);
        Sofia.with(this)
                .statusBarDarkFont()
                .invasionStatusBar();
        // initView must run first, because initListener attaches watchers to fields that initView
        // assigns; in the other order those fields would still be null.
        initView();
        initListener();
    }

    private void initView() {
        mFlBack = findViewById(R.id.fl_back);
        mFlBack.setOnClickListener(this);

        mFlLogin = findViewById(R.id.fl_login);
        mFlLogin.setOnClickListener(this);

        sign_et_phone = findViewById(R.id.sign_et_phone);
        et_phone_code = findViewById(R.id.et_phone_code);
        bt_phone_code = findViewById(R.id.bt_phone_code);
        bt_phone_code.setOnClickListener(this);
        sign_et_referee = findViewById(R.id.sign_et_referee);
        sign_et_pwd = findViewById(R.id.sign_et_pwd);
        et_again_pwd = findViewById(R.id.et_again_pwd);
        sign_et_pwd_pay = findViewById(R.id.sign_et_pwd_pay);
        et_again_pwd_pay = findViewById(R.id.et_again_pwd_pay);


        mine_sign_bt = findViewById(R.id.mine_sign_bt);
        mine_sign_bt.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_phone_code:
                // The trimmed number is checked before the dialog opens, so the dialog never
                // appears for an invalid number and the user gets a toast instead.
                if (!RuleCheckUtil.isPhone(sign_et_phone.getText().toString().trim())) {
                    ToastUtils.showShort("请输入正确的手机号");
                } else {
                    // getVerificationCode runs only from the dialog's success callback, so no code
                    // request goes out unless the dialog's check passes.
                    VerificationCodeDialogUtils.getInstance().
                            show(SignActivity.this, new VerificationCodeDialogUtils.OnVerificationSuccessListener() {
                                @Override
                                public void onSuccessListener() {
                                    getVerificationCode();
                                }
                            });
                }
                break;
            case R.id.mine_sign_bt:

                getSign();
                break;
            // Both the back area and the login area just close this screen and return to whatever
            // screen opened it.
            case R.id.fl_back:
                finish();
                break;
            case R.id.fl_login:
                finish();
                break;
        }

    }

    /**
     * 获取验证码
     */
    public void getVerificationCode() {
        // The field is read again when the dialog callback fires, so edits made while the dialog
        // was open are used; it is trimmed as in the first check, and the trimmed value is both
        // checked and sent.
        String phone = sign_et_phone.getText().toString().trim();
        //验证成功或者失败
        if (RuleCheckUtil.isPhone(phone)) {
            // The number must be stored before getRegisterCode runs, because that request sends
            // newLoginParams.
            newLoginParams.setPhoneNumber(phone);
            getRegisterCode();
            hideLoading();
        } else {
            ToastUtils.showShort("请输入正确的手机号");
        }
    }

    /**
     * The same watcher is attached to each of the six required fields; refBt runs in both
     * onTextChanged and afterTextChanged, which only repeats the same background choice.
     */
    public void initListener() {

        sign_et_phone.addTextChangedListener(new TextWatcher() {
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
        et_phone_code.addTextChangedListener(new TextWatcher() {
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
        sign_et_pwd.addTextChangedListener(new TextWatcher() {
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
    }

    /**
     * Only the background changes, never the enabled state, so the button can always be pressed
     * and getSign does the real checks. For example, if every field is filled except the payment
     * confirmation, the background is grey; typing one character there turns it blue.
     */
    private void refBt() {
        if (TextUtils.isEmpty(sign_et_phone.getText().toString())
                || TextUtils.isEmpty(et_phone_code.getText().toString())
                || TextUtils.isEmpty(sign_et_pwd.getText().toString())
                || TextUtils.isEmpty(et_again_pwd.getText().toString())
                || TextUtils.isEmpty(sign_et_pwd_pay.getText().toString())
                || TextUtils.isEmpty(et_again_pwd_pay.getText().toString())) {
            mine_sign_bt.setBackgroundResource(R.drawable.ripple_btn_confirm_grey);
        } else {
            mine_sign_bt.setBackgroundResource(R.drawable.ripple_btn_confirm_blue);
        }
    }

    /**
     * The checks stop at the first failure, which shows its own toast. A 5-character login
     * password fails the length-6 check, and a 21-character one fails the length-20 check. An
     * empty payment password has length 0, so it fails the exact-6 check. Both confirmations are
     * compared after trimming.
     */
    private void getSign() {

        if (!RuleCheckUtil.isPhone(sign_et_phone.getText().toString().trim())) {
            ToastUtils.showShort("请输入正确的手机号");
        } else if (TextUtils.isEmpty(et_phone_code.getText().toString().trim())) {
            ToastUtils.showShort("请输入验证码");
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
            params_s.setPhoneNumber(sign_et_phone.getText().toString().trim());
            params_s.setVerifycode(et_phone_code.getText().toString().trim());
            params_s.setPassword(sign_et_pwd.getText().toString().trim());
            params_s.setPayPassword(sign_et_pwd_pay.getText().toString().trim());
            params_s.setAccount(sign_et_referee.getText().toString().trim());
            // The loading indicator shown here is hidden in onCompleted of the request below.
            showLoading();
            subscribe(ApiService.doSign(new ApiSubscriber<FlagBean>() {
                @Override
                public void onResult(FlagBean result) {
                    // The outcome depends only on the data flag. When it is true the screen
                    // finishes; when it is false the form stays filled so the user can correct it
                    // and retry.
                    if (result.getData().isFlag()) {
                        ToastUtils.showShort("注册成功");
                        finish();
                    } else {
                        ToastUtils.showShort("注册失败");
                    }
                }

                @Override
                public void onCompleted() {
                    super.onCompleted();
                    hideLoading();
                }

            }, params_s));
        }


    }

    /**
     * 注册时获取验证码
     */
    private void getRegisterCode() {


        // Sends newLoginParams. The success path, the onError path and the onFailed path each call
        // hideLoading before anything else is delegated to the base subscriber.
        subscribe(ApiService.getVerificationCodeV2(new ApiSubscriber<FlagBean>() {
            @Override
            public void onResult(FlagBean result) {

                if (result.getData().isFlag()) {
                    ToastUtils.success("获取验证码成功");
                    // The countdown starts only when the flag is true, so after a failed request
                    // the button can be pressed again at once.
                    bt_phone_code.startCount();
                } else {
                    //获取验证码失败
                    ToastUtils.warning("获取验证码失败");
                }
                hideLoading();
            }

            @Override
            public void onError(Throwable throwable) {
                hideLoading();
                super.onError(throwable);
            }

            // onNext and onCompleted only delegate to the base subscriber and add nothing.
            @Override
            public void onNext(Object result) {
                super.onNext(result);
            }

            @Override
            public void onFailed(ApiResult result) {
                hideLoading();
                super.onFailed(result);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }
        }, newLoginParams));

    }
}
