/*
 * Runs the real-name verification screen: it first fills the form from the identity data cached in
 * UserManager, then asks the server for the stored details and redraws when they arrive. If name,
 * ID number and photo URL are all present, the screen is read-only; otherwise the user types a
 * name and number and picks or shoots an ID photo through ImagePicker. The picked image is
 * uploaded first, and the URL that comes back is kept in CertificationUrl, which get_btn needs
 * before the submit button becomes clickable. Submitting goes through a confirm dialog, posts the
 * three values, caches them locally on success and ends with a result dialog that closes the
 * screen.
 */
package com.priroren.bee.newui.mine.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.priroren.bee.component.utils.GlideImageLoader;
import com.priroren.bee.newui.home.bean.NewImageToken;
import com.priroren.bee.newui.mine.bean.BingCard;
import com.priroren.bee.newui.mine.bean.realNameDetail;
import com.priroren.bee.newui.mine.body.RealNameDetailBody;
import com.priroren.bee.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.yanzhenjie.sofia.Sofia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

// 实名认证
public class MyCertificationActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * Request code passed to startActivityForResult by setHeadImage and checked again in
     * onActivityResult; the two must match or the upload branch never runs.
     */
    private static final int IMAGE_PICKER = 1001;

    RelativeLayout Document_photo_RelativeLayout;//添加证件照RelativeLayout
    ImageView Document_photo_ImageView;//证件图像
    LinearLayout document_photo_add_LinearLayout;//添加证按钮件照LinearLayout
    LinearLayout document_photo_tishi_LinearLayout;//提示信息LinearLayout

    TextView give_typical_examples_TextView;//点击填写 典型示例TextView
    TextView certification_ok_TextView;//提交 认证TextView
    TextView certification_back_TextView;//再次提交 认证TextView

    TextView certification_urename_TextViewt;//真实姓名TextViewt
    EditText certification_urename_edittext;//真实姓名EditText
    EditText certification_num_edittext;//证件号码EditText
    TextView certification_num_TextViewt;//证件号码TextViewt

    /**
     * One Dialog field is reused by the photo-source sheet, the example dialog and the confirm
     * dialog, and each show method replaces it, so every dismiss call in onClick and in the submit
     * callbacks acts on whichever of them was built last.
     */
    private Dialog dialog;
    private LinearLayout inflate;
    private TextView tv_take_photo;
    private TextView tv_choose_pic;
    private TextView tv_dismiss;
    private TextView btn_ok;
    private TextView btn_cancle;
    private TextView certification_examples_ok_tv;
    private FrameLayout fl_back;
    /**
     * Set only from the upload response in onActivityResult, so it stays null until an upload
     * succeeds, which keeps the submit button disabled.
     */
    private String CertificationUrl;//身份证照片地址
    /**
     * These two hold trimmed copies of the text fields, refreshed by get_btn on every edit and
     * read later when the confirm button submits.
     */
    private String CertificationNameStr;//姓名
    private String CertificationNumberStr;//身份证号
    /**
     * Checked in onClick before the photo-source sheet opens; only false lets the sheet open.
     */
    boolean is_Binding_identity_card = false;//是否绑定身份证  false没有绑定
    /**
     * Set by init when the cached identity data is complete; onCreate reads it once to decide
     * whether to ask the server.
     */
    boolean is_ok = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_certification);
        initView();
        Sofia.with(this).invasionStatusBar().statusBarDarkFont();
        // init runs after initView because it toggles the views initView binds, and it may set
        // is_ok, which the next check reads.
        init();
        if (!is_ok) {
            // When the lookup runs, its callback caches the server values and calls init a second
            // time.
            getrealNameDetail();
        }
        // Asks for the camera permission up front so the take-photo path has it when the picker
        // opens the camera.
        checkPublishPermission();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Binds every view and sends clicks to onClick and text edits to afterTextChanged; the whole
     * block is guarded, so a failing lookup only prints a stack trace and leaves the later
     * bindings undone.
     */
    private void initView() {
        try {
            fl_back = findViewById(R.id.fl_back);
            fl_back.setOnClickListener(this);

            certification_urename_edittext = findViewById(R.id.certification_urename_edittext);
            certification_num_edittext = findViewById(R.id.certification_num_edittext);
            Document_photo_RelativeLayout = findViewById(R.id.Document_photo_RelativeLayout);
            Document_photo_ImageView = findViewById(R.id.Document_photo_ImageView);
            document_photo_add_LinearLayout = findViewById(R.id.document_photo_add_LinearLayout);
            document_photo_tishi_LinearLayout = findViewById(R.id.document_photo_tishi_LinearLayout);
            give_typical_examples_TextView = findViewById(R.id.give_typical_examples_TextView);
            certification_ok_TextView = findViewById(R.id.certification_ok_TextView);
            certification_back_TextView = findViewById(R.id.certification_back_TextView);


            certification_urename_TextViewt = findViewById(R.id.certification_urename_TextViewt);
            certification_num_TextViewt = findViewById(R.id.certification_num_TextViewt);


            certification_urename_edittext.addTextChangedListener(this);
            certification_num_edittext.addTextChangedListener(this);
            Document_photo_RelativeLayout.setOnClickListener(this);
            give_typical_examples_TextView.setOnClickListener(this);
            certification_ok_TextView.setOnClickListener(this);
            certification_back_TextView.setOnClickListener(this);


            give_typical_examples_TextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks edit mode or read-only mode from the three cached values: edit mode shows the inputs,
     * the add-photo prompt and the submit button and makes the photo area clickable; read-only
     * mode shows the stored name and number as plain text, loads the stored photo with Glide
     * (launcher icon on error) and makes the photo area ignore taps.
     */
    private void init() {
        try {
            String realName = UserManager.getInstance().getRealName();
            String idCard = UserManager.getInstance().getIdCard();
            String idCardPath = UserManager.getInstance().getIdCardPath();
            // Example: a cached name and ID number with an empty photo path still choose edit
            // mode, since all three are needed for read-only.
            if (realName.isEmpty() || idCard.isEmpty() || idCardPath.isEmpty()) {
                certification_urename_edittext.setVisibility(View.VISIBLE);
                certification_num_edittext.setVisibility(View.VISIBLE);
                certification_ok_TextView.setVisibility(View.VISIBLE);
                certification_urename_TextViewt.setVisibility(View.GONE);
                certification_num_TextViewt.setVisibility(View.GONE);
                certification_back_TextView.setVisibility(View.GONE);
                document_photo_tishi_LinearLayout.setVisibility(View.VISIBLE);
                Document_photo_ImageView.setVisibility(View.GONE);
                document_photo_add_LinearLayout.setVisibility(View.VISIBLE);
                Document_photo_RelativeLayout.setClickable(true);
                // The submit button stays locked until get_btn finds the form complete.
                get_btn();
            } else {
                // Marks the data as complete, so a later onCreate check skips the server lookup.
                is_ok = true;
                certification_urename_edittext.setVisibility(View.GONE);
                certification_num_edittext.setVisibility(View.GONE);
                certification_ok_TextView.setVisibility(View.GONE);
                certification_urename_TextViewt.setVisibility(View.VISIBLE);
                certification_num_TextViewt.setVisibility(View.VISIBLE);
                certification_back_TextView.setVisibility(View.VISIBLE);
                document_photo_tishi_LinearLayout.setVisibility(View.GONE);
                Document_photo_ImageView.setVisibility(View.VISIBLE);
                document_photo_add_LinearLayout.setVisibility(View.GONE);
                certification_urename_TextViewt.setText(realName);
                certification_num_TextViewt.setText(idCard);
                Document_photo_RelativeLayout.setClickable(false);
                // The photo is center-cropped into the view, and a failed load shows the launcher
                // icon instead of leaving the area blank.
                Glide.with(this).load(idCardPath).centerCrop().error(R.drawable.ic_launcher).into(Document_photo_ImageView);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Re-checks the submit button after either text field changes; the other two TextWatcher
        // callbacks do nothing.
        get_btn();

    }


    //根据输入更新提交按钮状态
    public void get_btn() {
        try {

            // Stores the trimmed input in fields so the confirm button later submits exactly what
            // was checked here.
            CertificationNameStr = certification_urename_edittext.getText().toString().trim();
            CertificationNumberStr = certification_num_edittext.getText().toString().trim();
            // Enables submit only with an uploaded photo URL, a name of at least 2 characters and
            // an ID number of at least 15; for example a 14-character number leaves the button
            // grey even with a photo, while an 18-character number with a photo and a 2-character
            // name turns it red. TextUtils.isEmpty also counts null as empty, which covers the
            // photo URL before any upload.
            if (TextUtils.isEmpty(CertificationUrl) || TextUtils.isEmpty(CertificationNameStr) || TextUtils.isEmpty(CertificationNumberStr) || CertificationNameStr.length() < 2 || CertificationNumberStr.length() < 15) {
                certification_ok_TextView.setBackgroundResource(R.drawable.bg_pay_button);
                // Turning off clickability, not just changing the background, keeps taps from
                // reaching onClick while the input is incomplete.
                certification_ok_TextView.setClickable(false);
            } else {
                certification_ok_TextView.setBackgroundResource(R.drawable.ripple_btn_confirm_red);
                certification_ok_TextView.setClickable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 根据身份证照片地址显示证件照
     */
    private void initDocument_photo() {
        // Called after a successful upload: an empty URL brings back the add-photo prompt, and any
        // other URL is loaded into the image view in place of the prompt.
        if (CertificationUrl.isEmpty()) {
            Document_photo_ImageView.setVisibility(View.GONE);
            document_photo_add_LinearLayout.setVisibility(View.VISIBLE);
        } else {
            Glide.with(this).load(CertificationUrl).centerCrop().error(R.drawable.ic_launcher).into(Document_photo_ImageView);
            Document_photo_ImageView.setVisibility(View.VISIBLE);
            document_photo_add_LinearLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View view) {
        // One handler serves the activity's own views and the buttons inside the three dialogs,
        // told apart by view id; the dialog ids can only arrive while their dialog is showing.
        switch (view.getId()) {
            case R.id.fl_back:
            case R.id.certification_back_TextView:
                finish();
                break;
            case R.id.btn_ok:
                // Closes the confirm dialog, then sends the values captured by the last get_btn
                // call.
                dialog.dismiss();
                saveRealNameDetail(CertificationNameStr, CertificationNumberStr, CertificationUrl);
                break;
            case R.id.Document_photo_RelativeLayout:
                // The photo area opens the source sheet only while the flag is false; in read-only
                // mode init has already made the area non-clickable.
                if (is_Binding_identity_card == false) {
                    showChoose();
                }
                break;
            case R.id.give_typical_examples_TextView:
                showCertification();
                break;
            case R.id.certification_ok_TextView:
                showSertification_ok();
                break;
            case R.id.certification_examples_ok_tv://典型示例 知道了
            case R.id.btn_cancle:
            case R.id.tv_dismiss:
                dialog.dismiss();
                break;
            case R.id.tv_take_photo:
                // true makes the picker open the camera directly and false opens the gallery grid;
                // in both cases the sheet is closed once the picker has been started.
                setHeadImage(true);
                dialog.dismiss();
                break;
            case R.id.tv_choose_pic:
                setHeadImage(false);
                dialog.dismiss();
                break;
            default:
                break;
        }
    }


    //提交验证信息
    private void saveRealNameDetail(String realName, String idcard, String photo) {
        // Builds the request body from the three checked values and posts it; the same values are
        // cached in UserManager only when the server answers with a true flag.
        RealNameDetailBody tiXianBody = new RealNameDetailBody();
        tiXianBody.setRealName(realName);
        tiXianBody.setIdCard(idcard);
        tiXianBody.setIdCardPath(photo);
        ApiService.saveRealNameDetail(new ApiSubscriber<BingCard>() {
            @Override
            public void onResult(BingCard result) {
                super.onResult(result);
                // The shared dialog field still points at the confirm dialog closed in onClick, so
                // this and the dismiss calls below only make sure it is gone.
                dialog.dismiss();
                if (result != null) {
                    if (result.getData().getFlag()) {
                        UserManager.getInstance().saveRealName(realName);
                        UserManager.getInstance().saveIdCard(idcard);
                        UserManager.getInstance().saveIdCardPath(photo);
                        // Running init again with the new cache switches the screen to read-only
                        // before the result dialog appears.
                        init();
                        dialogTell("保存认证信息成功");
                    } else {
                        // When the flag is false, the server's sub_message is shown as the reason,
                        // and this dialog also closes the screen on confirm.
                        dialogTell(result.getSub_message());
                    }
                } else {
                    dialogTell("保存验证信息失败");
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dialog.dismiss();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                dialog.dismiss();
            }
        }, tiXianBody);
    }

    /**
     * Fetches the stored verification details, copies name, ID number and photo path into
     * UserManager one by one and calls init so the screen matches the server. An exception during
     * the copy only prints a stack trace, so values saved before it stay cached and init is
     * skipped.
     */
    public void getrealNameDetail() {
        ApiService.getrealNameDetail(new ApiSubscriber<realNameDetail>() {
            @Override
            public void onResult(realNameDetail result) {
                super.onResult(result);
                if (result != null) {
                    try {
                        UserManager.getInstance().saveRealName(result.getData().getRealName());
                        UserManager.getInstance().saveIdCard(result.getData().getIdCard());
                        UserManager.getInstance().saveIdCardPath(result.getData().getIdCardPath());
                        init();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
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
            public void onCompleted() {
                super.onCompleted();
            }
        });
    }

    /**
     * Shows a notice whose single confirm button finishes the activity, so every submission
     * outcome leaves this screen.
     */
    private void dialogTell(String msg) {
        new DialogBase(this)
                .defSetContentTxt(msg)
                .defSetTitleTxt("提示")
                .defSetConfirmBtn("确定", new DialogBase.OnButtonClickListener() {
                    @Override
                    public void onClick(DialogBase dialog) {
                        finish();
                    }
                })
                .show();
    }


    /**
     * Notice overload that builds a DialogBase rather than the shared Dialog field; its only
     * button dismisses it and also finishes the activity when exit is true.
     */
    public void showChoose(String msg, boolean exit) {
        new DialogBase(this)
                .defSetContentTxt(msg)
                .defSetTitleTxt("提示")
                .defSetCancelBtn("确定", new DialogBase.OnButtonClickListener() {
                    @Override
                    public void onClick(DialogBase dialog) {
                        dialog.dismiss();
                        if (exit) {
                            finish();
                        }
                    }
                })
                .show();

    }

    /**
     * Builds the bottom action sheet with take-photo, gallery and cancel entries, all routed to
     * onClick, and overwrites the shared dialog field.
     */
    public void showChoose() {//选择图片
        try {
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
            // BOTTOM gravity docks the sheet at the screen edge; the window attributes are read
            // and written back without change.
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setAttributes(lp);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the centered example dialog, whose acknowledge button only dismisses it.
     */
    public void showCertification() {//典型示例
        try {
            dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
            inflate = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_certification_examples_view, null);
            certification_examples_ok_tv = inflate.findViewById(R.id.certification_examples_ok_tv);
            certification_examples_ok_tv.setOnClickListener(this);
            dialog.setContentView(inflate);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setAttributes(lp);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the centered confirm dialog; its OK button triggers the real submission in onClick and
     * cancel only closes it.
     */
    public void showSertification_ok() {//确认提交
        try {
            dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
            inflate = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_certification_ok_view, null);
            btn_ok = inflate.findViewById(R.id.btn_ok);
            btn_ok.setOnClickListener(this);
            btn_cancle = inflate.findViewById(R.id.btn_cancle);
            btn_cancle.setOnClickListener(this);
            dialog.setContentView(inflate);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setAttributes(lp);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Configures the shared ImagePicker instance for one rectangular, cropped image and starts its
     * grid activity for a result. The crop frame is 1200x800 pixels and the saved file 1500x1000,
     * both 3:2, so the crop is scaled by 1.25 on each side without distortion. The settings are
     * applied to the shared instance each time before launch.
     */
    public void setHeadImage(boolean isFromCapture) {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(false);                  //不显示拍照按钮
        imagePicker.setMultiMode(false);
        imagePicker.setCrop(true);                        //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);               //是否按矩形区域保存
        imagePicker.setSelectLimit(1);                    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(1200);                   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1500);                      //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                     //保存文件的高度。单位像素

        Intent intent = new Intent(this, ImageGridActivity.class);
        if (isFromCapture) {
            intent.putExtra("TAKE", true);   //是否是直接打开相机
        }
        startActivityForResult(intent, IMAGE_PICKER);
    }

    /**
     * Request code 1 closes the screen when UserManager holds no sign id; any other request is
     * handled only for result code 1004, and then only for the picker request with data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1) {
            if (UserManager.getInstance().getSignId().isEmpty()) {
                finish();
            }
        } else {
            if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
                if (data != null && requestCode == IMAGE_PICKER) {
                    // The picker returns its selection under extra_result_items; with the select
                    // limit of 1, the first item is the chosen image.
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                    //上传图片
                    File file = new File(images.get(0).path);
                    // The file is sent as a multipart body under the name image, and the URL from
                    // the response, not the local path, becomes CertificationUrl.
                    RequestBody requestFile =
                            RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    ApiService.uploadHeadImgFile(new ApiSubscriber<NewImageToken>() {
                        @Override
                        public void onCompleted() {
                            super.onCompleted();
                            System.out.print("+++++22@@@@@@访问完成");
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            System.out.print("+++++22@@@@@@访问异常");
                        }

                        @Override
                        public void onResult(NewImageToken imageToken) {
                            super.onResult(imageToken);
                            // Storing the URL and then calling get_btn lets submit turn on at once
                            // if both text fields already pass; initDocument_photo then swaps the
                            // prompt for the image.
                            CertificationUrl = imageToken.getData().getUrl();
                            get_btn();
                            initDocument_photo();
                            System.out.print("**********************上传成功，进入头像接口");
                        }
                    }, requestFile, "image");
                } else {
                    // Reached when that result code comes back without data or for a request other
                    // than the picker.
                    ToastUtils.showShort("," + "没有数据");
                }
            }
        }

        // The superclass is called after the local handling on every path.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 检测是否可以摄像
     */
    private boolean checkPublishPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();

            // 检测是否有摄像的权限
            int checkCameraPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (checkCameraPermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            /**
             * 判断是否缺少权限，尝试申请权限
             */
            if (permissions.size() != 0) {
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), 100);
                return false;
            }
        }
        return true;
    }
}
