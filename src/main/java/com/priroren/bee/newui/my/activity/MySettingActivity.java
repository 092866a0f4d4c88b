/*
 * Settings screen for the signed-in user: it shows the app version and the stored avatar, and
 * routes taps to the password, binding, address, update and logout flows. Most entries first check
 * UserManager for a signed phone number and send the user to BindPhoneActivity when it is empty.
 * Changing the avatar is a chain: showChoose opens a bottom sheet, setHeadImage configures
 * ImagePicker and starts it, and onActivityResult asks the server for an upload token.
 * UploadHelper then uploads the file and calls complete, which saves the new URL on the server and
 * locally. The dialog field is shared between showChoose and the click and upload callbacks.
 */
package com.priroren.bee.newui.my.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priroren.bee.R;
import com.priroren.bee.api.ApiService;
import com.priroren.bee.application.activity.BaseActivity;
import com.priroren.bee.application.helper.UserManager;
import com.priroren.bee.application.http.bean.ApiResult;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.component.dialog.DialogBase;
import com.priroren.bee.component.upload.UploadHelper;
import com.priroren.bee.component.utils.GlideImageLoader;
import com.priroren.bee.newcomponent.ui.MainEvent;
import com.priroren.bee.newui.home.bean.NewImageToken1;
import com.priroren.bee.newui.mine.activity.BindPhoneActivity;
import com.priroren.bee.newui.mine.activity.LoginActivity;
import com.priroren.bee.newui.mine.activity.SettingChangePayPwdActivity;
import com.priroren.bee.newui.mine.activity.SettingForgetPayPwdActivity;
import com.priroren.bee.newui.mine.bean.FlagBean;
import com.priroren.bee.newui.mine.bean.PersonDataQiNiuRequest;
import com.priroren.bee.newui.mine.utils.GlideCircleTransform;
import com.priroren.bee.utils.AppUtils;
import com.priroren.bee.utils.ToastUtils;
import com.priroren.bee.widget.OnTitleBarClickListener;
import com.priroren.bee.widget.XxsTitleBar;
import com.bumptech.glide.Glide;
import com.dorratro.update.callback.CheckUpgradeCallback;
import com.dorratro.update.helper.UpdateHelper;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.qiniu.android.http.ResponseInfo;
import com.yanzhenjie.sofia.Sofia;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The activity is its own title-bar, click and upload-progress listener, so every click in the
 * layout and in the chooser dialog lands in onClick.
 */
public class MySettingActivity extends BaseActivity implements OnTitleBarClickListener, View.OnClickListener, UploadHelper.ProgressListener {
    private XxsTitleBar mTitleBar;
    private RelativeLayout rl_tx, rl_xgdlmm, rl_wgzfmm, rl_xgzfmm, rl_dsfbdzh, rl_jcgx, rl_shdz;
    private Button bt_exit;
    private TextView tv_dqbb;

    //选择相机的布局
    private Dialog dialog;
    /**
     * These are set only when showChoose builds the chooser and are null before that.
     */
    private TextView tv_take_photo, tv_choose_pic, tv_dismiss;
    private LinearLayout inflate;

    /**
     * Shows the current avatar and is reloaded after a successful save in complete.
     */
    private ImageView iv_head;

