/*
 * Shows one image full screen and lets the user save it to external storage. onCreate loads the
 * URL passed as the "imageUrl" extra into the ImageView with Glide. When the storage write
 * permission is held, the title bar's right button snapshots the ImageView through its drawing
 * cache, writes it as a JPEG in the storage root and broadcasts a media scan. When the permission
 * is missing, the same tap both requests it and opens a dialog pointing to settings, so the save
 * only happens on a later tap.
 */
package com.priroren.bee.newui.business.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priroren.bee.R;
import com.priroren.bee.application.activity.BaseActivity;
import com.priroren.bee.utils.ToastUtils;
import com.priroren.bee.widget.OnTitleBarClickListener;
import com.priroren.bee.widget.XxsTitleBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.yanzhenjie.sofia.Sofia;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BigOneImgActivity extends BaseActivity implements OnTitleBarClickListener {

    private XxsTitleBar mTitleBar;
    private ImageView iv_image;
    private String imageUrl;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_one_img);
        // Lets the layout draw under the status bar and gives the status bar dark icons.
        Sofia.with(this).invasionStatusBar().statusBarDarkFont();
        initView();
        initListener();
    }

    private void initListener() {
        mTitleBar.setOnTitleBarClickListener(this);

    }

    private void initView() {
        imageUrl = getIntent().getStringExtra("imageUrl");
        mTitleBar = findViewById(R.id.id_xxs_title_bar);
        iv_image = findViewById(R.id.iv_image);
        // A thumbnail at a tenth of full size shows first. With no disk cache the image is fetched
        // again each time the screen opens, and ic_error replaces it when loading fails.
        Glide.with(this).load(imageUrl)
                .error(R.drawable.ic_error)
                .thumbnail(0.1f)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(iv_image);
    }


    @Override
    public void onTitleBackClick() {
        finish();
    }

    @Override
    public void onTitleRightClick() {
        if (checkPublishPermission()) {
            // Saves the ImageView's pixels as drawn, not the file behind imageUrl, so the result
            // has the view's size and scaling.
            viewSaveToImage(iv_image,true);
        }else {
            showNotPremission();
        }
    }

    //检测权限
    private boolean checkPublishPermission() {
        // Runtime permissions start at API 23 (M); older versions hold the permission from install
        // and go straight to true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (permissions.size() != 0) {
                // The request runs asynchronously, so false is returned at once; request code 100
                // tags the result.
                ActivityCompat.requestPermissions(this,
                        permissions.toArray(new String[0]),
                        100);
                return false;
            }
        }
        return true;
    }
    private void showNotPremission() {
        try {
            // Kept in a field so both button listeners can dismiss it. Any exception while
            // building it is only printed, and then no dialog appears.
            dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
            LinearLayout inflate = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_tishi2_ok_view, null);
            TextView tishi_title = inflate.findViewById(R.id.tishi_title);
            TextView tishi_textview = inflate.findViewById(R.id.tishi_textview);
            TextView btn_ok = inflate.findViewById(R.id.btn_ok);
            TextView btn_cancle = inflate.findViewById(R.id.btn_cancle);
            tishi_title.setText("提示");
            tishi_title.setVisibility(View.VISIBLE);
            tishi_textview.setText("保存失败，你的手机未对新先视开启\"照片“\n权限，请到设置中开启。");
            btn_ok.setText("去开启");
            btn_cancle.setText("关闭");
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Opens the general application settings screen rather than this app's own
                    // page.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                    startActivity(intent);
                }
            });
            btn_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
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

    private void viewSaveToImage(View view, boolean isShow) {
        Bitmap cachebmp = getCacheBitmapFromView(view);
        FileOutputStream fos = null;
        try {
            // 判断手机设备是否有SD卡
            boolean isHasSDCard = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            if (isHasSDCard) {
                // SD卡根目录
                File sdRoot = Environment.getExternalStorageDirectory();
                Calendar c = Calendar.getInstance();
                // Named by the current time in milliseconds, e.g. 1234567890123.jpg, so two saves
                // in the same millisecond write the same file.
                String fileName = c.getTimeInMillis() + ".jpg";
                File file = new File(Environment.getExternalStorageDirectory()
                        + "/", fileName);
                fos = new FileOutputStream(file);
                file.getAbsolutePath();
                // Quality 90 of 100; a null snapshot would throw here and be caught below.
                cachebmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
                fos.close();
                // The scan is broadcast once the JPEG is written and closed.
                set_ImgUtils(file,fileName);
                if(isShow){
                    ToastUtils.showShort("图片已保存");
                }
            } else {
                throw new Exception("创建文件失败!");
            }

        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            if(isShow){
                ToastUtils.showShort("图片保存失败");
            }
        }
        // Runs after success and after failure alike, freeing the cache built for the snapshot.
        view.destroyDrawingCache();
    }
    // 获取控件的快照
    private Bitmap getCacheBitmapFromView(View view) {
        // The same true both enables caching and asks buildDrawingCache for an auto-scaled cache.
        final boolean drawingCacheEnabled = true;
        view.setDrawingCacheEnabled(drawingCacheEnabled);
        view.buildDrawingCache(drawingCacheEnabled);
        final Bitmap drawingCache = view.getDrawingCache();
        Bitmap bitmap;
        if (drawingCache != null) {
            // The bitmap is taken from the cache before caching is turned off. When no cache could
            // be built, caching stays enabled and null is returned.
            bitmap = Bitmap.createBitmap(drawingCache);
            view.setDrawingCacheEnabled(false);
        } else {
            bitmap = null;
        }
        return bitmap;
    }

    public void set_ImgUtils(File file,String fileName) {
        try {
            Uri uri = Uri.fromFile(file);
            // 通知图库更新
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
