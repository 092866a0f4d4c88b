/*
 * Lets the user type a suggestion, attach up to three images and submit them together. Picked
 * images are held as paths in imageList, which also holds an empty string as the grid's add slot;
 * the adapter shows that list, and picker and delete results edit it in onActivityResult. Commit
 * first uploads each image: a token request per file, then an upload whose completion callback
 * collects the resulting URL in params. Once params matches imageList in size, the text, optional
 * phone number and URLs go out in one request; a failure hides the mask and restores the add slot.
 */
package com.priroren.bee.newui.my.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priroren.bee.R;
import com.priroren.bee.api.ApiService;
import com.priroren.bee.application.http.bean.ApiResult;
import com.priroren.bee.component.api.ApiSubscriber;
import com.priroren.bee.component.upload.UploadHelper;
import com.priroren.bee.component.utils.GlideImageLoader;
import com.priroren.bee.newui.home.bean.NewImageToken1;
import com.priroren.bee.newui.mine.bean.PersonDataQiNiuRequest;
import com.priroren.bee.newui.my.activity.HelpCenterSuggestActivity;
import com.priroren.bee.newui.my.activity.HelpCenterUploadSuggestImageActivity;
import com.priroren.bee.newui.my.adapter.HelpCenterCommitSuggestPhotoAdapter;
import com.priroren.bee.newui.my.bean.HelpCenterCommitSuggestRequest;
import com.priroren.bee.newui.utils.ScrollGridView;
import com.priroren.bee.utils.ToastUtils;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.qiniu.android.http.ResponseInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class HelpCenterCommitSuggestFragment extends Fragment {
    private Context context;
    /**
     * Image paths shown by the grid; an empty string marks the add slot, kept last because new
     * images are inserted at the front.
     */
    private LinkedList<String> imageList = new LinkedList<>();
    private EditText et_input;
    private EditText et_number;
    private TextView tv_number;
    private ScrollGridView gv_upload_image;
    private Button btn_commit;
    private HelpCenterCommitSuggestPhotoAdapter helpCenterCommitSuggestPhotoAdapter;
    private LinearLayout ll_mask;
    /**
     * URLs of images whose upload completed, in completion order; cleared before each commit and
     * compared with imageList's size to detect the last upload.
     */
    private List<String> params = new ArrayList<>();

    /**
     * Request codes for the picker result and for the preview screen that may return a path to
     * delete.
     */
    public static final int IMAGE_PICKER = 1001;
    public static final int IMAGE_DELETE = 1002;
    private Dialog dialog;
    /**
     * One listener serves every upload started in a commit, so its complete callback sees each
     * image finish and can count them.
     */
    private UploadHelper.ProgressListener progressListener;

    /**
     * Most images a suggestion may carry; the list holds one more entry while the add slot is
     * present.
     */
    private static final int imageSize = 3;

    /**
     * The context is kept in a field rather than in arguments; onAttach sets it again when the
     * system recreates the fragment.
     */
    public static HelpCenterCommitSuggestFragment getInstance(Context context) {
        HelpCenterCommitSuggestFragment helpCenterCommitSuggestFragment = new HelpCenterCommitSuggestFragment();
        helpCenterCommitSuggestFragment.context = context;
        return helpCenterCommitSuggestFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with no parent means the layout root's own layout params are not applied.
        return inflater.inflate(R.layout.help_center_commit_suggest_layout, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be found before initData sets the adapter, and the adapter must exist before
        // initListener attaches its item listener.
        initView(view);
        initData();
        initListener();
    }

    private void initView(View view) {
        et_input = view.findViewById(R.id.et_input);
        et_number = view.findViewById(R.id.et_number);
        tv_number = view.findViewById(R.id.tv_number);
        gv_upload_image = view.findViewById(R.id.gv_upload_image);
        btn_commit = view.findViewById(R.id.btn_commit);
        ll_mask = view.findViewById(R.id.ll_mask);
    }

    private void initData() {
        // Starts the list with only the add slot, so the grid first shows a single add tile.
        imageList.add("");
        if (helpCenterCommitSuggestPhotoAdapter == null) {
            helpCenterCommitSuggestPhotoAdapter = new HelpCenterCommitSuggestPhotoAdapter(context, imageList, true);
        }
        gv_upload_image.setAdapter(helpCenterCommitSuggestPhotoAdapter);
    }

    private void initListener() {
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mask is shown at once and stays until a failure path hides it or the success
                // path finishes the activity.
                ll_mask.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(et_input.getText().toString())) {
                    ll_mask.setVisibility(View.GONE);
                    ToastUtils.showToast("请输入您的建议");
                    return;
                }
                // Clearing params keeps URLs from an earlier failed attempt from counting toward
                // this commit's total.
                params.clear();
                upLoadSuggestImage();
            }
        });
        helpCenterCommitSuggestPhotoAdapter.setOnItemClickListener(new HelpCenterCommitSuggestPhotoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int positon) {
                // An empty entry is the add slot and opens the source chooser; a real path opens
                // the preview, which may send it back under IMAGE_DELETE for removal.
                if (TextUtils.isEmpty(imageList.get(positon))) {
                    showChoose();
                } else {
                    Intent intent = new Intent(getContext(), HelpCenterUploadSuggestImageActivity.class);
                    intent.putExtra("imageUrl", imageList.get(positon));
                    startActivityForResult(intent, IMAGE_DELETE);
                }
            }
        });
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter caps at 500: 120 characters shows 120/500, 620 still shows 500/500;
                // the input length itself is not limited here.
                if (s.length() <= 500) {
                    tv_number.setText("" + s.length() + "/500");
                } else {
                    tv_number.setText("500/500");
                }
            }
        });
        progressListener = new UploadHelper.ProgressListener() {
            @Override
            public void progress(String key, double percent) {

            }

            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // Only status 200 adds a URL; after any other status params can no longer reach
                // imageList's size, so this attempt never submits.
                if (info.statusCode == 200) {
                    params.add("http://img.upload.example/" + key);
                    // With two images, the first completion makes params size 1 and the second
                    // makes it 2, matching imageList and triggering the submit.
                    if (params.size() == imageList.size()) {//需要判断当前传输是否是最后一张 ，如果是，将全部的图片路径提交给后台服务器
                        commitSuggestAndImageInfo();
                    }
                } else {
                    ToastUtils.showToast("上传图片失败!");
                    ll_mask.setVisibility(View.GONE);
                    restoreAddSlot();
                }

            }
        };
    }

    private void upLoadSuggestImage() {
        if (imageList.size() < 4) {//如果当前图片数量小于4时，是不需要传的，直接去掉默认最后一张图片
            imageList.remove("");
        }
        // A picked file deleted since is dropped, so imageList.size() counts only the uploads that
        // start below.
        for (int i = imageList.size() - 1; i >= 0; i--) {
            if (!new File(imageList.get(i)).exists()) {
                imageList.remove(i);
            }
        }
        // With no images left the suggestion is sent at once and no image fields are set.
        if (imageList.size() > 0) {//说明有图片，需要上传图片
            for (int i = 0; i < imageList.size(); i++) {//逐个上传用户选择的图片
                if (!TextUtils.isEmpty(imageList.get(i))) {
                    File files = new File(imageList.get(i));
                    // Missing files were dropped above, so each path here is uploaded and
                    // counted in complete().
                    if (files.exists()) {
                        //请求接口
                        upLoadImageDataInfo(files);
                    }
                }
            }
        } else {//说明没有图片，只有建议，可以直接提交
            commitSuggestAndImageInfo();
        }
    }

    /***
     * 将图片上传到七牛云，并拿到返回记录，把关键参数返回后台服务器
     */
    private void upLoadImageDataInfo(File files) {
        // Takes the extension with its dot, so /sdcard/a.jpg gives .jpg; onActivityResult only
        // admits paths ending in a known extension, so a dot is present.
        String suffix = files.getPath().substring(files.getPath().lastIndexOf("."), files.getPath().length());
        PersonDataQiNiuRequest personDataQiNiuRequest = new PersonDataQiNiuRequest();
        personDataQiNiuRequest.setSuffix(suffix);
        // Each file gets its own token request; the returned file name becomes the upload key that
        // complete() turns into a URL.
        ApiService.getImageToken1(new ApiSubscriber<NewImageToken1>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed token request ends this commit attempt: the mask is hidden and the add
                // slot is put back so the user can retry.
                ll_mask.setVisibility(View.GONE);
                restoreAddSlot();
            }

            @Override
            public void onFailed(ApiResult apiResult) {
                super.onFailed(apiResult);
                ll_mask.setVisibility(View.GONE);
                restoreAddSlot();
            }

            @Override
            public void onResult(NewImageToken1 result) {
                super.onResult(result);
                UploadHelper.getInstance().upload(files.getPath(), result.getData().getFileName(), result.getData().getToken(), progressListener);
            }
        }, personDataQiNiuRequest);
    }

    /***
     * 填写建议讯息，加上图片
     */
    private void commitSuggestAndImageInfo() {
        HelpCenterCommitSuggestRequest helpCenterCommitSuggestRequest = new HelpCenterCommitSuggestRequest();
        helpCenterCommitSuggestRequest.setContent(et_input.getText().toString().trim());
        // Maps params to img1 to img3 by index, ignoring any fourth entry; the order follows
        // upload completion, not grid order.
        for (int i = 0; i < params.size(); i++) {
            if (i == 0) {
                helpCenterCommitSuggestRequest.setImg1(params.get(0));
            } else if (i == 1) {
                helpCenterCommitSuggestRequest.setImg2(params.get(1));
            } else if (i == 2) {
                helpCenterCommitSuggestRequest.setImg3(params.get(2));
            }
        }
        // The phone number is optional and only set when it is non-blank after trimming.
        if (!et_number.getText().toString().trim().isEmpty()) {//如果电话号码不为空
            helpCenterCommitSuggestRequest.setPhoneNum(et_number.getText().toString().trim());
        }

        ApiService.commitSuggestAndImageInfo(new ApiSubscriber<ApiResult>() {
            @Override
            public void onResult(ApiResult apiResult) {
                super.onResult(apiResult);
                ToastUtils.showToast("提交成功");
                // The mask stays visible on success because the host activity is finished right
                // after.
                ll_mask.setVisibility(View.VISIBLE);
                // Assumes the host activity is a HelpCenterSuggestActivity; any other host causes
                // a ClassCastException here.
                ((HelpCenterSuggestActivity) context).finish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ll_mask.setVisibility(View.GONE);
                restoreAddSlot();
            }

            @Override
            public void onFailed(ApiResult apiResult) {
                super.onFailed(apiResult);
                ToastUtils.showToast("提交失败");
                ll_mask.setVisibility(View.GONE);
                restoreAddSlot();
            }
        }, helpCenterCommitSuggestRequest);
    }

    /**
     * After a failed submit, puts back the "" add slot that upLoadSuggestImage took out while fewer
     * than three images are held, so images can still be added.
     */
    private void restoreAddSlot() {
        if (imageList.size() < imageSize && !imageList.contains("")) {
            imageList.addLast("");
        }
        helpCenterCommitSuggestPhotoAdapter.notifyDataSetChanged();
    }

    /*****
     * 选择用户建议的图片
     */
    private void showChoose() {
        // The dialog is built once and reused; later calls only show it again.
        if (dialog == null) {
            dialog = new Dialog(getContext(), R.style.ActionSheetDialogStyle);
            LinearLayout inflate = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_upload_image_choose, null);
            TextView tv_take_photo = inflate.findViewById(R.id.tv_take_photo);
            tv_take_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setPropertyImage(true);
                    dialog.dismiss();
                }
            });

            TextView tv_choose_pic = inflate.findViewById(R.id.tv_choose_pic);
            tv_choose_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setPropertyImage(false);
                    dialog.dismiss();
                }
            });

            TextView tv_dismiss = inflate.findViewById(R.id.tv_dismiss);
            tv_dismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(inflate);
            Window dialogWindow = dialog.getWindow();
            // Anchors the sheet to the bottom of the screen.
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setAttributes(lp);
            dialog.show();
        } else {
            dialog.show();
        }
    }

    /***
     * 需要直接打开相机拍照就传true，从相册选择就传false
     */
    private void setPropertyImage(boolean isNeedPropertyImage) {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(false);  //不显示拍照按钮
        imagePicker.setMultiMode(true);//设置是单选还是多选
        imagePicker.setCrop(false);        //不裁剪
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        // Caps a pick at the free slots: with only the add slot (size 1) the limit is 3; with two
        // images plus the slot (size 3) it is 1.
        imagePicker.setSelectLimit(imageSize + 1 - imageList.size());    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);//裁剪框的形状
        imagePicker.setFocusWidth(1000);                   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(1000);                  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                      //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                      //保存文件的高度。单位像素

        Intent intent = new Intent(getContext(), ImageGridActivity.class);
        if (isNeedPropertyImage) {//是需要拍照才传true
            intent.putExtra("TAKE", true); // 是否是直接打开相机
        }
        startActivityForResult(intent, IMAGE_PICKER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IMAGE_DELETE) {//删除建议图片的返回
            if (data != null) {//说明有数据
                if (!TextUtils.isEmpty(data.getStringExtra("imageUrl"))) {//说明数据不为空
                    imageList.remove(data.getStringExtra("imageUrl"));//如果是之前长度和现在的长度中之前为4的情况，那么直接添加空，来补全图片，让图片数量不足4
                    boolean isAddNull = false;//是否需要添加空图片的标志
                    for (int i = 0; i < imageList.size(); i++) {
                        if (TextUtils.isEmpty(imageList.get(i))) {//已有空图片
                            isAddNull = true;
                        }
                    }
                    // The slot is added back only if none is present, so deleting from a full set
                    // of three restores it while a partial set keeps its single slot.
                    if (!isAddNull) {
                        imageList.addLast("");//添加一个空，到集合中，来触发添加图片的逻辑
                    }
                    helpCenterCommitSuggestPhotoAdapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == IMAGE_PICKER) {
            if (data != null) {//说明有数据返回
                ArrayList<ImageItem> imageItems = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);//拿到图片数据
                boolean isAddSuccess = true;//是否添加成功
                if (imageItems.size() > 0) {//根据返回的数据，更新适配数据源
                    for (int i = 0; i < imageItems.size(); i++) {
                        // Starting at 4 lets the list grow to three images plus the slot; once it
                        // hits 4 the slot is dropped and the bound becomes 3, so nothing more
                        // fits. With [""] and three picks, sizes go 2, 3, 4, then the slot is
                        // removed, leaving three images.
                        int imageNum = isAddSuccess ? 4 : 3;//只有第四张图片添加成功，才可以再添加，不然判断以3张为准，这样可以顺应最后一张是空的特性，不需要移除了，以下都是同理
                        if (imageList.size() < imageNum) {
                            File file = new File(imageItems.get(i).path);
                            long size = file.length();
                            // Integer division in whole megabytes: a file of 5,242,879 bytes gives
                            // 4 and is accepted, while 5,242,880 bytes gives 5 and is rejected.
                            long totalSize = size / 1024 / 1024;
                            // A missing file also reaches the too-large message, since both checks
                            // share one branch.
                            if (file.exists() && totalSize < 5) {//文件存在，且只允许上传5M以下的图片文件
                                if (imageItems.get(i).path.toLowerCase().endsWith(".png") ||//只支持png,jpeg,jpg,bmp格式
                                        imageItems.get(i).path.toLowerCase().endsWith(".jpeg") ||
                                        imageItems.get(i).path.toLowerCase().endsWith(".jpg") ||
                                        imageItems.get(i).path.toLowerCase().endsWith(".bmp")) {
                                    // New images go in front, so the add slot stays last.
                                    imageList.addFirst(imageItems.get(i).path);//最新添加的图片，都可以默认添加到最前面
                                } else {
                                    ToastUtils.showShort("仅支持png,jpeg,jpg,bmp图片");
                                }
                            } else {
                                ToastUtils.showShort("第" + (i + 1) + "张图片过大，请重新选择");
                            }
                        }
                        if (imageList.size() == 4) {//图片达到4张时，需要在集合中去除空图片，更新闲置标记
                            imageList.remove("");
                            isAddSuccess = false;//已经到第四张了，这是最后一张了，已经不能再添加图片了
                        }
                    }
                    helpCenterCommitSuggestPhotoAdapter.notifyDataSetChanged();//更新数据
                }
            }
        }
    }
}
