/*
 * Shows and edits the signed-in user's profile: head image, nickname, sex, account, referrer and
 * real-name verification state. Labels are filled from the UserManager singleton when the screen
 * is built. Each edit goes through ApiService and, on success, is written back to UserManager
 * before the label is read back from it. The photo-source, nickname and sex choices are made in
 * bottom sheets whose views all send clicks to the single onClick switch. The shared dialog field
 * points at the sheet opened last, and the network callbacks dismiss it. A new head image is
 * picked and cropped, an upload token is fetched for its file suffix, and the file is uploaded
 * through UploadHelper; complete() then saves the resulting address on the server. Verification
 * state is fetched again on every onResume.
 */
package com.priroren.bee.newui.mine.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priroren.bee.R;
import com.priroren.bee.api.ApiService;
import com.priroren.bee.application.activity.BaseActivity;
import com.priroren.bee.application.helper.UserManager;
import com.priroren.bee.application.http.bean.ApiResult;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.component.upload.UploadHelper;
import com.priroren.bee.component.utils.GlideImageLoader;
import com.priroren.bee.newui.body.NewUserdataParams;
import com.priroren.bee.newui.home.bean.NewImageToken1;
import com.priroren.bee.newui.mine.bean.PersonDataQiNiuRequest;
import com.priroren.bee.newui.mine.bean.realNameDetail;
import com.priroren.bee.newui.mine.utils.GlideCircleTransform;
import com.priroren.bee.utils.StringUtil;
import com.priroren.bee.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.qiniu.android.http.ResponseInfo;
import com.yanzhenjie.sofia.Sofia;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 个人资料页面
 */

public class PersonalDataActivity extends BaseActivity implements View.OnClickListener, UploadHelper.ProgressListener {

    private LinearLayout mLinHead;
    private LinearLayout mLinNick;
    private FrameLayout fl_back;
    private LinearLayout mLinName;
    private LinearLayout mLinSex;

    private ImageView mIvHeadPic;
    private TextView mTvNick;
    private TextView mTvName;
    private TextView mTvSex;

    /**
     * Request body rebuilt for each nickname or sex update; complete() and uploadHeadImg build
     * their own local instances instead.
     */
    private NewUserdataParams newUserdataParams;

    /**
     * Assigned only when showEdittext inflates the nickname sheet. The tv_confirm branch of
     * onClick reads it, and that button exists only in that sheet.
     */
    private EditText et_nick;

    private TextView tv_verified_state;
    private LinearLayout ll_QCR;
    /**
     * Set by getRealNameInfo and false until its first response arrives, so an early tap on the
     * authentication row opens the verification form rather than the check screen.
     */
    private boolean isShowVerifiedState = false;

