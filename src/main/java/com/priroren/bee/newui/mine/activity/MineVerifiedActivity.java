/*
 * Collects a real-name verification form (name, ID number, certificate type and an ID photo) and
 * submits the name and number with a signature after a verification-code check. On creation the
 * card-type list is fetched into data and strs, which later feed the wheel picker whose position
 * is kept in posi and mirrored in tv_card. Submit first opens the verification-code dialog, and
 * only its success callback locks the form with fl_cover and calls saveRealNameDetail. A result
 * from that call closes the screen through dialogTell, while a failure or error unlocks the form
 * again. The photo chosen through the image picker arrives in onActivityResult and is kept in
 * file.
 */
package com.priroren.bee.newui.mine.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.priroren.bee.component.dialog.DialogBase;
import com.priroren.bee.component.utils.GlideImageLoader;
import com.priroren.bee.newui.home.bean.NewImageToken;
import com.priroren.bee.newui.mine.bean.FlagBean;
import com.priroren.bee.newui.mine.bean.MineVerifiedCardTypeBean;
import com.priroren.bee.newui.mine.bean.realNameDetail;
import com.priroren.bee.newui.mine.utils.VerificationCodeDialogUtils;
import com.priroren.bee.newui.mine.view.DatePicker.SinglePicker;
import com.priroren.bee.utils.MD5Utils;
import com.priroren.bee.utils.ToastUtils;
import com.priroren.bee.widget.OnTitleBarClickListener;
import com.priroren.bee.widget.XxsTitleBar;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.util.Utils;
import com.lzy.imagepicker.view.CropImageView;
import com.yanzhenjie.sofia.Sofia;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 实名认证
 *
 */

