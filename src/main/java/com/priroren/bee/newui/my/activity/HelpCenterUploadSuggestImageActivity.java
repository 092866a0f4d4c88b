/*
 * Shows one image, taken from the imageUrl extra, with back and delete actions. Back simply
 * closes. Delete opens a centred confirm dialog; confirming returns result code 1002 with the same
 * imageUrl so the caller can tell which image was removed, while cancel only closes the dialog.
 */
package com.priroren.bee.newui.my.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.bumptech.glide.Glide;
import com.yanzhenjie.sofia.Sofia;

public class HelpCenterUploadSuggestImageActivity extends BaseActivity {
    private TextView tv_back, tv_delete;
    private ImageView iv_image;
    private Dialog dialog;
    /**
     * Read once from the launching intent and sent back unchanged on a confirmed delete.
     */
    private String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center_upload_suggest_image);
        Sofia.with(this)
                .invasionStatusBar()
                .statusBarDarkFont();
        // initView runs first because initData and initListener both use the views it finds.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDelete();
            }
        });
    }

    private void initData() {
        imageUrl = getIntent().getStringExtra("imageUrl");
        // If the load fails, the ic_error drawable is shown in iv_image instead.
        Glide.with(this).load(imageUrl).error(R.drawable.ic_error).into(iv_image);
    }

    private void initView() {
        tv_back = findViewById(R.id.tv_back);
        tv_delete = findViewById(R.id.tv_delete);
        iv_image = findViewById(R.id.iv_image);
    }

    private void showConfirmDelete() {
        // The dialog is built on first use and kept, so later taps on delete only show it again.
        if (dialog == null) {
            dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
            LinearLayout inflate = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_tishi2_ok_view, null);
            TextView tishi_textview = inflate.findViewById(R.id.tishi_textview);
            TextView btn_ok = inflate.findViewById(R.id.btn_ok);
            TextView btn_cancle = inflate.findViewById(R.id.btn_cancle);
            tishi_textview.setText("确认删除该图片。");
            btn_ok.setText("确认");
            btn_cancle.setText("取消");
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("imageUrl", imageUrl);
                    // The caller must check for code 1002; the URL comes back under the same
                    // imageUrl key the screen was launched with.
                    setResult(1002, intent);
                    finish();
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
        } else {
            dialog.show();
        }
    }
}
