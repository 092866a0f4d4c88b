/*
 * Lets the user attach a phone number to the signed-in account. The phone and code fields set the
 * submit button's colour. The code button opens a verification dialog and, once the dialog
 * succeeds, requests an SMS code. The submit button sends the phone, code and referrer to the
 * server. The "PreType" intent extra, read in onCreate before the views are set up, decides
 * whether the referrer row and login link show and what the login link does. A successful bind
 * stores referrer and sign info through UserManager, posts a login result on RxBus and finishes
 * with result code 2.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.priroren.bee.R;
import com.priroren.bee.api.ApiService;
import com.priroren.bee.application.activity.BaseActivity;
import com.priroren.bee.application.helper.UserManager;
import com.priroren.bee.application.http.bean.ApiResult;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.component.receiver.TagAliasOperatorHelper;
import com.priroren.bee.component.utils.RegetCodeButton;
import com.priroren.bee.newcomponent.ui.MainEvent;
import com.priroren.bee.newui.body.NewLoginParams;
import com.priroren.bee.newui.body.NewUserdataParams;
import com.priroren.bee.newui.home.activity.MainActivity;
import com.priroren.bee.newui.mine.bean.NewLoginBean;
import com.priroren.bee.newui.mine.bean.UserInfoBean;
import com.priroren.bee.newui.mine.body.UnifiedLoginBody;
import com.priroren.bee.newui.mine.utils.VerificationCodeDialogUtils;
import com.priroren.bee.utils.IntentUtil;
import com.priroren.bee.utils.LogUtil;
import com.priroren.bee.utils.RuleCheckUtil;
import com.priroren.bee.utils.StringUtil;
import com.priroren.bee.utils.ToastUtils;
import com.hwangjr.rxbus.RxBus;
import com.yanzhenjie.sofia.Sofia;

import java.util.LinkedHashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class SetPhoneActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout mFlBack;
    private EditText mEtPhone;
    private ImageView mFgPhoneDelete;
    private EditText mEtPhoneCode;
    private RegetCodeButton mBtPhoneCode;
    private Button mBtnSetphone;
    private EditText et_phone_person;
    private FrameLayout fl_et_person;
    private TextView mTvLogin;
    /**
     * Holds the phone number for the verification-code request. It is filled when the code button
     * is pressed with a valid number and read later by getRegisterCode, so it carries the last
     * accepted number.
     */
    private NewLoginParams newLoginParams = new NewLoginParams();

    /**
     * Values expected in the "PreType" extra. FOR_SET, FOR_LOGIN and FOR_TASK choose what the
     * login link does. The two bind values hide the referrer row and login link and start the code
     * countdown when the request is sent.
     */
    public static final String FOR_SET = "set";
    public static final String FOR_LOGIN = "login";
    public static final String FOR_TASK = "task";
    public static final String FOR_WECHAT_BIND_PHONE = "for_wechat_bind_phone";
    public static final String FOR_QQ_BIND_PHONE = "for_qq_bind_phone";

    /**
     * Stays null when the activity starts without an intent or without the extra; the login link
     * then simply finishes.
     */
    String preType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setphone);

        Sofia.with(this).statusBarDarkFont()
                // 设置状态栏深色字体
                .invasionStatusBar();
        Intent intent = getIntent();
        if (intent != null) {
            preType = intent.getStringExtra("PreType");
        }
        // initView must run before initListener, because the listeners are attached to the views
        // that initView looks up.
        initView();
        initListener();

    }

    private void initView() {
        mFlBack = findViewById(R.id.fl_back);
        fl_et_person = findViewById(R.id.fl_et_person);

        mFlBack.setOnClickListener(this);
        mEtPhone = findViewById(R.id.et_phone);
        mFgPhoneDelete = findViewById(R.id.set_phone_delete);
        mFgPhoneDelete.setOnClickListener(this);
        mEtPhoneCode = findViewById(R.id.et_phone_code);


        et_phone_person = findViewById(R.id.et_phone_person);

        mBtPhoneCode = findViewById(R.id.bt_phone_code);
        mBtPhoneCode.setStyle(1);

        mBtPhoneCode.setOnClickListener(this);


        mBtnSetphone = findViewById(R.id.btn_setphone);

        mBtnSetphone.setOnClickListener(this);

        mTvLogin = findViewById(R.id.tv_login);
        mTvLogin.setOnClickListener(this);

        // The referrer row is shown and prefilled with the stored referrer by default. The bind
        // flows hide it, but getPhone still sends whatever text it holds.
        fl_et_person.setVisibility(View.VISIBLE);

        et_phone_person.setText(UserManager.getInstance().getReferrer());
        if (TextUtils.equals(preType, FOR_WECHAT_BIND_PHONE) || TextUtils.equals(preType, FOR_QQ_BIND_PHONE)) {
            fl_et_person.setVisibility(View.GONE);
            mTvLogin.setVisibility(View.GONE);
        }
    }

    boolean existPhone;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same exit path as onBackPressed: refresh user data, broadcast an empty MainEvent and
            // finish with result code 2.
            case R.id.fl_back:
                UserManager.getInstance().notifyDataChange();
                EventBus.getDefault().post(new MainEvent(""));
                setResult(2);
                finish();
                break;
            case R.id.set_phone_delete:
                mEtPhone.setText("");
                mFgPhoneDelete.setVisibility(View.GONE);
                mEtPhone.setCursorVisible(true);
                break;
            case R.id.bt_phone_code:
                // The number is checked before the dialog opens. Only a number that passes
                // RuleCheckUtil.isPhone is stored in newLoginParams and used for a code request;
                // any other input only shows a toast.
                final String phoneNumber = mEtPhone.getText().toString();
                if (RuleCheckUtil.isPhone(phoneNumber)) {
                    newLoginParams.setPhoneNumber(phoneNumber);
                    // The SMS code is requested only from the dialog's success callback, so
                    // leaving the dialog without passing it sends no request.
                    VerificationCodeDialogUtils.getInstance().show(this, new VerificationCodeDialogUtils.OnVerificationSuccessListener() {
                        @Override
                        public void onSuccessListener() {
                            getRegisterCode(phoneNumber);
                            hideLoading();
                        }
                    });
                    hideLoading();
                } else {
                    ToastUtils.showShort("请输入正确的手机号");
                }

                break;
            case R.id.btn_setphone: {
                String phone = mEtPhone.getText().toString();
                String regCode = mEtPhoneCode.getText().toString();
                // Warns when a field is empty; with both filled it sends them through getPhone.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(regCode)) {
                    ToastUtils.warning("请输入手机号和验证码");
                } else {
                    getPhone();
                }
                break;
            }
            case R.id.tv_login:
                // preType is checked for null first because a switch on a null String throws
                // NullPointerException.
                if (preType == null) {
                    finish();
                    return;
                }
                // Only FOR_LOGIN does more than finish: it refreshes user data, posts an empty
                // MainEvent, sets result code 2 and opens MainActivity. The bind values match no
                // case, and their link is hidden anyway.
                switch (preType) {
                    case FOR_SET:
                        finish();
                        break;
                    case FOR_TASK:
                        finish();
                        break;
                    case FOR_LOGIN:
                        UserManager.getInstance().notifyDataChange();
                        EventBus.getDefault().post(new MainEvent(""));
                        setResult(2);
                        IntentUtil.startActivityAndFinishFirst(this, MainActivity.class);
                        break;
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        UserManager.getInstance().notifyDataChange();
        EventBus.getDefault().post(new MainEvent(""));
        setResult(2);
        finish();
        super.onBackPressed();
    }

    public void initListener() {
        // Shows the clear icon only while the phone field has focus and holds text; losing focus
        // always hides it.
        mEtPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!TextUtils.isEmpty(mEtPhone.getText().toString())) {
                        mFgPhoneDelete.setVisibility(View.VISIBLE);
                    }
                } else {
                    mFgPhoneDelete.setVisibility(View.GONE);
                }
            }
        });
        // Keeps the clear icon in step with the phone text and recolours the submit button on each
        // change. onTextChanged can only show the icon and afterTextChanged can only hide it, so
        // together they track empty versus non-empty.
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(mEtPhone.getText().toString())) {
                    mFgPhoneDelete.setVisibility(View.VISIBLE);
                }
                refBt();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(mEtPhone.getText().toString())) {
                    mFgPhoneDelete.setVisibility(View.GONE);
                }
                refBt();
            }
        });

        // Recolours the submit button as the code is typed, so it reflects both fields at every
        // edit.
        mEtPhoneCode.addTextChangedListener(new TextWatcher() {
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
     * Changes only the background: red when both phone and code are non-empty, grey otherwise. The
     * button stays clickable in both states, and its click handler repeats the emptiness check.
     */
    private void refBt() {
        if (!TextUtils.isEmpty(mEtPhone.getText().toString())
                && !TextUtils.isEmpty(mEtPhoneCode.getText().toString())) {
            mBtnSetphone.setBackgroundResource(R.drawable.ripple_btn_confirm_red);
        } else {
            mBtnSetphone.setBackgroundResource(R.drawable.ripple_btn_confirm_grey);
        }
    }

    /**
     * Called by the submit button. It sends the phone, the code (passed as vfcode) and the trimmed
     * referrer phone in one request.
     */
    private void getPhone() {
        // Reads the fields again instead of taking the values from onClick, so the request carries
        // what is on screen at submit time.
        final String phoneNumber = mEtPhone.getText().toString();
        String regCode = mEtPhoneCode.getText().toString();
        NewUserdataParams newUserdataParams = new NewUserdataParams();

        newUserdataParams.setPhoneNumber(phoneNumber);
        newUserdataParams.setVfcode(regCode);
        newUserdataParams.setRefereePhone(et_phone_person.getText().toString().trim());
        // The loading indicator shown here is hidden only in onCompleted.
        showLoading();
        subscribe(ApiService.setPhoneV2(new ApiSubscriber<ApiResult>() {


            @Override
            public void onResult(ApiResult result) {
                super.onResult(result);
                // The referrer is saved only when StringUtil.isNotNullStr accepts the field text.
                // The saved value is trimmed, and when the check fails the stored referrer is left
                // as it was.
                if (StringUtil.isNotNullStr(et_phone_person.getText().toString())) {
                    UserManager.getInstance().saveReferrer(et_phone_person.getText().toString().trim());
                }
                // Keeps the current sign id and replaces only the stored phone with the number
                // just bound.
                UserManager.getInstance().saveSignInfo(UserManager.getInstance().getSignId(), phoneNumber);
                UserManager.getInstance().notifyDataChange();
                RxBus.get().post("tag_login_result", true);
                setResult(2);
                finish();
            }

            @Override
            public void onFailed(ApiResult data) {
                super.onFailed(data);

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                hideLoading();
            }
        }, newUserdataParams));
    }

    private void getRegisterCode(String phoneNumber) {
        // In the bind flows the countdown also starts as the request goes out. In every flow
        // reset() runs after a successful send.
        if (TextUtils.equals(preType, FOR_WECHAT_BIND_PHONE) || TextUtils.equals(preType, FOR_QQ_BIND_PHONE)) {
            mBtPhoneCode.startCount();
        }
        // Sends newLoginParams, whose phone number was set in onClick just before the dialog
        // opened.
        subscribe(ApiService.getVerificationCodeV2(new ApiSubscriber<NewLoginBean>() {
            @Override
            public void onResult(NewLoginBean data) {
                ToastUtils.showShort("获取验证码成功");
                mBtPhoneCode.reset();
                hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                super.onError(e);
            }

            @Override
            public void onFailed(ApiResult data) {
                super.onFailed(data);
            }

            @Override
            public void onNext(Object o) {
                super.onNext(o);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }
        }, newLoginParams));
    }


    /**
     * Stores the given account and token first, then exchanges the token through unifiedLogin. The
     * server's account, token, sign info, referrer and VIP values then replace the local ones
     * before MainActivity opens.
     */
    private void unifiedSDKLoginSuccess(String account, String token) {
        LogUtil.d("SDKLogin", "1 unifiedSDKLoginSuccess");
        UserManager.getInstance().saveAccountInfo(account);
        UserManager.getInstance().saveToken(token);
        UserManager.getInstance().saveUnifiedToken(token);
        final UnifiedLoginBody loginBody = new UnifiedLoginBody();
        loginBody.setToken(token);
        ApiService.unifiedLogin(new ApiSubscriber<UserInfoBean>() {

            @Override
            public void onResult(UserInfoBean result) {
                super.onResult(result);
                UserManager.getInstance().saveAccountInfo(result.getData().getAccount());
                UserManager.getInstance().saveToken(result.getData().getToken());
                LogUtil.d("SDKLogin", "1 return token received");
                UserManager.getInstance().saveSignInfo(result.getData().getSign(), result.getData().getPhoneNumber());
                UserManager.getInstance().saveReferrer(result.getData().getReferPhone());
                UserManager.getInstance().notifyDataChange();
                EventBus.getDefault().post(new MainEvent("更新"));

                RxBus.get().post("tag_login_result", true);

                final TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
                tagAliasBean.action = TagAliasOperatorHelper.ACTION_SET;
                // The shared sequence counter is raised before the call so this tag request gets
                // its own sequence number.
                TagAliasOperatorHelper.sequence++;
                Set<String> tagSet = new LinkedHashSet<>();
                // The push tag is the account with "push" in front, e.g. account "1001" gives tag
                // "push1001". It is the only entry in the set.
                tagSet.add("push" + result.getData().getAccount());
                tagAliasBean.tags = tagSet;
                tagAliasBean.isAliasAction = false;
                TagAliasOperatorHelper.getInstance().handleAction(getApplicationContext(), TagAliasOperatorHelper.sequence, tagAliasBean);

                // Any positive VIP type counts as VIP: 0 or a negative value stores false, while
                // e.g. 2 stores true and the type string "2".
                int vipType = result.getData().getCommonVipType();
                UserManager.getInstance().saveIsVip(vipType <= 0 ? false : true);
                UserManager.getInstance().saveVipType(String.valueOf(vipType));

                ToastUtils.showShort(getResources().getString(R.string.str_bind_success));
                // Replaces this screen with MainActivity once all login data is saved and the tag
                // request is sent.
                IntentUtil.startActivityAndFinishFirst(SetPhoneActivity.this, MainActivity.class);
            }
        }, loginBody);
    }

}
