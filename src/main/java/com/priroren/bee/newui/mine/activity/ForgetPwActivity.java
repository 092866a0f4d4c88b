/*
 * Resets the login password by phone. The user requests an SMS code, which needs a number accepted
 * by RuleCheckUtil and then the verification dialog. The user then enters the code, a new password
 * and its confirmation, and submits. Four TextWatchers call refBt so the submit button is blue
 * only while every field has text. The newLoginParams field is filled by getVerificationCode
 * before getRegisterCode sends it. A reset counts as successful only when the forgetPwd response's
 * flag is true.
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
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.component.utils.RegetCodeButton;
import com.priroren.bee.newui.body.ForgetPwdParams;
import com.priroren.bee.newui.body.NewLoginParams;
import com.priroren.bee.newui.mine.bean.FlagBean;
import com.priroren.bee.newui.mine.bean.NewLoginBean;
import com.priroren.bee.newui.mine.utils.VerificationCodeDialogUtils;
import com.priroren.bee.utils.RuleCheckUtil;
import com.priroren.bee.utils.ToastUtils;
import com.yanzhenjie.sofia.Sofia;

public class ForgetPwActivity  extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ForgetPwActivity.class.getSimpleName();

    private FrameLayout mFlBack;

    private EditText fg_et_phone;
    private EditText et_phone_code;
    private EditText sign_et_pwd;
    private EditText et_again_pwd;
    private RegetCodeButton bt_phone_code;
    private Button fg_bt_ok;
    /**
     * Created once and reused for every code request; only the phone number is set, and each
     * request overwrites it.
     */
    private NewLoginParams newLoginParams = new NewLoginParams();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_new);
        Sofia.with(this)
                .statusBarDarkFont()      //设置状态栏字体颜色为灰色
                .invasionStatusBar();   //添加此代码，布局穿透状态栏
        initView();
    }

    private void initView() {
        mFlBack = findViewById(R.id.fl_back);
        mFlBack.setOnClickListener(this);
        fg_et_phone = findViewById(R.id.fg_et_phone);
        et_phone_code = findViewById(R.id.et_phone_code);
        bt_phone_code = findViewById(R.id.bt_phone_code);
        bt_phone_code.setOnClickListener(this);
        sign_et_pwd = findViewById(R.id.sign_et_pwd);
        et_again_pwd = findViewById(R.id.et_again_pwd);
        fg_bt_ok = findViewById(R.id.fg_bt_ok);
        fg_bt_ok.setOnClickListener(this);


        initListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_phone_code://获取验证码
                // Checks the trimmed number; getVerificationCode repeats the check on the
                // untrimmed text before storing it.
                if (!RuleCheckUtil.isPhone(fg_et_phone.getText().toString().trim())){
                    ToastUtils.showShort("请输入正确的手机号");
                    break;
                }else {
                    getVerificationCode();
                    break;
                }

            case R.id.fl_back:
                finish();
                break;
            // Checks run in order and the first failure shows its toast and stops. Lengths are
            // measured after trimming. Example: "abc12" (5 chars) fails the minimum, a 21-char
            // password fails the maximum, and "abc123" passes both.
            case R.id.fg_bt_ok://重置密码
                if (!RuleCheckUtil.isPhone(fg_et_phone.getText().toString().trim())){
                    ToastUtils.showShort("请输入正确的手机号");
                    break;
                }

                if(TextUtils.isEmpty(et_phone_code.getText().toString().trim())){
                    ToastUtils.showShort("请输入验证码");
                    break;
                }
                if (TextUtils.isEmpty(sign_et_pwd.getText().toString().trim())){
                    ToastUtils.showShort("请输入登录密码");
                    break;
                }
                if (sign_et_pwd.getText().toString().trim().length() < 6){
                    ToastUtils.showShort("请输入6位到20位之间密码");
                    break;
                }
                if (sign_et_pwd.getText().toString().trim().length() > 20){
                    ToastUtils.showShort("输入密码长度不得大于20位");
                    break;
                }
                // Both sides are trimmed, so "abc123 " matches "abc123".
                if (!(sign_et_pwd.getText().toString().trim().equals(et_again_pwd.getText().toString().trim()))) {
                    ToastUtils.showShort("登录密码和确认登录密码请输入一致");
                    break;
                }

                getForgetpwd();
                break;

        }
    }
    /**
     * Stores the raw, untrimmed text, so the number sent for the code may differ in whitespace
     * from the one sent at reset.
     */
    public void getVerificationCode(){
        String phone=fg_et_phone.getText().toString();
        if (RuleCheckUtil.isPhone(phone)) {
            newLoginParams.setPhoneNumber(phone);
            prepareRegisterCode();
        } else {
            ToastUtils.showShort("请输入正确的手机号");
        }
    }
    /**
     * Each watcher calls refBt from both onTextChanged and afterTextChanged. refBt recomputes from
     * all four fields, so repeated calls give the same result.
     */
    public void initListener(){
        fg_et_phone.addTextChangedListener(new TextWatcher() {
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



    }
    /**
     * Only the background changes, and the button stays clickable. Example: three fields filled
     * and confirmation empty gives grey. Submission still depends on onClick's checks.
     */
    private void refBt() {
        if(!TextUtils.isEmpty(fg_et_phone.getText().toString())&&!TextUtils.isEmpty(et_phone_code.getText().toString())
                &&!TextUtils.isEmpty(sign_et_pwd.getText().toString())&&!TextUtils.isEmpty(et_again_pwd.getText().toString())){
            fg_bt_ok.setBackgroundResource(R.drawable.ripple_btn_confirm_blue);
        }else {
            fg_bt_ok.setBackgroundResource(R.drawable.ripple_btn_confirm_grey);
        }
    }
    private void prepareRegisterCode() {
        // Re-enables the button before the dialog; the SMS request waits for the dialog's success
        // callback.
        bt_phone_code.setEnabled(true);
        VerificationCodeDialogUtils.getInstance()
                .show(this, new VerificationCodeDialogUtils.OnVerificationSuccessListener() {
                    @Override
                    public void onSuccessListener() {
                        getRegisterCode();

                    }
                });
    }
    /**
     * Sends the shared newLoginParams to getForgetCodeV2. On success it toasts and starts the
     * resend countdown. Other outcomes go to ApiSubscriber's defaults, since the overrides only
     * call super.
     */
    private void getRegisterCode() {
        subscribe(ApiService.getForgetCodeV2(new ApiSubscriber<NewLoginBean>() {
            @Override
            public void onResult(NewLoginBean result) {
                ToastUtils.success("获取验证码成功");
                bt_phone_code.startCount();

            }
            @Override
            public void onError(Throwable e) {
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
     * Sends trimmed number, code and new password; the confirmation field is only checked locally
     * and never sent.
     */
    private void getForgetpwd(){
        ForgetPwdParams forgetPwdParams = new ForgetPwdParams();
        forgetPwdParams.setPhoneNumber(fg_et_phone.getText().toString().trim());
        forgetPwdParams.setVerifycode(et_phone_code.getText().toString().trim());
        forgetPwdParams.setNewPassword(sign_et_pwd.getText().toString().trim());
        // setIsShowToast(true) leaves failure messages to ApiSubscriber; only responses reaching
        // onResult are handled here.
        subscribe(ApiService.forgetPwd(new ApiSubscriber<FlagBean>() {
            @Override
            public void onResult(FlagBean forgetBean) {
                // A response reaching onResult can still carry a false flag. Only true closes the
                // screen; false shows a failure toast and keeps the inputs for another try.
                if (forgetBean.getData().isFlag()){
                    ToastUtils.success("重置密码成功,请登录!");
                    ForgetPwActivity.this.finish();

                }else {
                    ToastUtils.warning("重置密码失败!");
                }
            }
        }.setIsShowToast(true), forgetPwdParams));
    }
}
