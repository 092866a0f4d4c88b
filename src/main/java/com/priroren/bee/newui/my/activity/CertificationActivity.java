/*
 * Collects identity and payout details and submits them once a remote lookup accepts the id number
 * and name. On open, initData fetches any saved record; if its idCard is non-empty, the fields are
 * filled and locked and bt_ok is hidden. Otherwise the user fills the fields and taps iv_zfb to
 * pick a payment-code image through a bottom sheet and the image picker. onActivityResult requests
 * a token for the image, and the upload reports back to complete(), which sets imgUrl. bt_ok
 * checks three required inputs and then runs checkCertification; only a match leads to submitData,
 * which saves the record, posts a MainEvent and closes.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priroren.bee.R;
import com.priroren.bee.api.ApiService;
import com.priroren.bee.application.activity.BaseActivity;
import com.priroren.bee.application.glide.GlideUtil;
import com.priroren.bee.application.helper.UserManager;
import com.priroren.bee.application.http.bean.ApiResult;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.component.upload.UploadHelper;
import com.priroren.bee.newcomponent.ui.MainEvent;
import com.priroren.bee.component.utils.GlideImageLoader;
import com.priroren.bee.newui.business.activity.BigOneImgActivity;
import com.priroren.bee.newui.home.bean.NewImageToken1;
import com.priroren.bee.newui.mine.bean.FlagBean;
import com.priroren.bee.newui.mine.bean.JuHeResult;
import com.priroren.bee.newui.mine.bean.PersonDataQiNiuRequest;
import com.priroren.bee.newui.my.bean.RealNameDetailBean;
import com.priroren.bee.utils.JsonUtil;
import com.priroren.bee.utils.ToastUtils;
import com.priroren.bee.widget.OnTitleBarClickListener;
import com.priroren.bee.widget.XxsTitleBar;
import com.dorratro.update.okhttp.AppHttpClient;
import com.dorratro.update.response.JsonResponseHandler;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.qiniu.android.http.ResponseInfo;
import com.yanzhenjie.sofia.Sofia;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class CertificationActivity extends BaseActivity implements OnTitleBarClickListener, View.OnClickListener, UploadHelper.ProgressListener {
    private XxsTitleBar mTitleBar;
    public static final String TAG = "CertificationActivity";
    private EditText et_sfzh, et_zsxm, et_yhkh, et_khh, et_khhd;
    private ImageView iv_zfb;
    private Button bt_ok;
    private Dialog dialog;
    private LinearLayout inflate;
    private TextView tv_take_photo, tv_choose_pic, tv_dismiss;
    /**
     * Request code handed to the picker activity and matched again in onActivityResult.
     */
    private static final int IMAGE_PICKER = 1001;
    /**
     * Set only by complete() after a successful upload, and submission is refused while it is
     * empty.
     */
    private String imgUrl;
    /**
     * URL of the image already on record; when non-empty, tapping iv_zfb opens a full view instead
     * of the picker.
     */
    private String imageUrl_old;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification);
        Sofia.with(this)
                .invasionStatusBar()
                .statusBarDarkFont();
        // initView must run before initListener and initData, since both use the views it looks
        // up; initData's callback may arrive later and writes into them.
        initView();
        initListener();
        initData();
    }

    private void initData() {
        ApiService.realNameDetail(new ApiSubscriber<RealNameDetailBean>() {
            @Override
            public void onResult(RealNameDetailBean result) {
                super.onResult(result);
                // The record counts as existing only when idCard is non-null and non-empty;
                // otherwise the form stays editable and bt_ok stays visible.
                if (result != null && result.data != null && result.data.idCard != null) {
                    // This is stored even when idCard is empty, so a tap on iv_zfb can still open
                    // the saved image in that case.
                    imageUrl_old = result.data.alipayImg;
                    if (!TextUtils.isEmpty(result.data.idCard)) {
                        et_sfzh.setText(result.data.idCard);
                        et_sfzh.setEnabled(false);
                        et_zsxm.setText(result.data.realName);
                        et_zsxm.setEnabled(false);
                        et_yhkh.setText(result.data.bankNum);
                        et_yhkh.setEnabled(false);
                        et_khh.setText(result.data.openBank);
                        et_khh.setEnabled(false);
                        et_khhd.setText(result.data.openBankAdd);
                        et_khhd.setEnabled(false);
                        GlideUtil.loadAppRoundImage(CertificationActivity.this, result.data.alipayImg, iv_zfb);
                        // Hiding bt_ok makes the stored record read-only from this screen.
                        bt_ok.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void initView() {
        mTitleBar = findViewById(R.id.id_xxs_title_bar);
        et_sfzh = findViewById(R.id.et_sfzh);
        et_zsxm = findViewById(R.id.et_zsxm);
        et_yhkh = findViewById(R.id.et_yhkh);
        et_khh = findViewById(R.id.et_khh);
        et_khhd = findViewById(R.id.et_khhd);
        iv_zfb = findViewById(R.id.iv_zfb);
        bt_ok = findViewById(R.id.bt_ok);
    }

    private void initListener() {
        mTitleBar.setOnTitleBarClickListener(this);
        bt_ok.setOnClickListener(this);
        iv_zfb.setOnClickListener(this);
    }

    @Override
    public void onTitleBackClick() {
        finish();
    }

    @Override
    public void onTitleRightClick() {
    }

    @Override
    public void onClick(View v) {
        // Handles bt_ok and iv_zfb plus the three sheet items wired in showChoose; dialog is set
        // for the sheet cases because those views only exist after showChoose has run.
        switch (v.getId()) {
            case R.id.iv_zfb:
                if (!TextUtils.isEmpty(imageUrl_old)) {
                    Intent intent = new Intent(CertificationActivity.this, BigOneImgActivity.class);
                    intent.putExtra("imageUrl", imageUrl_old);
                    startActivity(intent);
                } else {
                    showChoose();
                }
                break;
            case R.id.bt_ok:
                // Checks run in order and stop at the first missing value: id number, then name,
                // then an uploaded image. The three bank fields are optional.
                if (TextUtils.isEmpty(et_sfzh.getText().toString().trim())) {
                    ToastUtils.showShort("请输入您的身份证号!");
                    return;
                }
                if (TextUtils.isEmpty(et_zsxm.getText().toString().trim())) {
                    ToastUtils.showShort("请输入您的真实姓名!");
                    return;
                }
                if (TextUtils.isEmpty(imgUrl)) {
                    ToastUtils.showShort("请上传支付宝收款码截图!");
                    return;
                }
                checkCertification();
                break;
            case R.id.tv_take_photo:
                // true adds the TAKE extra to the picker intent and false omits it; both close the
                // sheet first.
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
        }
    }

    private void checkCertification() {
        String url;
        try {
            url = (UserManager.getInstance().getIp().startsWith("http://") ? UserManager.getInstance().getIp() : "https://op.juhe.cn") + "/idcard/query?key=YOUR_JUHE_API_KEY&idcard="
                    + et_sfzh.getText().toString().trim() + "&realname="
                    + URLEncoder.encode(et_zsxm.getText().toString().trim(), "utf-8");
            AppHttpClient.INSTANCE().Query().url(url).enqueue(new JsonResponseHandler() {
                @Override
                public void onFailure(int statusCode, String error_msg) {
                    ToastUtils.showShort("网络异常,请稍后重试");
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    super.onSuccess(statusCode, response);
                    // error_code must equal the string "0"; a null body or any other code shows
                    // the format toast and stops here.
                    if (response == null || !"0".equals(response.optString("error_code"))) {
                        ToastUtils.showShort("输入的身份证号与姓名格式不对,请重新输入");
                        return;
                    }
                    JuHeResult juHeResult = JsonUtil.Str2JsonBean(response.toString(), JuHeResult.class);
                    // Only a parsed result whose result.res equals 1 counts as a match and goes on
                    // to save; for example, res 2 shows the mismatch toast instead.
                    if (juHeResult != null && (1 == juHeResult.result.res)) {
                        submitData();
                    } else {
                        ToastUtils.showShort("输入的身份证号与姓名不匹配,请重新输入");
                    }
                }
            });
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            ToastUtils.showShort("输入的身份证号与姓名不匹配,请重新输入");
        }
    }

    private void submitData() {
        // All five text fields are sent trimmed along with imgUrl, so bank fields left blank are
        // sent as empty strings.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("idCard", et_sfzh.getText().toString().trim());
        jsonObject.addProperty("realName", et_zsxm.getText().toString().trim());
        jsonObject.addProperty("bankNum", et_yhkh.getText().toString().trim());
        jsonObject.addProperty("openBank", et_khh.getText().toString().trim());
        jsonObject.addProperty("openBankAdd", et_khhd.getText().toString().trim());
        jsonObject.addProperty("alipayImg", imgUrl);
        ApiService.saveRealNameDetail(new ApiSubscriber<FlagBean>() {
            @Override
            public void onResult(FlagBean result) {
                super.onResult(result);
                // On a true flag it posts MainEvent("mine") so subscribers elsewhere can react,
                // then closes; a false flag leaves the screen open without a message.
                if (result.data.isFlag()) {
                    ToastUtils.showShort("提交成功");
                    EventBus.getDefault().post(new MainEvent("mine"));
                    finish();
                }
            }
        }, jsonObject);
    }

    /**
     * 显示选择弹窗
     */
    public void showChoose() {
        // A new dialog and layout are built on every call and overwrite the fields, so onClick
        // always dismisses the latest sheet.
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
        // Anchors the sheet to the bottom edge; the layout params are read and written back
        // unchanged.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * 图片选择
     */
    public void setHeadImage(boolean isTake) {
        // ImagePicker is obtained through getInstance, so every option is set here before each
        // launch instead of relying on values left by earlier use.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(false);  //不显示拍照按钮
        imagePicker.setMultiMode(false);
        imagePicker.setCrop(true);        //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        imagePicker.setSelectLimit(1);    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        // The crop frame is 800x800 pixels and the saved file 1000x1000, so the uploaded image is
        // always square.
        imagePicker.setFocusWidth(800);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);//保存文件的高度。单位像素
        Intent intent = new Intent(this, ImageGridActivity.class);
        if (isTake) {
            intent.putExtra("TAKE", true);
        }
        startActivityForResult(intent, IMAGE_PICKER);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is handled apart from the picker and closes the screen when UserManager
        // returns an empty sign id.
        if (requestCode == 1) {
            if (UserManager.getInstance().getSignId().isEmpty()) {
                finish();
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null && requestCode == IMAGE_PICKER) {
            // Only the first item is used, which matches the select limit of 1 set in
            // setHeadImage.
            final ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            //取图片文件后缀
            String suffix = images.get(0).path.substring(images.get(0).path.lastIndexOf("."), images.get(0).path.length());
            // The suffix keeps its dot; for example, a path ending in photo.jpg gives ".jpg". It
            // travels with the token request, whose response supplies the file name and token used
            // for the upload.
            PersonDataQiNiuRequest personDataQiNiuRequest = new PersonDataQiNiuRequest();
            personDataQiNiuRequest.setSuffix(suffix);
            ApiService.getImageToken1(new ApiSubscriber<NewImageToken1>() {
                @Override
                public void onCompleted() {
                    super.onCompleted();
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                }

                @Override
                public void onFailed(ApiResult result) {
                    super.onFailed(result);
                }

                @Override
                public void onResult(NewImageToken1 model) {
                    super.onResult(model);
                    // The upload reports back through progress and complete on this activity,
                    // which implements UploadHelper.ProgressListener.
                    UploadHelper.getInstance().upload(images.get(0).path, model.getData().getFileName(), model.getData().getToken(), CertificationActivity.this);
                }
            }, personDataQiNiuRequest);
        }
        // The base class sees every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Progress updates are ignored; only completion changes state.
     */
    @Override
    public void progress(String key, double percent) {

    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        // Status 200 builds imgUrl from the uploaded key and shows it in iv_zfb. Any other status
        // leaves imgUrl unchanged, so an image uploaded earlier still satisfies the submit check.
        if (info.statusCode == 200) {
            imgUrl = "http://img.cdn-host.example/" + key;
            GlideUtil.loadAppRoundImage(this, imgUrl, iv_zfb);
        } else {
            ToastUtils.showToast("上传图片失败!");
        }
    }
}
