/*
 * Shows a bought order's details and lets the buyer upload and submit a payment screenshot.
 * onCreate runs initView, which reads the order from the "bean" extra and binds views, then
 * initListener, then initData, which needs dataBean to fetch the seller's name, phone, bank and
 * payment-image details. Tapping iv_buy with no stored payImg opens a bottom sheet. Its camera or
 * gallery option launches the image picker; onActivityResult gets an upload token for the file's
 * suffix and hands the file to UploadHelper, and complete stores the resulting URL in imgUrl.
 * bt_ok submits only once imgUrl is set, and success posts a MainEvent and closes the page.
 */
package com.priroren.bee.newui.business.activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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
import android.widget.TextView;

import com.priroren.bee.R;
import com.priroren.bee.api.ApiService;
import com.priroren.bee.application.activity.BaseActivity;
import com.priroren.bee.application.glide.GlideUtil;
import com.priroren.bee.application.helper.UserManager;
import com.priroren.bee.application.http.bean.ApiResult;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.component.upload.UploadHelper;
import com.priroren.bee.component.utils.GlideImageLoader;
import com.priroren.bee.global.Extra;
import com.priroren.bee.newcomponent.ui.MainEvent;
import com.priroren.bee.newui.business.bean.MyOrderDetailBean;
import com.priroren.bee.newui.business.bean.MyOrderListBean;
import com.priroren.bee.newui.home.bean.NewImageToken1;
import com.priroren.bee.newui.mine.bean.FlagBean;
import com.priroren.bee.newui.mine.bean.PersonDataQiNiuRequest;
import com.priroren.bee.utils.TimeUtil;
import com.priroren.bee.utils.ToastUtils;
import com.priroren.bee.widget.OnTitleBarClickListener;
import com.priroren.bee.widget.XxsTitleBar;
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
 * 我买入的订单详情
 */