    /**
     * ID card number from the last real-name response, passed as an extra to the check screen;
     * null before any response arrives.
     */
    private String cardNo;
    /**
     * Real name from the same response. Inside getNikeName the nickname parameter shadows this
     * field.
     */
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_data);
        initView();

    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Lets the layout extend under the status bar and asks for dark status bar icons.
        Sofia.with(this).statusBarDarkFont().invasionStatusBar();

        mIvHeadPic = findViewById(R.id.iv_head_pic);
        // The placeholder shows while loading, and the same default image replaces an address that
        // fails to load; the circle transform crops the avatar round.
        Glide.with(this)
                .load(UserManager.getInstance().getHeadImg())
                .placeholder(R.drawable.ic_default_head)
                .error(R.drawable.ic_default_head)
                .transform(new GlideCircleTransform(this))
                .into(mIvHeadPic);
        mLinHead = findViewById(R.id.lin_head);
        mLinHead.setOnClickListener(this);

        mTvNick = findViewById(R.id.tv_nick);
        mLinNick = findViewById(R.id.lin_nick);
        mLinNick.setOnClickListener(this);

        mTvName = findViewById(R.id.tv_name);
        mLinName = findViewById(R.id.lin_name);
        mLinName.setOnClickListener(this);

        mTvSex = findViewById(R.id.tv_sex);
        mLinSex = findViewById(R.id.lin_sex);
        mLinSex.setOnClickListener(this);

        fl_back = findViewById(R.id.fl_back);
        fl_back.setOnClickListener(this);

        // These values come from the UserManager cache rather than a fresh request, so they show
        // whatever was last saved there.
        mTvNick.setText(UserManager.getInstance().getNickname());
        mTvName.setText(UserManager.getInstance().getAccountInfo());
        // Only "0" is tested, so any other stored value, including null or "1", shows 女.
        if ("0".equals(UserManager.getInstance().getSex())) {
            mTvSex.setText("男");
        } else {
            mTvSex.setText("女");
        }
        tv_account_authentication = findViewById(R.id.tv_account_authentication);
        ll_QCR = findViewById(R.id.ll_QCR);
        tv_account_authentication.setOnClickListener(this);
        ll_QCR.setOnClickListener(this);
        tv_recommend_num = findViewById(R.id.tv_recommend_num);
        tv_verified_state = findViewById(R.id.tv_verified_state);
        // The referrer label keeps its layout text unless StringUtil.isNotNullStr accepts the
        // stored referrer.
        if (StringUtil.isNotNullStr(UserManager.getInstance().getReferrer())) {
            tv_recommend_num.setText(UserManager.getInstance().getReferrer());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate picks up a verification finished in
        // MineVerifiedActivity when the user comes back to this screen.
        getRealNameInfo();
    }

    /**
     * @param isFromCapture 是否来自相机
     */
    public void setHeadImage(boolean isFromCapture) {
        // ImagePicker is a shared singleton, so every option is set again before each pick. The
        // chosen item comes back to onActivityResult under IMAGE_PICKER.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(false);                      //不显示拍照按钮
        imagePicker.setMultiMode(false);
        imagePicker.setCrop(true);                           //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        imagePicker.setSelectLimit(1);              //选中数量限制
        imagePicker.setStyle(CropImageView.Style.CIRCLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                 //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);               //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                        //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                       //保存文件的高度。单位像素

        // Only the camera path adds the TAKE extra; the gallery path starts the picker with no
        // extras.
        Intent intent = new Intent(this, ImageGridActivity.class);
        if (isFromCapture) {
            intent.putExtra("TAKE", true);
        }
        startActivityForResult(intent, IMAGE_PICKER);
    }

    @Override
    public void onClick(View v) {
        // Every clickable view on the screen and in its bottom sheets uses this one listener, so
        // buttons are told apart only by their ids.
        switch (v.getId()) {
            case R.id.fl_back:
                finish();
                break;

            case R.id.lin_head: //上传头像
                showChoose();
                break;

            case R.id.lin_nick: //设置昵称
                showEdittext();
                break;

            case R.id.lin_sex:  //设置性别
                showSex();
                break;

            case R.id.tv_account_authentication:  //实名认证
                // A verified user goes to the check screen with the cached card number and name.
                // Everyone else goes to the verification form, including a user whose first
                // real-name response has not yet arrived.
                if (isShowVerifiedState) {
                    Intent intent1 = new Intent(PersonalDataActivity.this, MineVerifiedCheckActivity.class);
                    intent1.putExtra("cardNo", cardNo);
                    intent1.putExtra("name", name);
                    startActivity(intent1);
                } else {
                    startActivity(new Intent(PersonalDataActivity.this, MineVerifiedActivity.class));
                }
                break;

            case R.id.ll_QCR:   //生成分享二维码
                startActivity(new Intent(PersonalDataActivity.this, MyShareCodeActivity.class));
                break;

            case R.id.tv_confirm://设置昵称提交
                // Empty text asks for a nickname. Otherwise the trimmed length must be at least 2:
                // for example, " a " trims to "a", which has length 1 and is refused. The
                // untrimmed text is what gets sent.
                if (!"".equals(et_nick.getText().toString())) {
                    if (et_nick.getText().toString().trim().length() > 1) {
                        getNikeName(et_nick.getText().toString());
                    } else {
                        ToastUtils.warning("请输入2-20位字符");
                    }
                } else {
                    ToastUtils.warning("请输入昵称");
                }
                break;

            // The picker is started first and the photo-source sheet is dismissed afterwards;
            // dialog still refers to that sheet here.
            case R.id.tv_take_photo:  //照相
                setHeadImage(true);
                dialog.dismiss();
                break;

            case R.id.tv_choose_pic:  //选择
                setHeadImage(false);
                dialog.dismiss();
                break;

            case R.id.tv_dismiss:  //取消
                dialog.dismiss();
                break;

            // Sex codes are "0" for male and "1" for female, the same mapping initView and getSex
            // use to render them. The sheet stays open until the request's onCompleted dismisses
            // it.
            case R.id.tv_male:  //性别男
                getSex("0");
                break;

            case R.id.tv_female:   //性别女
                getSex("1");
                break;

            case R.id.tv_dismiss_sex:  //性别选择取消
                dialog.dismiss();
                break;

        }
    }

    /**
     * Kept distinct from 1, which onActivityResult uses for a check that the user is still signed
     * in.
     */
    private static final int IMAGE_PICKER = 1001;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 closes this screen when the returning screen left the sign-in id empty.
        // isEmpty is called on the id directly, so getSignId must return a non-null string.
        if (requestCode == 1) {
            if (UserManager.getInstance().getSignId().isEmpty()) {
                finish();
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            // Only picker results that carry items are handled, so cancelling the picker uploads
            // nothing.
            if (data != null && requestCode == IMAGE_PICKER) {
                // Only the first item is used, because the select limit is 1. The suffix runs from
                // the last dot to the end of the path, e.g. "/x/crop_12.jpg" gives ".jpg". A path
                // with no dot gives lastIndexOf -1, and substring then throws.
                final ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                // 上传图片后缀
                String suffix = images.get(0).path.substring(images.get(0).path.lastIndexOf("."), images.get(0).path.length());
                // The suffix is sent with the token request. The returned file name and token go
                // to UploadHelper with this activity as listener, and UploadHelper then calls
                // complete().
                PersonDataQiNiuRequest tokenRequest = new PersonDataQiNiuRequest();
                tokenRequest.setSuffix(suffix);
                // Only onResult adds behaviour. When the token request fails, the ApiSubscriber
                // defaults handle it and no upload starts.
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
                                              public void onResult(NewImageToken1 imageToken1) {
                                                  super.onResult(imageToken1);
                                                  // 上传图片到七牛服务器
                                                  UploadHelper.getInstance().upload(images.get(0).path, imageToken1.getData().getFileName(), imageToken1.getData().getToken(), PersonalDataActivity.this);
                                              }
                                          }
                        , tokenRequest);
            }
        }
        // The superclass call runs for every request and result code, after the branches above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shared by all three sheets and replaced each time one opens; the network callbacks dismiss
     * whichever sheet is current.
     */
    private Dialog dialog;//弹出选项
    /**
     * Root view of the current sheet, replaced together with dialog.
     */
    private LinearLayout inflate;

    private TextView tv_male;
    private TextView tv_female;
    private TextView tv_dismiss_sex;


    private TextView tv_confirm;

    private TextView tv_take_photo;
    private TextView tv_choose_pic;
    private TextView tv_dismiss;

    private LinearLayout tv_account_authentication;

    private TextView tv_recommend_num;

    /**
     * Builds a fresh photo-source sheet anchored to the bottom of the window; its three options
     * report back through onClick.
     */
    public void showChoose() {

        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        inflate = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_choose, null);
        tv_take_photo = inflate.findViewById(R.id.tv_take_photo);
        tv_take_photo.setOnClickListener(this);

        tv_choose_pic = inflate.findViewById(R.id.tv_choose_pic);
        tv_choose_pic.setOnClickListener(this);

        tv_dismiss = inflate.findViewById(R.id.tv_dismiss);
        tv_dismiss.setOnClickListener(this);

        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Builds a fresh sex sheet. A tap on male or female calls getSex, and the request's
     * onCompleted closes the sheet.
     */
    public void showSex() {
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        inflate = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_sex, null);

        tv_male = inflate.findViewById(R.id.tv_male);
        tv_male.setOnClickListener(this);

        tv_female = inflate.findViewById(R.id.tv_female);
        tv_female.setOnClickListener(this);

        tv_dismiss_sex = inflate.findViewById(R.id.tv_dismiss_sex);
        tv_dismiss_sex.setOnClickListener(this);

        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // MATCH_PARENT makes the bottom sheet span the full screen width.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Builds the nickname sheet. Its confirm button is checked in onClick, and getNikeName's
     * onCompleted closes the sheet.
     */
    public void showEdittext() {
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        inflate = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_dialog_edittext, null);
        // Applies the autolayout scaling to the views of this separately inflated layout.
        AutoUtils.auto(inflate);
        et_nick = inflate.findViewById(R.id.et_nick);

        tv_confirm = inflate.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);

        dialog.setContentView(inflate);

        // 延迟弹出软键盘
        Timer timer = new Timer();
        // The keyboard is toggled after a 100 ms delay so the dialog window exists and has focus
        // by then; the task runs on the Timer thread, not the main thread, and ends that thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // toggleSoftInput switches the keyboard's state, so a keyboard that is already
                // showing would be hidden instead. With SHOW_FORCED, the keyboard stays up until
                // it is hidden explicitly.
                inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                timer.cancel();
            }
        }, 100);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Sends the new nickname with an empty icon field. On a non-null result the nickname is cached
     * first, and the label is then read back from the cache.
     */
    private void getNikeName(String name) {
        newUserdataParams = new NewUserdataParams();
        newUserdataParams.setNickname(name);
        newUserdataParams.setIcon("");

        ApiService.uploadNikeName(new ApiSubscriber<ApiResult>() {
            @Override
            public void onResult(ApiResult data) {
                super.onResult(data);
                if (data != null) {
                    UserManager.getInstance().saveNickname(name);
                    mTvNick.setText(UserManager.getInstance().getNickname());
                    ToastUtils.success("修改昵称成功");
                }
            }

            @Override
            public void onFailed(ApiResult result) {
                super.onFailed(result);
                ToastUtils.warning("修改昵称失败");
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                dialog.dismiss();
            }
        }, newUserdataParams);

    }

    /**
     * Sends only the sex code. After the code is cached, the label is set from the cache, so a
     * code other than "0" or "1" would leave the old label in place.
     */
    private void getSex(String sex) {
        newUserdataParams = new NewUserdataParams();
        newUserdataParams.setSex(sex);
        ApiService.uploadUpdateSex(new ApiSubscriber<ApiResult>() {
            @Override
            public void onResult(ApiResult data) {
                super.onResult(data);
                if (data != null) {
                    UserManager.getInstance().saveSex(sex);
                    if ("0".equals(UserManager.getInstance().getSex()))
                        mTvSex.setText("男");
                    if ("1".equals(UserManager.getInstance().getSex()))
                        mTvSex.setText("女");
                    ToastUtils.success("修改性别成功");
                }
            }

            @Override
            public void onFailed(ApiResult result) {
                super.onFailed(result);
                ToastUtils.warning("修改性别失败");
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                dialog.dismiss();
            }
        }, newUserdataParams);

    }

    /**
     * Upload progress is ignored; only complete() acts on the upload.
     */
    @Override
    public void progress(String key, double percent) {

    }

    // 七牛上传回调
    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        // Only HTTP status 200 counts as a finished upload. The stored address is a fixed prefix
        // plus the upload key, and the cached nickname is sent with it when StringUtil accepts it.
        if (info.statusCode == 200) {
            NewUserdataParams newUserdataParams = new NewUserdataParams();
            newUserdataParams.setIcon("http://img.example/" + key);
            if (StringUtil.isNotNullStr(UserManager.getInstance().getNickname())) {
                newUserdataParams.setNickname(UserManager.getInstance().getNickname());
            }
            // On success, the same address is cached and Glide reloads the avatar from the cache,
            // falling back to the launcher icon if it fails to load. dialog here is whichever
            // sheet was opened last, normally the photo-source sheet.
            ApiService.uploadHeadImg(new ApiSubscriber<ApiResult>() {
                @Override
                public void onResult(ApiResult data) {
                    super.onResult(data);
                    UserManager.getInstance().saveHeadImg("http://img.example/" + key);
                    Glide.with(PersonalDataActivity.this).load(UserManager.getInstance().getHeadImg()).transform(new GlideCircleTransform(PersonalDataActivity.this)).error(R.drawable.ic_launcher).into(mIvHeadPic);
                    dialog.dismiss();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    dialog.dismiss();
                    ToastUtils.err("服务器连接失败，请检查网络后重试");
                }

                @Override
                public void onFailed(ApiResult result) {
                    super.onFailed(result);
                    dialog.dismiss();
                    ToastUtils.err("头像上传失败");
                }
            }, newUserdataParams);
        } else {
            ToastUtils.showToast("上传图片失败!");
        }
    }

    @Override
    public void onBackPressed() {
        // setResult comes before super.onBackPressed finishes the screen, so the caller sees
        // result code 1.
        setResult(1);
        super.onBackPressed();
    }

    /**
     * Saves an already known image address as the avatar, with an empty nickname. On success it
     * caches and shows the address the same way complete() does.
     */
    public void uploadHeadImg(String imagePath) {
        NewUserdataParams newUserdataParams = new NewUserdataParams();
        newUserdataParams.setIcon(imagePath);
        newUserdataParams.setNickname("");
        System.out.print("**********************开始上传头像");
        ApiService.uploadHeadImg(new ApiSubscriber<ApiResult>() {
            @Override
            public void onResult(ApiResult data) {
                super.onResult(data);
                UserManager.getInstance().saveHeadImg(imagePath);
                Glide.with(PersonalDataActivity.this).load(UserManager.getInstance().getHeadImg()).transform(new GlideCircleTransform(PersonalDataActivity.this)).error(R.drawable.ic_launcher).into(mIvHeadPic);
                dialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dialog.dismiss();
            }

            @Override
            public void onFailed(ApiResult result) {
                super.onFailed(result);
                dialog.dismiss();
            }
        }, newUserdataParams);
    }

    /**
     * Fetches the verification details. It stores the auth flag, ID number and real name for
     * onClick and sets the state label to 已认证 or 未认证.
     */
    private void getRealNameInfo() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("account", UserManager.getInstance().getAccountInfo());
        ApiService.getrealNameDetail(new ApiSubscriber<realNameDetail>() {
            @Override
            public void onResult(realNameDetail result) {
                super.onResult(result);
                // Only onResult is overridden, so a failed request leaves the previous flag,
                // extras and label in place.
                isShowVerifiedState = result.getData().isAuth();
                cardNo = result.getData().getIdCard();
                name = result.getData().getRealName();
                tv_verified_state.setText(isShowVerifiedState ? "已认证" : "未认证");
            }
        });
    }
}
