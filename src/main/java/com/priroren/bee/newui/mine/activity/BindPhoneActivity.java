/*
 * Screen that binds a phone number to the current account in two steps. The code button checks the
 * number, opens a verification dialog, and on success stores the trimmed number and asks the
 * server to send a code. The next button then posts that stored number with the typed code. The
 * server's isNext flag chooses between opening BindSignInfoActivity with the number and sending
 * the user back to login. The stored phone field is shared state, so a code must be requested
 * before submitting for a number to be sent.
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
import com.priroren.bee.application.http.bean.ApiResult;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.component.utils.RegetCodeButton;
import com.priroren.bee.newui.mine.bean.FlagBean;
import com.priroren.bee.newui.mine.bean.IsNext;
import com.priroren.bee.newui.mine.utils.VerificationCodeDialogUtils;
import com.priroren.bee.utils.RuleCheckUtil;
import com.priroren.bee.utils.ToastUtils;
import com.priroren.bee.widget.OnTitleBarClickListener;
import com.priroren.bee.widget.XxsTitleBar;
import com.google.gson.JsonObject;
import com.yanzhenjie.sofia.Sofia;

/**
 * 绑定手机页面
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener, OnTitleBarClickListener {

    private XxsTitleBar mTitleBar;
    private EditText et_phone, et_phone_code;
    private RegetCodeButton bt_phone_code;
    private Button bt_next;
    /**
     * Set only in getVerificationCode and read by getRegisterCode and submitData. It stays null
     * until a code has been requested on this screen.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        //将布局延伸至状态栏(沉浸式状态栏)，并设置状态栏深色字体
        Sofia.with(this)
                .statusBarDarkFont()
                .invasionStatusBar();

        initView();
        initListener();
    }

    private void initListener() {
        bt_next.setOnClickListener(this);
        bt_phone_code.setOnClickListener(this);

        //监听标题栏点击事件
        mTitleBar.setOnTitleBarClickListener(this);
        //验证码输入框
        et_phone_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the code field drives the colour, and the phone field is not watched. The
                // colour is just a hint: onClick still validates both fields whatever the
                // background is.
                if (TextUtils.isEmpty(et_phone_code.getText().toString())) {
                    bt_next.setBackgroundResource(R.drawable.ripple_btn_confirm_grey);
                } else {
                    bt_next.setBackgroundResource(R.drawable.ripple_btn_confirm_blue);
                }
            }
        });

    }

    private void initView() {
        mTitleBar = findViewById(R.id.id_xxs_title_bar);
        et_phone = findViewById(R.id.et_phone);
        et_phone_code = findViewById(R.id.et_phone_code);
        bt_phone_code = findViewById(R.id.bt_phone_code);
        bt_next = findViewById(R.id.bt_next);
    }

    @Override
    public void onTitleBackClick() {
        finish();
    }

    @Override
    public void onTitleRightClick() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_phone_code://获取验证码
                // The format is checked before the dialog opens, so an invalid number never
                // reaches the verification step. getVerificationCode checks it again when the
                // dialog succeeds, since the field can change in between.
                if (!RuleCheckUtil.isPhone(et_phone.getText().toString().trim())) {
                    ToastUtils.showShort("请输入正确的手机号");
                    return;
                }
                // getVerificationCode runs only from the dialog's success callback, so the code
                // request depends on that dialog reporting success.
                VerificationCodeDialogUtils.getInstance().show(BindPhoneActivity.this, new VerificationCodeDialogUtils.OnVerificationSuccessListener() {
                    @Override
                    public void onSuccessListener() {
                        getVerificationCode();
                    }
                });
                break;
            case R.id.bt_next:
                // Only emptiness is checked here, not the format, and the field's current text is
                // not what gets sent.
                if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
                    ToastUtils.showShort("请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(et_phone_code.getText().toString().trim())) {
                    ToastUtils.showShort("请输入验证码");
                    return;
                }
                submitData();
                break;
            default:
                break;
        }
    }

    // 获取验证码
    public void getVerificationCode() {
        // The phone is stored trimmed, as the first check read it, and reused by submitData, so
        // editing the field after requesting a code does not change the number that gets bound.
        phone = et_phone.getText().toString().trim();
        // With a valid number, the loading indicator is shown before the request.
        // getRegisterCode's subscriber hides it on result, error or failure.
        if (RuleCheckUtil.isPhone(phone)) {
            showLoading();
            getRegisterCode();
        } else {
            ToastUtils.showShort("请输入正确的手机号");
        }
    }

    /**
     * Sends the number saved at code-request time plus the trimmed code. Both branches of the
     * result finish this screen, so going back does not return to it.
     */
    private void submitData() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("phone", phone);
        jsonObject.addProperty("code", et_phone_code.getText().toString().trim());
        ApiService.bindPhone(new ApiSubscriber<IsNext>() {
            @Override
            public void onResult(IsNext result) {
                super.onResult(result);
                if (result.data.isNext) {//true 跳转绑定信息页面, false 跳转到登录
                    Intent intent = new Intent(BindPhoneActivity.this, BindSignInfoActivity.class);
                    // BindSignInfoActivity reads this "phone" extra and refuses to submit when it
                    // is empty, so the key must match on both sides.
                    intent.putExtra("phone", phone);
                    startActivity(intent);
                    finish();
                } else {
                    // The saved sign-in info is cleared before opening the login screen, as the
                    // toast asks the user to log in again.
                    UserManager.getInstance().clearSignInfo();
                    ToastUtils.showShort("绑定手机号成功,请重新登录.");
                    startActivity(new Intent(BindPhoneActivity.this, LoginActivity.class));
                    finish();
                }
            }
        }, jsonObject);
    }

    // 获取验证码
    private void getRegisterCode() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("phoneNumber", phone);
        ApiService.sendMsg(new ApiSubscriber<FlagBean>() {
            @Override
            public void onResult(FlagBean result) {
                // The resend countdown starts only when the server's flag is true. A false flag
                // shows a warning and leaves the button without a countdown.
                if (result.getData().isFlag()) {
                    ToastUtils.success("获取验证码成功");
                    bt_phone_code.startCount();
                } else {
                    ToastUtils.warning("获取验证码失败");
                }
                hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                // Each ending path (result, error, failure) hides the loading indicator shown in
                // getVerificationCode. onNext and onCompleted only defer to the superclass.
                hideLoading();
                super.onError(e);
            }

            @Override
            public void onNext(Object o) {
                super.onNext(o);
            }

            @Override
            public void onFailed(ApiResult apiResult) {
                hideLoading();
                super.onFailed(apiResult);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }
        }, jsonObject);
    }
}