public class MyOrderBuyDetailActivity extends BaseActivity implements OnTitleBarClickListener, View.OnClickListener, UploadHelper.ProgressListener {
    private static final String TAG = MyOrderBuyDetailActivity.class.getSimpleName();
    private XxsTitleBar mTitleBar;
    /**
     * Order passed in from the list page; its id keys both requests, and its status, count, price
     * and creation time fill the header rather than the detail response.
     */
    private MyOrderListBean.DataBean dataBean;
    private TextView tv_count;
    private TextView tv_status;
    private TextView tv_money;
    private TextView tv_order_time;
    private TextView tv_other_name;
    private TextView tv_other_phone;
    private TextView tv_btn_copy;
    private TextView tv_card_no;
    private TextView tv_bank_name;
    private TextView tv_bank_address;
    private ImageView iv_pay;
    private ImageView iv_buy;
    private Button bt_ok;
    /**
     * Request code for the picker launched in pickPayImage; onActivityResult only uploads for this
     * code.
     */
    private final static int IMAGE_PICKER = 1001;
    private TextView tv_choose_pic;
    private TextView tv_take_photo;
    private TextView tv_dismiss;
    /**
     * Rebuilt on every showChoose call; the take-photo, choose-picture and dismiss branches of
     * onClick dismiss it, so they depend on showChoose having run first.
     */
    private Dialog dialog;
    private LinearLayout inflate;
    public static final String pageFrom = "pageFrom";
    /**
     * Set only in complete after an upload returning status 200, and used as the gate and payload
     * for submitData.
     */
    private String imgUrl;
    /**
     * Seller's alipayImg from the detail response, opened full screen when iv_pay is tapped.
     */
    private String imgageUrl;
    /**
     * Screenshot already stored for this order; when non-empty, iv_buy shows and enlarges it
     * instead of offering an upload.
     */
    private String payImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_buy_detail);
        Sofia.with(this)
                .invasionStatusBar()//设置状态栏沉浸
                .statusBarDarkFont();//状态栏字体是深色，不写默认为亮色
        initView();
        initListener();
        initData();
    }

    private void initData() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("orderId", dataBean.id);
        ApiService.myOrderDetail(new ApiSubscriber<MyOrderDetailBean>() {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onFailed(ApiResult result) {
                super.onFailed(result);
            }

            @Override
            public void onResult(MyOrderDetailBean result) {
                super.onResult(result);
                // Status comes from the list bean passed in, not from the detail response; only
                // status 1 (matched, awaiting payment) shows the submit button, and any value
                // outside 0 to 4 leaves both text and button as the layout set them.
                switch (dataBean.status) {
                    case 0:
                        tv_status.setText("待匹配");
                        bt_ok.setVisibility(View.GONE);
                        break;
                    case 1:
                        tv_status.setText("匹配成功,待付款");
                        bt_ok.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        tv_status.setText("待确认");
                        bt_ok.setVisibility(View.GONE);
                        break;
                    case 3:
                        tv_status.setText("交易失败");
                        bt_ok.setVisibility(View.GONE);
                        break;
                    case 4:
                        tv_status.setText("交易完成");
                        bt_ok.setVisibility(View.GONE);
                        break;
                }
                tv_count.setText(dataBean.num + "");
                tv_money.setText("¥" + dataBean.totalPrice);
                // createDate is turned into a string before formatting, so a stamp is shown as,
                // e.g., "2000-01-01 08:00:00" in the pattern given.
                tv_order_time.setText(TimeUtil.timeStampToDate(dataBean.createDate + "", "yyyy-MM-dd HH:mm:ss"));
                tv_other_name.setText(result.data.realName);
                tv_other_phone.setText(result.data.phone);
                tv_card_no.setText(result.data.bankNum);
                tv_bank_name.setText(result.data.openBank);
                tv_bank_address.setText(result.data.openBankAdd);
                payImg = result.data.payImg;
                GlideUtil.loadAppRoundImage(MyOrderBuyDetailActivity.this, result.data.alipayImg, iv_pay);
                // With no stored screenshot iv_buy is left as is, so it still works as the upload
                // target.
                if (!TextUtils.isEmpty(payImg)) {
                    GlideUtil.loadAppRoundImage(MyOrderBuyDetailActivity.this, payImg, iv_buy);
                }
                imgageUrl = result.data.alipayImg;
            }
        }, jsonObject);
    }

    private void initView() {
        // Must run before initData, which reads dataBean.id and dataBean.status; a missing "bean"
        // extra leaves dataBean null.
        dataBean = (MyOrderListBean.DataBean) getIntent().getSerializableExtra("bean");
        mTitleBar = findViewById(R.id.id_xxs_title_bar);
        tv_count = findViewById(R.id.tv_count);
        tv_status = findViewById(R.id.tv_status);
        tv_money = findViewById(R.id.tv_money);
        tv_order_time = findViewById(R.id.tv_order_time);
        tv_other_name = findViewById(R.id.tv_other_name);
        tv_other_phone = findViewById(R.id.tv_other_phone);
        tv_btn_copy = findViewById(R.id.tv_btn_copy);
        tv_card_no = findViewById(R.id.tv_card_no);
        tv_bank_name = findViewById(R.id.tv_bank_name);
        tv_bank_address = findViewById(R.id.tv_bank_address);
        iv_pay = findViewById(R.id.iv_pay);
        iv_buy = findViewById(R.id.iv_buy);
        bt_ok = findViewById(R.id.bt_ok);
    }


    private void initListener() {
        mTitleBar.setOnTitleBarClickListener(this);
        tv_btn_copy.setOnClickListener(this);
        iv_pay.setOnClickListener(this);
        iv_buy.setOnClickListener(this);
        bt_ok.setOnClickListener(this);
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
            case R.id.bt_ok:
                // Only an upload made on this page sets imgUrl, so a screenshot already stored in
                // payImg does not enable submission.
                if (TextUtils.isEmpty(imgUrl)) {
                    ToastUtils.showShort("请上传支付宝转账截图!");
                } else {
                    submitData();
                }
                break;
            case R.id.tv_btn_copy:
                // Copies the trimmed phone text shown in tv_other_phone, so it copies whatever the
                // detail response filled in.
                ClipboardManager cm = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);// 剪贴板管理器
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("Label", tv_other_phone.getText().toString().trim());
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                ToastUtils.showShort("复制成功");
                break;
            case R.id.iv_pay:
                Intent intent = new Intent(this, BigOneImgActivity.class);
                intent.putExtra("imageUrl", imgageUrl);
                startActivity(intent);
                break;
            case R.id.iv_buy:
                if (TextUtils.isEmpty(payImg)) {
                    showChoose();
                } else {
                    Intent intentBig = new Intent(this, BigOneImgActivity.class);
                    intentBig.putExtra("imageUrl", payImg);
                    startActivity(intentBig);
                }

                break;
            // The three sheet options below exist only after showChoose has inflated them; each
            // one closes the sheet after acting.
            case R.id.tv_take_photo:
                pickPayImage(true);
                dialog.dismiss();
                break;
            case R.id.tv_choose_pic:
                pickPayImage(false);
                dialog.dismiss();
                break;
            case R.id.tv_dismiss:
                dialog.dismiss();
                break;
        }
    }

    private void submitData() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("orderId", dataBean.id);
        jsonObject.addProperty("payImg", imgUrl);
        ApiService.uploadPayImg(new ApiSubscriber<FlagBean>() {

            @Override
            public void onResult(FlagBean result) {
                super.onResult(result);
                // Only a true flag gives the message, the refresh event and finish; a false flag
                // leaves the page open with no message from here.
                if (result.data.isFlag()) {
                    ToastUtils.showShort("付款截图已提交,等待卖家确认.");
                    //发送事件给买入订单和卖出订单
                    EventBus.getDefault().post(new MainEvent("business_order"));
                    finish();
                }
            }
        }, jsonObject);
    }

    public void showChoose() {
        // Builds a new bottom-anchored action sheet and rebinds the three option views to this
        // activity's onClick.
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
     * 上传照片
     */
    public void pickPayImage(boolean isCanTakePhoto) {
        // ImagePicker is a shared singleton, so these settings (single selection, rectangular
        // 800x800 crop box, 1000x1000 saved output, camera tile hidden) stay in place for later
        // picker users until they are reset.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(false); //不显示拍照按钮
        imagePicker.setMultiMode(false);
        imagePicker.setCrop(true);        //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        imagePicker.setSelectLimit(1);    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);//保存文件的高度。单位像素
        Intent intent = new Intent(this, ImageGridActivity.class);
        // Only the camera option adds the TAKE extra; the gallery option opens the image grid
        // without it.
        if (isCanTakePhoto) {
            intent.putExtra("TAKE", true);
        }
        startActivityForResult(intent, IMAGE_PICKER);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is not used by this activity's own launches; on that result the page
        // closes when the user's sign id is empty.
        if (requestCode == 1) {
            if (UserManager.getInstance().getSignId().isEmpty()) {
                finish();
            }
        } else {
            // Only a picker result carrying items is handled; a cancel or missing data does
            // nothing.
            if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
                if (requestCode == IMAGE_PICKER) {
                    final ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    // Takes the extension including the dot from the first picked image, e.g.
                    // "/sdcard/a.b/pic.jpg" gives ".jpg", sent so the server can build the upload
                    // name.
                    String stuff = images.get(0).path.substring(images.get(0).path.lastIndexOf("."), images.get(0).path.length());
                    PersonDataQiNiuRequest personDataQiNiuRequest = new PersonDataQiNiuRequest();
                    personDataQiNiuRequest.setSuffix(stuff);
                    //先获取上传凭证，再上传图片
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
                            // Uploads under the file name returned with the token and registers
                            // this activity as listener, so the result arrives in progress and
                            // complete.
                            UploadHelper.
                                    getInstance().
                                    upload(images.get(0).path, result.getData().getFileName(),
                                            result.getData().getToken(), MyOrderBuyDetailActivity.this);
                        }
                    }, personDataQiNiuRequest);
                }
            }
        }
        // Called after handling so the base class and any fragments still receive every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void progress(String key, double percent) {
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        // Only status 200 counts as success; e.g. key "k.jpg" becomes Extra.QI_NIU_IMAGE_URL
        // followed by "k.jpg", shown in iv_buy. payImg is not updated, so tapping iv_buy again
        // still opens the sheet.
        if (info.statusCode == 200) {
            imgUrl = Extra.QI_NIU_IMAGE_URL + key;
            GlideUtil.loadAppRoundImage(this, imgUrl, iv_buy);
        } else {
            ToastUtils.showToast("上传图片失败!");
        }
    }
}
