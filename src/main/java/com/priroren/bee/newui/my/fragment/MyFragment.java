/*
 * Shows the user's profile screen and routes taps to other screens. The profile is fetched on
 * every resume and whenever an EventBus MainEvent carries "mine". The response fills the views,
 * caches the phone and head image in UserManager, and stores whether WeChat and QQ ids exist as
 * preference flags. The click handler opens the matching activity for each row; certification
 * first checks the cached phone. Tapping the customer contact copies it to the clipboard, and when
 * it is all digits the code tries to open a QQ chat with it.
 */
package com.priroren.bee.newui.my.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priroren.bee.R;
import com.priroren.bee.api.ApiService;
import com.priroren.bee.application.fragment.BaseFragment;
import com.priroren.bee.application.helper.UserManager;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.newcomponent.ui.MainEvent;
import com.priroren.bee.newui.home.bean.MyDataShowBean;
import com.priroren.bee.newui.mine.activity.BindPhoneActivity;
import com.priroren.bee.newui.mine.activity.MyShareCodeActivity;
import com.priroren.bee.newui.mine.utils.GlideCircleTransform;
import com.priroren.bee.newui.my.activity.CertificationActivity;
import com.priroren.bee.newui.my.activity.HelpCenterSuggestActivity;
import com.priroren.bee.newui.my.activity.MyAssetDetailsActivity;
import com.priroren.bee.newui.my.activity.MySettingActivity;
import com.priroren.bee.newui.my.activity.NoticeListActivity;
import com.priroren.bee.utils.PreferenceUtils;
import com.priroren.bee.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = MyFragment.class.getSimpleName();

    private RelativeLayout rl_top;
    private ImageView      iv_head;
    private TextView       tv_account;
    private TextView       tv_real;
    private TextView       tv_referee;
    private TextView       tv_lxkf;
    private RelativeLayout rl_smrz;
    private RelativeLayout rl_zcmx;
    private RelativeLayout rl_tzgg;
    private RelativeLayout rl_wdewm;
    private RelativeLayout rl_wtfk;

    /**
     * Takes no arguments; the profile comes from the server once the fragment resumes.
     */
    public static final MyFragment getInstance() {
        return new MyFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initView(View inflate) {
        // Registration happens in initView but unregistration happens in onDestroy, so a view
        // rebuilt while the fragment instance stays alive finds it registered already.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        rl_top = inflate.findViewById(R.id.rl_top);
        iv_head = inflate.findViewById(R.id.iv_head);
        tv_account = inflate.findViewById(R.id.tv_account);
        tv_real = inflate.findViewById(R.id.tv_real);
        tv_referee = inflate.findViewById(R.id.tv_referee);
        tv_lxkf = inflate.findViewById(R.id.tv_lxkf);
        rl_smrz = inflate.findViewById(R.id.rl_smrz);
        rl_zcmx = inflate.findViewById(R.id.rl_zcmx);
        rl_tzgg = inflate.findViewById(R.id.rl_tzgg);
        rl_wdewm = inflate.findViewById(R.id.rl_wdewm);
        rl_wtfk = inflate.findViewById(R.id.rl_wtfk);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means data changed on a screen opened from here shows up when
        // the user returns.
        initData();
    }

    /**
     * There are no onFailed or onError overrides, so on failure only ApiSubscriber's own handling
     * runs and the views keep what they showed before.
     */
    private void initData() {
        ApiService.myDataShow(new ApiSubscriber<MyDataShowBean>() {
            @Override
            public void onResult(MyDataShowBean result) {
                super.onResult(result);
                Glide.with(getActivity())
                        .load(result.data.headImg)
                        .placeholder(R.drawable.ic_error_circle)
                        .error(R.drawable.ic_error_circle)
                        .transform(new BitmapTransformation[]{new GlideCircleTransform(getActivity())})
                        .into(iv_head);
                // An account with phone "138…" shows the phone; with no phone it falls back to the
                // nickname.
                tv_account.setText(TextUtils.isEmpty(result.data.phone)? result.data.nickName: result.data.phone);
                // Only whether idCard is empty decides the certified or uncertified label; its
                // value is not shown.
                if (!TextUtils.isEmpty(result.data.idCard)) {
                    tv_real.setText("已认证");
                } else {
                    tv_real.setText("未认证");
                }
                // A null referee shows just the label; an empty string also shows just the label,
                // since it is appended.
                tv_referee.setText(result.data.refree == null? "推荐人：" : "推荐人：" + result.data.refree );
                tv_lxkf.setText(result.data.customerPhone);
                // The cached phone is what the certification tap reads, so that check depends on
                // this fetch having succeeded at least once.
                UserManager.getInstance().saveSignPhoneNum(result.data.phone);
                UserManager.getInstance().saveHeadImg(result.data.headImg);
                // Both branches write the flag, so an id that is removed on the server turns a
                // stored true back to false.
                if (!TextUtils.isEmpty(result.data.wechatId)) {
                    PreferenceUtils.getInstance().put("wechat_auth",true);
                } else {
                    PreferenceUtils.getInstance().put("wechat_auth",false);
                }
                if (!TextUtils.isEmpty(result.data.qqId)) {
                    PreferenceUtils.getInstance().put("qq_auth",true);
                } else {
                    PreferenceUtils.getInstance().put("qq_auth",false);
                }
            }
        });
    }

    @Override
    protected void initListener() {
        rl_top.setOnClickListener(this);
        rl_smrz.setOnClickListener(this);
        rl_zcmx.setOnClickListener(this);
        rl_tzgg.setOnClickListener(this);
        rl_wdewm.setOnClickListener(this);
        rl_wtfk.setOnClickListener(this);
        tv_lxkf.setOnClickListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        // Each case starts one activity, except certification, which may redirect, and the contact
        // text, which copies.
        switch (view.getId()) {
            case R.id.rl_top:
                startActivity(new Intent(getActivity(),MySettingActivity.class));
                break;
            case R.id.rl_smrz:
                // An empty cached phone sends the user to bind a phone before certification can
                // open.
                if (TextUtils.isEmpty(UserManager.getInstance().getSignPhoneNum())) {
                    ToastUtils.showShort("请先绑定手机号!");
                    startActivity(new Intent(getActivity(),BindPhoneActivity.class));
                } else {
                    startActivity(new Intent(getActivity(),CertificationActivity.class));
                }
                break;
            case R.id.rl_zcmx:
                startActivity(new Intent(getActivity(),MyAssetDetailsActivity.class));
                break;
            case R.id.rl_tzgg:
                startActivity(new Intent(getActivity(),NoticeListActivity.class));
                break;
            case R.id.rl_wdewm:
                startActivity(new Intent(getActivity(),MyShareCodeActivity.class));
                break;
            case R.id.rl_wtfk:
                startActivity(new Intent(getActivity(),HelpCenterSuggestActivity.class));
                break;
            case R.id.tv_lxkf:
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The trimmed contact text is copied first, so it stays on the clipboard even when
                // QQ cannot be opened.
                ClipData mClipData = ClipData.newPlainText("Label", tv_lxkf.getText().toString().trim());
                cmb.setPrimaryClip(mClipData);
                ToastUtils.showShort("复制成功");
                // A value like "12345" opens QQ, while "400-800" is only copied. An empty text
                // also passes, because the pattern allows zero digits.
                if (isNumeric(tv_lxkf.getText().toString().trim())) {
                    goto_QQ(tv_lxkf.getText().toString().trim());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs because initView registers the fragment; any event content other than "mine" is
     * ignored.
     */
    @Subscribe
    public void onEvent(MainEvent event) {
        if ("mine".equals(event.getContent())) {
            initData();
        }
    }

    /**
     * The number goes into a QQ chat URI opened with ACTION_VIEW. Without the client only a toast
     * is shown, so no activity start is tried for an unhandled scheme.
     */
    private void goto_QQ(String qqid) {
        if (isQQClientAvailable(getContext())) {
            final String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqid + "&version=1";
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
        } else {
            Toast.makeText(getContext(), "请安装QQ客户端", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Walks the package list returned by getInstalledPackages(0) and compares each name exactly. A
     * null list or no match gives false.
     */
    private boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /*
     * 判断是否只含数字
     */
    private boolean isNumeric(String str){
        // matches() must cover the whole string, so any non-digit character, such as a space
        // inside the text, makes it false.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }
}
