/*
 * Shows the signed-in user's account page: a list of fixed rows, a header with avatar and name,
 * and a footer with two support contacts. initView builds the rows, adapter, header and footer,
 * and initListener then wires clicks onto those same views, so it relies on initView having run
 * first. On each resume with a non-empty token, refresh fetches profile data, and showUserData
 * stores it in UserManager and PreferenceUtils, loads the avatar, decides whether the VIP row
 * shows, and redraws the list. A not-logged-in failure clears sign-in info and shows a modal login
 * prompt held in the dialog field, which onResume and onDestroy dismiss. Support actions open a QQ
 * chat, or a phone confirmation that dials through reflection or falls back to the system dialer.
 */
package com.priroren.bee.newui.home.old_fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.priroren.bee.R;
import com.priroren.bee.api.ApiService;
import com.priroren.bee.application.fragment.BaseFragment;
import com.priroren.bee.application.helper.UserManager;
import com.priroren.bee.application.http.bean.ApiResult;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.component.dialog.DialogBase;
import com.priroren.bee.newcomponent.ui.ButtonUtils;
import com.priroren.bee.newui.home.adapter.UserNewFragmentListAdapter;
import com.priroren.bee.newui.home.bean.MyDataBean;
import com.priroren.bee.newui.home.bean.UserNewFragmentListBean;
import com.priroren.bee.newui.mine.activity.LoginActivity;
import com.priroren.bee.newui.mine.activity.MyBankCardActivity;
import com.priroren.bee.newui.mine.activity.MyShareCodeActivity;
import com.priroren.bee.newui.mine.activity.NewSettingActivity;
import com.priroren.bee.newui.mine.activity.PersonalDataActivity;
import com.priroren.bee.newui.mine.utils.GlideCircleTransform;
import com.priroren.bee.utils.PreferenceUtils;
import com.priroren.bee.utils.StringUtil;
import com.priroren.bee.utils.TimeUtil;
import com.bumptech.glide.Glide;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The row list and adapter belong to the fragment instance, not to its view, so the rows and their
 * VIP state persist across view re-creation while header and footer views are rebuilt each time.
 */
public class UserNewFragment extends BaseFragment {

    private String TAG = "UserFragment";
    
    private ListView listView;
    private ImageView iv_set_center;
    private ImageView iv_share_code;
    private ImageView iv_head;
    private TextView tv_name;
    private TextView qq_1;
    private TextView qq_2;
    private UserNewFragmentListAdapter userNewFragmentListAdapter;

    /**
     * Rows are addressed by index elsewhere: index 1 is the VIP row read by showUserData, and the
     * click handler maps list positions onto these rows.
     */
    private ArrayList<UserNewFragmentListBean> userNewFragmentListBeans;
    /**
     * Earnings and balance strings from the last profile response, set to "0" when the response
     * field is null or empty.
     */
    private String ucoin;
    private String tcoin;
    /**
     * Content view of the login prompt built in token_no.
     */
    private LinearLayout inflate;
    /**
     * Login prompt shared by token_no, which creates it, and onResume and onDestroy, which dismiss
     * it.
     */
    private Dialog dialog;
    /**
     * VIP end time as a string of seconds, taken from the last profile response.
     */
    private String vipEndDate;

    {
        // The initializer creates the list once per instance, so it outlives calls to initView;
        // rows are only filled while it is empty.
        userNewFragmentListBeans = new ArrayList<>();
    }

    /**
     * Each call returns a new instance with no arguments bundle.
     */
    public static final UserNewFragment getInstance() {
        return new UserNewFragment();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_new_layout;
    }