    /**
     * Request code for the picker; onActivityResult treats a result as an image only when it
     * arrives with this code.
     */
    private static final int IMAGE_PICKER = 1001;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting);
        Sofia.with(this).invasionStatusBar().
                statusBarDarkFont();
        initView();
        initListener();
        initData();
    }

    private void initView() {
        mTitleBar = findViewById(R.id.id_xxs_title_bar);
        bt_exit = findViewById(R.id.bt_exit);
        rl_tx = findViewById(R.id.rl_tx);
        rl_xgdlmm = findViewById(R.id.rl_xgdlmm);
        rl_wgzfmm = findViewById(R.id.rl_wgzfmm);
        rl_xgzfmm = findViewById(R.id.rl_xgzfmm);
        rl_dsfbdzh = findViewById(R.id.rl_dsfbdzh);
        rl_jcgx = findViewById(R.id.rl_jcgx);
        iv_head = findViewById(R.id.iv_head);
        tv_dqbb = findViewById(R.id.tv_dqbb);
        rl_shdz = findViewById(R.id.rl_shdz);
    }

    private void initListener() {
        mTitleBar.setOnTitleBarClickListener(this);
        bt_exit.setOnClickListener(this);
        rl_tx.setOnClickListener(this);
        rl_xgdlmm.setOnClickListener(this);
        rl_wgzfmm.setOnClickListener(this);
        rl_xgzfmm.setOnClickListener(this);
        rl_dsfbdzh.setOnClickListener(this);
        rl_jcgx.setOnClickListener(this);
        rl_shdz.setOnClickListener(this);
    }

    private void initData() {
        // Shows the version name and the version code joined by a slash.
        tv_dqbb.setText("当前版本" + AppUtils.getVersionName() + "/" + AppUtils.getVersionCode());
        // Loads the saved avatar URL cropped to a circle, using the circle placeholder while
        // loading and on failure.
        Glide.with(this).load(UserManager.getInstance().getHeadImg()).placeholder(R.drawable.ic_error_circle).error(R.drawable.ic_error_circle)
                .transform(new GlideCircleTransform(this)).into(iv_head);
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
        // All listeners in this screen share this switch, including the three chooser buttons that
        // exist only after showChoose has run.
        switch (view.getId()) {
            case R.id.rl_tx:
                // Each account entry below repeats this guard: with no signed phone number it
                // shows a toast and opens BindPhoneActivity instead of the requested screen.
                if (TextUtils.isEmpty(UserManager.getInstance().getSignPhoneNum())) {
                    ToastUtils.showShort("请先绑定手机号!");
                    startActivity(new Intent(this,BindPhoneActivity.class));
                }else {
                    showChoose();
                }
                break;
            case R.id.rl_xgdlmm:
                if (TextUtils.isEmpty(UserManager.getInstance().getSignPhoneNum())) {
                    ToastUtils.showShort("请先绑定手机号!");
                    startActivity(new Intent(this,BindPhoneActivity.class));
                }else {
                    startActivity(new Intent(this, ResetPwdPhoneCodeActivity.class));
                }
                break;
            case R.id.rl_wgzfmm:
                if (TextUtils.isEmpty(UserManager.getInstance().getSignPhoneNum())) {
                    ToastUtils.showShort("请先绑定手机号!");
                    startActivity(new Intent(this,BindPhoneActivity.class));
                }else {
                    startActivity(new Intent(this, SettingForgetPayPwdActivity.class));
                }
                break;
            case R.id.rl_xgzfmm:
                if (TextUtils.isEmpty(UserManager.getInstance().getSignPhoneNum())) {
                    ToastUtils.showShort("请先绑定手机号!");
                    startActivity(new Intent(this,BindPhoneActivity.class));
                }else {
                    startActivity(new Intent(this, SettingChangePayPwdActivity.class));
                }
                break;
            case R.id.rl_dsfbdzh:
                if (TextUtils.isEmpty(UserManager.getInstance().getSignPhoneNum())) {
                    ToastUtils.showShort("请先绑定手机号!");
                    startActivity(new Intent(this,BindPhoneActivity.class));
                }else {
                    startActivity(new Intent(this, ThirdAccountBindActivity.class));
                }
                break;
            case R.id.rl_shdz:
                if (TextUtils.isEmpty(UserManager.getInstance().getSignPhoneNum())) {
                    ToastUtils.showShort("请先绑定手机号!");
                    startActivity(new Intent(this,BindPhoneActivity.class));
                }else {
                    startActivity(new Intent(this, MyAddressActivity.class));
                }
                break;
            // Checking for updates and logging out need no bound phone.
            case R.id.rl_jcgx:
                updateApp();
                break;
            case R.id.bt_exit:
                logOut();
                break;
            case R.id.tv_take_photo:
                // true asks the picker to open the camera and false opens the gallery; the sheet
                // closes either way.
                setHeadImage(true);
                dialog.dismiss();
                break;
            case R.id.tv_choose_pic:
                setHeadImage(false);
                dialog.dismiss();
                break;
            case R.id.tv_dismiss:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    private void logOut() {
        // Logout happens only after the confirm button; cancel just closes the dialog.
        new DialogBase(this)
                .defSetContentTxt("您确定要从这个账号注销吗?")
                .defSetTitleTxt("退出")
                .defSetCancelBtn("取消", new DialogBase.OnButtonClickListener() {
                    @Override
                    public void onClick(DialogBase dialog) {
                        dialog.dismiss();
                    }
                })
                .defSetConfirmBtn("确定", new DialogBase.OnButtonClickListener() {
                    @Override
                    public void onClick(DialogBase dialog) {
                        // Sign-in data is cleared before LoginActivity starts and this screen
                        // finishes.
                        UserManager.getInstance().clearSignInfo();
                        ToastUtils.success("退出成功");
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                        finish();
                    }
                }).show();
    }

    /*
    * 选择相册或照相机
    * */
    public void showChoose() {
        // Builds a new dialog and layout on every call, replacing the previous references held in
        // the dialog and text-view fields.
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        inflate = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_choose, null);
        //初始化控件
        tv_take_photo = inflate.findViewById(R.id.tv_take_photo);
        tv_take_photo.setOnClickListener(this);
        tv_choose_pic = inflate.findViewById(R.id.tv_choose_pic);
        tv_choose_pic.setOnClickListener(this);
        tv_dismiss = inflate.findViewById(R.id.tv_dismiss);
        tv_dismiss.setOnClickListener(this);
        //将布局设置给Dialog
        dialog.setContentView(inflate);
        //获得dialog的window窗口
        Window dialogWindow = dialog.getWindow();
        //设置dialog在屏幕底部
        dialogWindow.setGravity(Gravity.BOTTOM);
        // The attributes are read and written back unchanged, so only the gravity set above
        // affects placement.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setAttributes(lp);
        //显示选择框
        dialog.show();
    }

    /*
     * 开启相机或相册选择图片
     * */
    public void setHeadImage(boolean isTake) {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(false);                //不显示拍照按钮
        // Single mode with a limit of 1 means the result list holds one item, which is why only
        // index 0 is read later.
        imagePicker.setMultiMode(false);
        imagePicker.setCrop(true);                        //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);                //是否按矩形区域保存
        imagePicker.setSelectLimit(1);              //选中数量限制
        imagePicker.setStyle(CropImageView.Style.CIRCLE);   //裁剪框的形状
        imagePicker.setFocusWidth(800);                            //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                           //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                              //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                             //保存文件的高度。单位像素
        Intent intent = new Intent(this, ImageGridActivity.class);
        // The TAKE extra is added only for the camera choice; without it the grid opens for
        // gallery selection.
        if(isTake){
            intent.putExtra("TAKE",true);
        }
        // The result comes back through onActivityResult with IMAGE_PICKER as the request code.
        startActivityForResult(intent, IMAGE_PICKER);
    }

    /*
    * 获取图片
    * */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 1 is handled apart from the picker: if the stored sign-in id is empty when
        // that result returns, the screen closes.
        if (requestCode == 1){
            if (UserManager.getInstance().getSignId().isEmpty()) {
               finish();
            }
        }else {
            // A picked image needs the picker's result code, non-null data and the IMAGE_PICKER
            // request code; other results are ignored.
            if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null && requestCode == IMAGE_PICKER) {
                final ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                // The suffix is the extension including the dot, taken from the last dot in the
                // path; for /sd/pic.crop.jpg it is .jpg.
                String suffix = images.get(0).path.substring(images.get(0).path.lastIndexOf("."), images.get(0).path.length());
                PersonDataQiNiuRequest personDataQiNiuRequest = new PersonDataQiNiuRequest();
                personDataQiNiuRequest.setSuffix(suffix);

                // The server is asked for an upload token and a file name for this suffix, and the
                // upload starts only when that call succeeds.
                ApiService.getImageToken1(new ApiSubscriber<NewImageToken1>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onFailed(ApiResult result) {
                        super.onFailed(result);
                    }

                    @Override
                    public void onResult(NewImageToken1 result) {
                        super.onResult(result);
                        // The file is uploaded under the file name the server chose, using the
                        // returned token, and this activity receives the progress and complete
                        // callbacks.
                        UploadHelper.getInstance().upload(images.get(0).path, result.getData().getFileName(), result.getData().getToken(), MySettingActivity.this);
                    }
                }, personDataQiNiuRequest);
            }
        }
        // Runs after the branches above for every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*
    * 上传进度
    * */
    @Override
    public void progress(String key, double percent) {

    }

    /*
    * 上传完成后保存头像
    * */
    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        // Only an upload with HTTP status 200 goes on to save the avatar; any other status just
        // shows a toast.
        if (info.statusCode == 200) {
            JsonObject jsonObject = new JsonObject();
            // The icon URL is a fixed host prefix followed by the uploaded key.
            jsonObject.addProperty("icon", "http://img.imagehost.example/" + key);

            ApiService.setHeadImg(new ApiSubscriber<FlagBean>() {
                @Override
                public void onResult(FlagBean result) {
                    super.onResult(result);
                    // On a true flag the URL is stored locally, the header reloads it as a circle,
                    // and a "mine" MainEvent is posted so the profile tab reloads.
                    if (result.data.isFlag()) {
                        UserManager.getInstance().saveHeadImg("http://img.imagehost.example/"+key);
                        Glide.with(MySettingActivity.this).load(UserManager.getInstance().getHeadImg()).
                                transform(new GlideCircleTransform(MySettingActivity.this)).error(R.drawable.ic_launcher).into(iv_head);
                        //发送通知，更新头像
                        EventBus.getDefault().post(new MainEvent("mine"));
                    } else {
                        ToastUtils.err("头像保存失败");
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // Error and failure both close the chooser dialog before showing a toast.
                    dialog.dismiss();
                    ToastUtils.err("服务器连接失败，请检查网络后重试");
                }

                @Override
                public void onFailed(ApiResult result) {
                    super.onFailed(result);
                    dialog.dismiss();
                    ToastUtils.err("头像上传失败");
                }
            }, jsonObject);
        } else
            ToastUtils.showToast("上传图片失败!");
    }

    /*更新App*/
    private void updateApp() {
        // Only status 0 gets feedback here, a toast with the newest-version string; other statuses
        // show nothing from this callback.
        UpdateHelper.INSTANCE().checkUpgrade(this, false, true, new CheckUpgradeCallback() {
            @Override
            public void checkStatus(int status, String message) {
                switch (status) {
                    case UpdateHelper.STATUS_NONE_NEWER:
                        ToastUtils.showShort(getString(R.string.str_newest_version));
                        break;
                }
            }
        });

    }
}