public class MineVerifiedActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the image picker, passed by setPropertyImage and checked in onActivityResult.
     */
    public static final int IMAGE_PICKER = 1001;
    XxsTitleBar mTitleBar;
    private LinearLayout ll_add,ll_card;
    private ImageView iv;
    private EditText et_name, et_id;
    private FrameLayout fl_cover;
    private TextView tv_back, tv_submit, tv_card;
    /**
     * Image chosen in onActivityResult; it stays null until a picture has been picked, and
     * upLoadPersonInfo reads it as the upload body.
     */
    private File file;
    private LinearLayout ll_prompt;
    /**
     * Card types from the server, appended in initData; strs holds their display values in the
     * same order, so an index into strs points at the same entry here.
     */
    private List<MineVerifiedCardTypeBean.DataBean> data = new ArrayList<>();
    private List<String> strs = new ArrayList<>();
    /**
     * Index of the last wheel position in the card-type picker, restored as the selected row each
     * time the picker is rebuilt; it starts at 0, the first type.
     */
    private int posi;
    /**
     * Set to true by init when the cached name, ID number and card type are all non-empty.
     */
    private boolean is_ok=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_mine_verified_layout);
        // Lays the content under the status bar and switches the status bar icons to the dark
        // variant.
        Sofia.with(this).invasionStatusBar().statusBarDarkFont();
        // initView must come first, because initListener attaches handlers to the views it finds.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mTitleBar = findViewById(R.id.id_xxs_title_bar);
        et_name = this.findViewById(R.id.et_name);
        tv_card = this.findViewById(R.id.tv_card);
        et_id = this.findViewById(R.id.et_id);
        iv = this.findViewById(R.id.iv);
        ll_add = this.findViewById(R.id.ll_add);
        fl_cover = this.findViewById(R.id.fl_cover);
        tv_back = this.findViewById(R.id.tv_back);
        tv_submit = this.findViewById(R.id.tv_submit);
        ll_prompt = this.findViewById(R.id.ll_prompt);
        ll_card=findViewById(R.id.ll_card);
        // Restricts the name field through typeFilter; any inserted chunk holding another
        // character is dropped whole, so pasting "Li Wei" with its space inserts nothing.
        et_name.setFilters(new InputFilter[]{typeFilter});
    }

    private void initData() {
      ApiService.getMineVerifiedCardType(new ApiSubscriber<MineVerifiedCardTypeBean>() {
                    @Override
                    public void onResult(MineVerifiedCardTypeBean result) {
                        super.onResult(result);
                        // Until this callback runs, strs is empty and the card-type picker has no
                        // rows; strs is filled in the same order as data so positions line up.
                        data.addAll(result.getData());
                        for (MineVerifiedCardTypeBean.DataBean item:data){
                            strs.add(item.getValue());
                        }
                    }
                });
    }

    private void initListener() {
        this.ll_add.setOnClickListener(this);
        this.ll_card.setOnClickListener(this);
        this.iv.setOnClickListener(this);
        this.tv_back.setOnClickListener(this);
        this.tv_submit.setOnClickListener(this);
        this.findViewById(R.id.tv_single).setOnClickListener(this);
        mTitleBar.setOnTitleBarClickListener(new OnTitleBarClickListener() {
            @Override
            public void onTitleBackClick() {
                finish();
            }

            @Override
            public void onTitleRightClick() {

            }
        });

        // Every edit of the name restyles the submit button; the ID field and the photo play no
        // part in that styling.
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showSubmitReady(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Resets the label too, which undoes the in-progress text set by showSureUpLoadDialog when
     * unlockForm calls this. Only the look changes: active style for a name of one or more
     * characters, greyed style for an empty one; enabling is handled in showSureUpLoadDialog and
     * unlockForm.
     */
    private void showSubmitReady(CharSequence s) {
               tv_submit.setText(R.string.str_mine_verfied_upload_data);
                if (s.length() > 0 ) {
                    tv_submit.setBackgroundResource(R.drawable.bg_person_data_mine_verified_submit_selected);
                    tv_submit.setTextColor(Color.WHITE);
                } else {
                    tv_submit.setBackgroundResource(R.drawable.bg_person_data_mine_verified_submit_select);
                    tv_submit.setTextColor(getResources().getColor(R.color.color_bbbbbb));
                }
    }

    /**
     * Fills the form from the values cached in UserManager and switches to a read-only layout:
     * cover over the photo, submit and prompt hidden, back button shown. The photo path is left
     * out of the emptiness check, so a missing image only shows the error drawable. A null from
     * any of the three checked getters throws on isEmpty and is swallowed by the catch, leaving
     * the form editable.
     */
    private void init() {
        try {
            String name = UserManager.getInstance().getRealName();
            String id = UserManager.getInstance().getIdCard();
            String iv_image = UserManager.getInstance().getIdCardPath();
            String idCardType = UserManager.getInstance().getIdCardType();
            if (!name.isEmpty() && !id.isEmpty() && !idCardType.isEmpty()) {
                is_ok = true;
                et_name.setText(name);
                et_id.setText(id);
                tv_card.setText(idCardType);
                Glide.with(this).load(iv_image).centerCrop().error(R.drawable.ic_launcher).into(iv);
                fl_cover.setVisibility(View.VISIBLE);
                tv_submit.setVisibility(View.GONE);
                ll_prompt.setVisibility(View.GONE);
                tv_back.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        // ll_add and iv both open the photo source chooser, so tapping a photo that is already
        // shown picks a replacement.
        switch (view.getId()) {
            case R.id.ll_add:
            case R.id.iv:
                showChoose();
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.ll_card:
                showChoosePopuwindow();
                break;
            case R.id.tv_single:
                showSingleDialog();
                break;
            case R.id.tv_submit:
                showSureUpLoadDialog();
                break;
        }
    }

    /**
     * Shows the card-type wheel in a full-width bottom dialog. The choice is applied while the
     * wheel turns (see getPickerContentView), so confirm and cancel both only dismiss, and cancel
     * does not restore the earlier type.
     */
    private void showChoosePopuwindow(){
        Dialog dialog = new Dialog(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_card_type, null);
        TextView cancel =  contentView.findViewById(R.id.id_cancel);
        TextView confirm = contentView.findViewById(R.id.id_confirm);
        FrameLayout mContent = contentView.findViewById(R.id.id_picker_content);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // A new picker is built for every dialog, seeded with posi so it reopens on the row chosen
        // last time.
        View picker = getPickerContentView();
        mContent.addView(picker);
        dialog.setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Full width with wrap-content height makes the sheet span the bottom edge while keeping
        // the picker's own height.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    private View getPickerContentView() {

        // The wheel shows whatever card types initData has loaded by the time the dialog opens.
        SinglePicker<String> picker = new SinglePicker<>(this, strs);
        picker.setCanceledOnTouchOutside(false);
        picker.setSelectedIndex(posi);
        // With cycling off the wheel stops at the first and last entries instead of wrapping
        // around.
        picker.setCycleDisable(true);
        // dp2px scales 8 dp by the screen density, for example to 24 px at a density of 3.
        picker.setTextSize(Utils.dp2px(this, 8));             //字号
        picker.setDividerVisible(false);                //分割线
        picker.setLabelTextColor(getResources().getColor(R.color.color_333333));
        picker.setTextColor(getResources().getColor(R.color.color_333333));
        picker.setOnWheelListener(new SinglePicker.OnWheelListener<String>() {
            @Override
            public void onWheeled(int index, String item) {
                // Each wheel step stores the index and writes the item into tv_card at once;
                // scrolling to index 2 shows strs[2], and the next dialog opens at row 2.
                posi = index;
                tv_card.setText(item);
            }
        });
        return picker.getContentView();
    }

    //弹框提示用户信息
    private void showSureUpLoadDialog() {
        // The form is locked only after the verification code succeeds; leaving the code dialog
        // without success changes nothing here.
        VerificationCodeDialogUtils.getInstance().show(this, new VerificationCodeDialogUtils.OnVerificationSuccessListener() {

            @Override
            public void onSuccessListener() {
                // Disabling the button and showing fl_cover block a second submission and further
                // edits until unlockForm reverses both.
                tv_submit.setEnabled(false);
                tv_submit.setBackgroundResource(R.drawable.bg_person_data_mine_verified_submit_selected);
                tv_submit.setText(getString(R.string.str_person_data_mine_verified_submit_delected));
                tv_submit.setTextColor(Color.WHITE);
                fl_cover.setVisibility(View.VISIBLE);
                // Submission passes an empty path here, so it goes straight to saveRealNameDetail
                // without uploading file first.
                saveRealNameDetail("");
            }
        });

    }

    //上传信息
    private void upLoadPersonInfo() {
        // Needs file to have been set by onActivityResult; it is sent as multipart form data, and
        // the URL in the reply is then handed to saveRealNameDetail, chaining upload and save.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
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

                // The save starts only after the upload reports a result, so it runs with the URL
                // the server returned.
                saveRealNameDetail(imageToken.getData().getUrl());
                System.out.print("**********************上传成功，进入头像接口");
            }
        }, requestFile, "image");
    }

    /**
     * Builds the signed payload and sends it. The sign is the MD5 of the JSON text of cardno, name and account
     * in exactly this order; Gson keeps insertion order, so reordering the fields changes the
     * signature.
     */
    private void saveRealNameDetail(String idCardPath) {
        JsonObject jsonObject= new JsonObject();
        jsonObject.addProperty("cardno",et_id.getText().toString());
        jsonObject.addProperty("name",et_name.getText().toString());
        // The account value and both text fields are read again for the request below, and must
        // match these for the signature to fit the sent fields.
        jsonObject.addProperty("account",UserManager.getInstance().getAccountInfo());
        String md5=MD5Utils.encrypt(jsonObject.toString());
        // The request repeats the three signed fields in the same order with the same values and
        // adds sign, so the hashed text equals the request minus sign.
        JsonObject requestJson= new JsonObject();
        requestJson.addProperty("cardno",et_id.getText().toString());
        requestJson.addProperty("name",et_name.getText().toString());
        requestJson.addProperty("account",UserManager.getInstance().getAccountInfo());
        // The digest text is upper-cased before sending, so any lowercase letters in it become
        // capitals.
        requestJson.addProperty("sign",md5.toUpperCase());
        ApiService.saveRealNameDetail(new ApiSubscriber<FlagBean>() {
            @Override
            public void onResult(FlagBean result) {
                super.onResult(result);
                // Any reply that reaches onResult ends in a dialog whose confirm closes the
                // screen, whether the flag is true or false; only onFailed and onError unlock the
                // form.
                dialogTell(result.data.isFlag() ? "认证信息已提交" : "认证信息提交失败");
            }

            @Override
            public void onFailed(ApiResult result) {
                super.onFailed(result);
                // 提交被拒时解除锁定，改正后可再次提交
                unlockForm();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                unlockForm();
            }
        }, requestJson);
    }

    /**
     * Reverses the lock set in showSureUpLoadDialog and restyles the button for the current name,
     * which also puts back the normal label.
     */
    private void unlockForm() {
        tv_submit.setEnabled(true);
        fl_cover.setVisibility(View.GONE);
        showSubmitReady(et_name.getText());
    }

    /**
     * Fetches the verification record; when it reports the user as verified, it caches the four
     * fields in UserManager and shows them in the read-only layout that init builds from the same
     * cache. The cache writes come before, and do not depend on, the null check on name and ID,
     * which only guards the display.
     */
    public void getrealNameDetail() {
        ApiService.getrealNameDetail(new ApiSubscriber<realNameDetail>() {
            @Override
            public void onResult(realNameDetail result) {
                super.onResult(result);
                if (result != null && result.getData().isAuth()) {
                    try {
                        UserManager.getInstance().saveRealName(result.getData().getRealName());
                        UserManager.getInstance().saveIdCard(result.getData().getIdCard());
                        UserManager.getInstance().saveIdCardPath(result.getData().getIdCardPath());
                        UserManager.getInstance().saveCardType(result.getData().getCertificateType());
                        if (result.getData().getRealName() != null && result.getData().getIdCard() != null) {
                            et_name.setText(result.getData().getRealName());
                            et_id.setText(result.getData().getIdCard());
                            tv_card.setText(result.getData().getCertificateType());
                            Glide.with(MineVerifiedActivity.this).load(result.getData().getIdCardPath()).centerCrop().error(R.drawable.ic_launcher).into(iv);
                            fl_cover.setVisibility(View.VISIBLE);
                            tv_submit.setVisibility(View.GONE);
                            ll_prompt.setVisibility(View.GONE);
                            tv_back.setVisibility(View.VISIBLE);
                        }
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
     * Confirm finishes the activity, so every message shown this way ends the screen.
     */
    private void dialogTell(String str) {
        new DialogBase(this)
                .defSetContentTxt(str)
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
     * Centered informational dialog opened from tv_single; its OK button only dismisses it.
     */
    private void showSingleDialog() {
        Dialog dialog = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_mine_verified_show_single, null);
        TextView tv_ok = view.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // The attributes are written back unchanged, so the window keeps its default size with
        // only the centered gravity applied.
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    private void showChoose() {
        // Bottom gravity places the three-option chooser at the foot of the screen.
        Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_choose, null);
        view.findViewById(R.id.tv_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera and gallery both go through setPropertyImage and differ only in the TAKE
                // extra; the dialog is dismissed after the launch call.
                setPropertyImage(true);
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_choose_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPropertyImage(false);
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    /**
     * Configures the shared ImagePicker singleton before each launch, so settings made on it
     * elsewhere are replaced here. Multi-select mode with a limit of 1 returns at most one item,
     * which is why onActivityResult reads only index 0. Cropping is off while focus and output
     * sizes of 1000 px are still set.
     */
    private void setPropertyImage(boolean isCamera) {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(false);                      //显示拍照按钮
        imagePicker.setMultiMode(true);
        imagePicker.setCrop(false);                           //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        imagePicker.setSelectLimit(1);              //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(1000);                      //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(1000);                     //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                         //保存文件的高度。单位像素
        Intent intent = new Intent(this, ImageGridActivity.class);
        if (isCamera) {
            intent.putExtra("TAKE", true); // 是否是直接打开相机
        }
        startActivityForResult(intent, IMAGE_PICKER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 对于登录成功的返回处理
        if(requestCode==1){
            // After a return with request code 1, an empty sign id closes the screen instead of
            // leaving the form open without one.
            if(UserManager.getInstance().getSignId().isEmpty()){
                finish();
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            // A picker result with no data or another request code only shows a toast.
            if (data != null && requestCode == MineVerifiedActivity.IMAGE_PICKER) {
                // Only the first item is used; with the limit of 1 from setPropertyImage the list
                // holds one image.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                file = new File(images.get(0).path);
                // Hiding ll_add leaves the preview iv as the tap target for choosing another
                // photo.
                ll_add.setVisibility(View.GONE);
                Glide.with(this).load(file).centerCrop().error(R.drawable.ic_error).into(iv);
            } else {
                ToastUtils.showShort(",没有数据");
            }
        }
        // super runs last for every request code, after this class has handled its own cases.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dials phoneNumber through reflection: it makes the hidden getITelephony method of
     * TelephonyManager accessible, calls it on the telephony service, then calls dial on the
     * returned object. Exceptions of the caught reflective kinds are only printed, so the method
     * returns without telling the caller.
     */
    private void dial(String phoneNumber) {
        Class<TelephonyManager> telephonyClass = TelephonyManager.class;
        Method getITelephonyMethod = null;
        try {
            getITelephonyMethod = telephonyClass.getDeclaredMethod("getITelephony", (Class[]) null);
            getITelephonyMethod.setAccessible(true);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        try {
            TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            Object iTelephony = getITelephonyMethod.invoke(tManager, (Object[]) null);
            Method dial = iTelephony.getClass().getDeclaredMethod("dial", String.class);
            dial.invoke(iTelephony, phoneNumber); //调用拨号

        } catch (IllegalArgumentException e) {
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
    }

    //正则出来汉语，字母
    InputFilter typeFilter = new InputFilter() {

        // Returning null keeps the inserted text as typed and returning "" drops it; the match
        // covers the whole source, so "Li" passes but "Li3" is rejected entirely rather than
        // trimmed to "Li".
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // An empty source, as in a deletion, fails "+" and returns "", which still lets the
            // deletion happen.
            Pattern p = Pattern.compile("[a-zA-Z\u4e00-\u9fa5]+");
            Matcher m = p.matcher(source.toString());
            if (!m.matches()){
                return "";
            }
            return null;
        }
    };

}