    @Override
    protected void initView(View userinflter) {
        listView = userinflter.findViewById(R.id.list);
        iv_set_center = userinflter.findViewById(R.id.iv_set_center);
        iv_share_code = userinflter.findViewById(R.id.iv_share_code);
        // Without this guard every initView on the same instance would append another fifteen
        // rows.
        if (userNewFragmentListBeans.size() == 0) {
            // Row order is a contract: showUserData changes index 1, and the click handler's
            // positions 4 and 14 assume this order plus the header.
            userNewFragmentListBeans.add(new UserNewFragmentListBean("\u6211\u7684\u94b1\u5305", ""));
            userNewFragmentListBeans.add(new UserNewFragmentListBean("\u6211\u7684VIP", "2019.04.20 09:55:17"));
            userNewFragmentListBeans.add(new UserNewFragmentListBean("\u6e38\u620f\u6536\u76ca\u9886\u53d6", ""));
            userNewFragmentListBeans.add(new UserNewFragmentListBean("\u6211\u7684\u94f6\u884c\u5361", ""));
            userNewFragmentListBeans.add(new UserNewFragmentListBean("\u6211\u7684\u6570\u636e\u4ea7\u6743", ""));
            userNewFragmentListBeans.add(new UserNewFragmentListBean("\u6211\u7684\u73b0\u91d1\u5956\u52b1", ""));
            userNewFragmentListBeans.add(new UserNewFragmentListBean("\u6211\u7684\u7535\u5546\u80a1\u6743", ""));
            userNewFragmentListBeans.add(new UserNewFragmentListBean("\u6211\u7684\u798f\u5229", ""));
            userNewFragmentListBeans.add(new UserNewFragmentListBean("\u6211\u7684\u6536\u85cf", ""));
            userNewFragmentListBeans.add(new UserNewFragmentListBean("\u6211\u7684\u5173\u6ce8", ""));
            userNewFragmentListBeans.add(new UserNewFragmentListBean("\u6211\u7684\u6d88\u606f", "\u8bc4\u8bba/\u901a\u77e5"));
            userNewFragmentListBeans.add(new UserNewFragmentListBean("\u4ea7\u54c1\u4e2d\u5fc3", ""));
            userNewFragmentListBeans.add(new UserNewFragmentListBean("\u5728\u7ebf\u5ba2\u670d", ""));
            userNewFragmentListBeans.add(new UserNewFragmentListBean("\u5b98\u65b9\u5ba2\u670d\u7535\u8bdd", "13800000000"));
            userNewFragmentListBeans.add(new UserNewFragmentListBean("\u5e2e\u52a9\u4e2d\u5fc3", ""));
        }
        // The adapter is reused so it keeps pointing at the same list that showUserData mutates
        // before calling notifyDataSetChanged.
        if (userNewFragmentListAdapter == null) {
            userNewFragmentListAdapter = new UserNewFragmentListAdapter(getContext(), userNewFragmentListBeans);
        }
        View headView = View.inflate(getContext(), R.layout.fragment_mine_new_head_layout, null);
        iv_head = headView.findViewById(R.id.iv_head);
        tv_name = headView.findViewById(R.id.tv_name);
        // The header occupies list position 0, shifting every row's click position up by one
        // relative to its index in the bean list.
        listView.addHeaderView(headView);
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(getContext(), PersonalDataActivity.class), 1);
            }
        });
        iv_share_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that ButtonUtils treats as a fast double click on this view id are dropped,
                // so the share screen does not open twice.
                if (!ButtonUtils.isFastDoubleClick(R.id.iv_share_code))
                    dialogShareCode();
            }
        });
        View footerView = View.inflate(getContext(), R.layout.fragment_mine_new_footer_layout, null);
        qq_1 = footerView.findViewById(R.id.qq_1);
        // The label text is set here while the id actually opened is passed separately in
        // initListener, so changing one does not change the other.
        qq_1.setText("\u5ba2\u670dQQ\uff1a10000001");
        qq_2 = footerView.findViewById(R.id.qq_2);
        qq_2.setText("\u5ba2\u670dQQ\uff1a10000001");
        listView.addFooterView(footerView);
        listView.setAdapter(userNewFragmentListAdapter);
    }

    private void dialogShareCode() {
        startActivity(new Intent(getContext(), MyShareCodeActivity.class));
    }

    @Override
    protected void initListener() {
        // These fields are assigned in initView; if initListener ran first they would be null and
        // wiring would throw.
        iv_set_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), NewSettingActivity.class));
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions count the header, so 4 is the bean at index 3 and 14 is the bean at
                // index 13, the row whose description holds the phone number; every other
                // position, including the header and footer, does nothing.
                switch (i) {
                    case 4:
                        startActivity(new Intent(getContext(), MyBankCardActivity.class));
                        break;
                    case 14:
                        // This number repeats the row description literal; both must change
                        // together for the shown and dialled numbers to match.
                        callPhone("13800000000");
                        break;
                }
            }
        });
        qq_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same id is used by both footer entries and repeats the literal in their
                // labels.
                goto_QQ("10000001");

            }
        });
        qq_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goto_QQ("10000001");
            }
        });
    }

    private void CustomServiceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        View dialogview = LayoutInflater.from(getContext()).inflate(R.layout.dialog_custom_service, null);

        ImageView custom_service_exit_imageview = dialogview.findViewById(R.id.custom_service_exit_imageview);
        final TextView qq_2462383791 = dialogview.findViewById(R.id.qq_2462383791);
        final TextView qq_3475403772 = dialogview.findViewById(R.id.qq_3475403772);
        final TextView call_4008188555 = dialogview.findViewById(R.id.call_4008188555);
        TextView tv_talk_url = dialogview.findViewById(R.id.tv_talk_url);


        builder.setView(dialogview);

        final Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        custom_service_exit_imageview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        qq_2462383791.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                goto_QQ(qq_2462383791.getText().toString());
            }
        });
        qq_3475403772.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                goto_QQ(qq_3475403772.getText().toString());
            }
        });
        call_4008188555.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callPhone(call_4008188555.getText().toString());
            }
        });
        tv_talk_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent();
            }
        });

    }

    /**
     * Opens a QQ chat with the given id when the client package is installed, otherwise only shows
     * a toast.
     */
    private void goto_QQ(String qqid) {
        if (isQQClientAvailable(getContext())) {
            String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqid
                    + "&version=1";
            startActivity(new Intent("android.intent.action.VIEW", Uri
                    .parse(qqUrl)));
        } else {
            Toast.makeText(getContext(), "\u8bf7\u5b89\u88c5QQ\u5ba2\u6237\u7aef", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Scans every installed package for an exact match on the QQ package name; a null list or no
     * match returns false.
     */
    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        // Flag 0 requests only basic package info, which is enough because only packageName is
        // compared.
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

    /**
     * Asks for confirmation before calling: the dialog shows the number as its content, cancel
     * only dismisses, and confirm passes the same number to dial.
     */
    private void callPhone(final String str) {
        new DialogBase(getActivity()).defSetContentTxt(str).defSetTitleTxt("\u5ba2\u670d\u7535\u8bdd").defSetCancelBtn("\u53d6\u6d88", new DialogBase.OnButtonClickListener() {
            @Override
            public void onClick(DialogBase dialog) {
                dialog.dismiss();
            }
        }).defSetConfirmBtn("\u547c\u53eb", new DialogBase.OnButtonClickListener() {
            @Override
            public void onClick(DialogBase dialog) {
                dial(str);
            }
        }).show();
    }

    private void dial(String str) {
        // tManager is fetched only after the hidden method is found, so a missing method goes
        // straight to the dialer without touching the service.
        TelephonyManager tManager = null;
        Method getITelephonyMethod = null;
        Class<TelephonyManager> c = TelephonyManager.class;
        // 通过反射获取TelephonyManager的getITelephony方法
        try {
            // getITelephony is not public on TelephonyManager and is reached through reflection.
            // When it is missing or blocked, the dialer is opened with the number instead.
            getITelephonyMethod = c.getDeclaredMethod("getITelephony",
                    (Class[]) null);
            getITelephonyMethod.setAccessible(true);// 私有化函数也能使用的构造

        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        if (getITelephonyMethod == null) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + str)));
            return;
        }
        try {
            // The cast and invoke run inside the try, so a null service leads to a caught
            // NullPointerException and then the dialer fallback.
            tManager = (TelephonyManager) getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // 调用getITelephony方法，返回值为Object类型
            Object iTelephony = getITelephonyMethod.invoke(tManager,
                    (Object[]) null);// 获取实例
            // 调用返回值中的dial方法
            Method dial = iTelephony.getClass().getDeclaredMethod("dial",
                    String.class);
            dial.invoke(iTelephony, str);
            // Returning here skips the fallback, so a successful reflective dial never also opens
            // the dialer.
            return;
        } catch (IllegalArgumentException | NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // A blocked service gives no instance or refuses the call: the dialer is opened instead.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + str)));
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // If getToken returned null, isEmpty would throw, the catch would log it, and neither
            // refresh nor the dismissal would run.
            if (!UserManager.getInstance().getToken().isEmpty()) {
                refresh();
            } else if (dialog != null && dialog.isShowing()) {
                // With no token, a login prompt still showing from an earlier failure is closed
                // instead of refreshing.
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests profile data and routes the outcome: a non-null result goes to showUserData, and a
     * not-logged-in failure clears sign-in state and shows the login prompt.
     */
    public void refresh() {//刷新接口
        try {
            ApiService.dataShow(new ApiSubscriber<MyDataBean>() {
                @Override
                public void onResult(MyDataBean result) {
                    super.onResult(result);
                    // A null result leaves the header, rows and stored preferences as they were.
                    if (result != null) {
                        showUserData(result);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // The three log markers distinguish the error, failure and completion
                    // callbacks in the log output.
                    Log.e("\u6211\u7684\u9875\u9762\u6570\u636e\u9519\u8bef", "AAAAAAAA");
                }

                @Override
                public void onFailed(ApiResult result) {
                    super.onFailed(result);
                    Log.e("\u6211\u7684\u9875\u9762\u6570\u636e\u9519\u8bef", "BBBBBBBBB" + result.getSub_code());
                    // Only this sub code clears sign-in info and prompts login; any other failure
                    // is logged and otherwise ignored.
                    if (TextUtils.equals(result.getSub_code(), "news.member-not-login")) {
                        UserManager.getInstance().clearSignInfo();
                        token_no();
                    }
                }

                @Override
                public void onCompleted() {
                    super.onCompleted();
                    Log.e("\u6211\u7684\u9875\u9762\u6570\u636e\u9519\u8bef", "CCCCCCCCC");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and shows a centred login prompt that the user cannot dismiss by tapping outside or
     * pressing back.
     */
    public void token_no() {
        try {
            // Each call assigns a new Dialog to the field, so onResume and onDestroy only see the
            // most recent prompt.
            dialog = new Dialog(getContext(), R.style.ActionSheetDialogStyle);
            inflate = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_no_token_view, null);
            TextView btn_ok = inflate.findViewById(R.id.btn_login);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing before starting login means the prompt is gone when the user
                    // returns, and onResume then refreshes with the new token.
                    dialog.dismiss();
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
            });
            dialog.setContentView(inflate);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            // The window attributes are read and written back unchanged.
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setAttributes(lp);
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            // With both flags off, the login button and the dismissals in onResume and onDestroy
            // are the only ways the prompt closes.
            dialog.setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the response into UserManager and preferences, updates the header, and decides the
     * VIP row from the end time; the outer catch stops all remaining steps at the first exception,
     * such as a null data or VIP record.
     */
    private void showUserData(MyDataBean dto) {
        try {
            UserManager.getInstance().saveHeadImg(dto.getData().getHeadImg());
            UserManager.getInstance().saveNickname(dto.getData().getNickName());
            UserManager.getInstance().saveSex(dto.getData().getSex());
            // The secondary profile fields have their own catch, so a failure among them still
            // lets balances, header and VIP state update.
            try {
                UserManager.getInstance().savePoints(dto.getData().getPoints());
                UserManager.getInstance().saveSignNum(dto.getData().getSignNum());
                UserManager.getInstance().saveRealName(dto.getData().getRealName());
                UserManager.getInstance().saveIdCard(dto.getData().getIdCard());
                UserManager.getInstance().saveIdCardPath(dto.getData().getIdCardPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Example: a null or empty Tmoney leaves tcoin as "0"; "12.5" is kept as is.
            if (dto.getData().getTmoney() != null && !"".equals(dto.getData().getTmoney())) {
                tcoin = dto.getData().getTmoney();
            } else {
                tcoin = "0";
            }
            if (dto.getData().getTotalEarnings() != null && !"".equals(dto.getData().getTotalEarnings())) {
                ucoin = dto.getData().getTotalEarnings();
            } else {
                ucoin = "0";
            }
            Glide.with(getContext()).load(dto.getData().getHeadImg()).placeholder(R.drawable.ic_error_circle).error(R.drawable.ic_error_circle).transform(new GlideCircleTransform(getContext())).into(iv_head);
            // Name priority: the nickname if the stored nickname read back after saving is
            // non-empty, else the signed-in phone number, else the account; if all are empty the
            // text is left unchanged.
            if (StringUtil.isNotNullStr(UserManager.getInstance().getNickname())) {
                tv_name.setText(dto.getData().getNickName());
            } else if (StringUtil.isNotNullStr(UserManager.getInstance().getSignPhoneNum())) {
                tv_name.setText(UserManager.getInstance().getSignPhoneNum());
            } else if (StringUtil.isNotNullStr(dto.getData().getAccount())) {
                tv_name.setText(dto.getData().getAccount());
            }
            // vipEndDate starts as the ageing value and is replaced by the matching record's end date
            // only for types "1" and "2". Any other type keeps the ageing value for the expiry
            // check below.
            vipEndDate = dto.getData().getCommon_vip_ageing();
            // The raw VIP type is saved before branching, so UserManager holds it whatever its
            // value.
            UserManager.getInstance().saveVipType(dto.getData().getCommon_vip_type());
            // Types "1" and "2" mark the user as VIP and set the two preference flags so exactly
            // one is true; any other type sets both false.
            if ("1".equals(dto.getData().getCommon_vip_type()) || "2".equals(dto.getData().getCommon_vip_type())) {
                UserManager.getInstance().saveIsVip(true);
                if ("1".equals(dto.getData().getCommon_vip_type())) {
                    vipEndDate = dto.getData().getCommon_vip_record().getVip().getEnd_date();
                    PreferenceUtils.getInstance().put("com.broke.news.IS_COMMON_VIP", true);
                    PreferenceUtils.getInstance().put("com.broke.news.IS_WHITE_VIP", false);
                } else if ("2".equals(dto.getData().getCommon_vip_type())) {
                    vipEndDate = dto.getData().getCommon_vip_record().getSuper_vip().getEnd_date();
                    PreferenceUtils.getInstance().put("com.broke.news.IS_WHITE_VIP", true);
                    PreferenceUtils.getInstance().put("com.broke.news.IS_COMMON_VIP", false);
                }
            } else {
                PreferenceUtils.getInstance().put("com.broke.news.IS_WHITE_VIP", false);
                PreferenceUtils.getInstance().put("com.broke.news.IS_COMMON_VIP", false);
                UserManager.getInstance().saveIsVip(false);
            }
            //VIP到期时间，单位为秒
            long vipEndSeconds = 0;
            try {
                vipEndSeconds = Long.parseLong(vipEndDate);
            } catch (Exception e) {
                Log.e(TAG, "isVIP_parseLong_exception:" + e);
            }
            // The VIP end date arrives in seconds and is compared in milliseconds, so 1600000000 s
            // becomes 1600000000000 ms. If vipEndDate is null or not numeric, vipEndSeconds stays 0, the
            // current time is always greater, and the row is hidden.
            long currentTime = System.currentTimeMillis();

//          VIP已经使用到期就不显示
            if (currentTime > vipEndSeconds * 1000) {
                // Clearing isShow on the bean at index 1 is how the VIP row is hidden; example:
                // end time 1900000000 s is compared as 1900000000000 ms against the current time.
                userNewFragmentListBeans.get(1).isShow = false;
            } else {
//            显示到期时间
                userNewFragmentListBeans.get(1).isShow = true;
                // The row description becomes the formatted end time, replacing the initial
                // placeholder text.
                userNewFragmentListBeans.get(1).desc = TimeUtil.timeStamp2Date(vipEndDate, "");
            }
            // The bean fields are changed in place, so the adapter must be notified for the list
            // to redraw.
            userNewFragmentListAdapter.notifyDataSetChanged();
            // The value is reset to empty first, so text from a previous refresh does not remain
            // once the VIP record is gone or expired.
            PreferenceUtils.getInstance().put("com.broke.news.COMMON_VIP", "");
            if ((dto.getData().getCommon_vip_record() != null) && (dto.getData().getCommon_vip_record().getVip() != null)) {
                // This parse has no local catch; a non-numeric end date throws to the outer catch,
                // and the WHITE_VIP preference below is then not updated.
                if (currentTime < Long.parseLong(dto.getData().getCommon_vip_record().getVip().getEnd_date()) * 1000) {
                    PreferenceUtils.getInstance().put("com.broke.news.COMMON_VIP", TimeUtil.timeStamp2Date(dto.getData().getCommon_vip_record().getVip().getEnd_date(), "yyyy-MM-dd") + "\u5230\u671f");
                }
            }
            // Same reset-then-set rule as the common VIP text, using the super VIP record.
            PreferenceUtils.getInstance().put("com.broke.news.WHITE_VIP", "");
            if ((dto.getData().getCommon_vip_record() != null) && (dto.getData().getCommon_vip_record().getSuper_vip() != null)) {
                if (currentTime < Long.parseLong(dto.getData().getCommon_vip_record().getSuper_vip().getEnd_date()) * 1000)
                    PreferenceUtils.getInstance().put("com.broke.news.WHITE_VIP", TimeUtil.timeStamp2Date(dto.getData().getCommon_vip_record().getSuper_vip().getEnd_date(), "yyyy-MM-dd\u5230\u671f"));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing the login prompt here keeps a showing dialog from outliving the fragment's host.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
