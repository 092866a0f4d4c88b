/*
 * Shows the signed-in user's invitation card (account label, rounded avatar and a QR code of a
 * signup link built from the user's sign phone number) and lets the user save the card as a JPEG
 * or share the link. onCreate binds the views, fills them, attaches listeners, draws the QR code
 * and asks for storage write access up front. Saving renders group_code_bg_LinearLayout to a
 * bitmap, writes it to external storage and asks the media scanner to index it. Sharing opens a
 * bottom sheet whose entries create an UmengshareUtil and request permissions with SHARECODE, and
 * onRequestPermissionsResult then finishes the share with the stored shareMedia.
 */
package com.priroren.bee.newui.mine.activity;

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
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priroren.bee.R;
import com.priroren.bee.application.activity.BaseActivity;
import com.priroren.bee.application.glide.GlideRoundTransform;
import com.priroren.bee.application.helper.UserManager;
import com.priroren.bee.newcomponent.ui.ButtonUtils;
import com.priroren.bee.newui.mine.utils.EncodingHandler;
import com.priroren.bee.newui.utils.UmengshareUtil;
import com.priroren.bee.utils.StringUtil;
import com.priroren.bee.utils.ToastUtils;
import com.priroren.bee.widget.OnTitleBarClickListener;
import com.priroren.bee.widget.XxsTitleBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.zxing.WriterException;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yanzhenjie.sofia.Sofia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

//我的邀请二维码
public class MyShareCodeActivity extends BaseActivity{
    /**
     * Recreated on every refused save and read by its own button listeners to dismiss itself.
     */
    private Dialog permissionDialog;
    private XxsTitleBar titleBar;
    private TextView down_my_phone;
    private LinearLayout group_code_bg_LinearLayout;
    private TextView tv_account;
    private ImageView iv_head;
    private ImageView qr_code;
    /**
     * Absolute path of the last saved JPEG, set only by viewSaveToImage.
     */
    String imagePath = "";
    private TextView share_group_code;
    /**
     * Share sheet, kept so it can be shown again without rebuilding once a target has been chosen.
     */
    private Dialog dialog;
    private String appName;
    /**
     * Target picked in the share sheet, held so onRequestPermissionsResult can finish the share
     * when the asynchronous permission reply arrives.
     */
    private SHARE_MEDIA shareMedia;
    private UmengshareUtil umengshareUtil;
    /**
     * Request code handed to UmengshareUtil.getPermission; onRequestPermissionsResult uses it to
     * tell share replies apart from the storage request, which uses 100.
     */
    private final int SHARECODE = 10;
    private String desc = "蜂窝生态商城赚取蜂蜜,买卖蜂蜜走向人生巅峰!!!";
    /**
     * Set by initQrcode, which must run before showShare reads it.
     */
    String shareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_share_code);
        Sofia.with(this)
                .invasionStatusBar()
                .statusBarDarkFont();
        // The views must be looked up before initData, initListener and initQrcode touch them. The
        // result of checkPublishPermission is ignored here because the save button checks again.
        initView();
        initData();
        initListener();
        initQrcode();
        checkPublishPermission();
    }

    private void initView() {
        titleBar = findViewById(R.id.id_xxs_title_bar);
        tv_account = findViewById(R.id.tv_account);
        iv_head = findViewById(R.id.iv_head);
        qr_code = findViewById(R.id.qr_code);
        down_my_phone = findViewById(R.id.down_my_phone);
        share_group_code = findViewById(R.id.share_group_code);
        group_code_bg_LinearLayout = findViewById(R.id.group_code_bg_LinearLayout);
    }

    private void initData() {
        // Appends the account only when StringUtil.isNotNullStr accepts it; otherwise the label
        // shows just the prefix string.
        if (StringUtil.isNotNullStr(UserManager.getInstance().getAccountInfo())){
            tv_account.setText(getString(R.string.user_account) + UserManager.getInstance().getAccountInfo());
        }else {
            tv_account.setText(getString(R.string.user_account));
        }
        // Centre-crops the head image and rounds it with GlideRoundTransform at 50, showing
        // ic_error if loading fails; DiskCacheStrategy.ALL keeps both the source and the
        // transformed image on disk.
        Glide.with(this)
                .load(UserManager.getInstance().getHeadImg())
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.ic_error)
                .transform(new CenterCrop(this), new GlideRoundTransform(MyShareCodeActivity.this, 50))
                .into(iv_head);
    }

    private void initListener() {
        titleBar.setOnTitleBarClickListener(new OnTitleBarClickListener(){

            @Override
            public void onTitleRightClick() {

            }

            @Override
            public void onTitleBackClick() {
                MyShareCodeActivity.this.finish();
            }
        });

        down_my_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false result means checkPublishPermission has just started a system request,
                // so the dialog explaining how to enable access in settings is shown alongside it.
                if (checkPublishPermission()){
                    viewSaveToImage(group_code_bg_LinearLayout, true);
                }else {
                    showNotPremission();
                }
            }
        });

        share_group_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops a tap that ButtonUtils judges too soon after the last one, so the sheet is
                // not opened twice.
                if (ButtonUtils.isFastDoubleClick(R.id.view)) {
                    return;
                }
                showShare();
            }
        });

    }

    private void initQrcode() {
        // The referral value is the user's sign phone number, and this same string is both encoded
        // in the QR code and sent when sharing.
        shareUrl = "http://mall.example/web/signup.html?refer=" + UserManager.getInstance().getSignPhoneNum();
        // Null when encoding fails, in which case qr_code is left without an image.
        Bitmap bitmap = create2Code(shareUrl);
        qr_code.setImageBitmap(bitmap);
    }

    /*
     *权限提示
     */
    private void showNotPremission() {
       try {
            permissionDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
            LinearLayout inflate = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_tishi_ok_view, null);
            TextView tishi_textview = inflate.findViewById(R.id.tishi_textview);
            TextView btn_ok = inflate.findViewById(R.id.btn_ok);
            TextView btn_cancle = inflate.findViewById(R.id.btn_cancle);
            tishi_textview.setText("保存失败，你的手机未对应用开启\"照片“\n权限，请到设置中开启。");
            btn_ok.setText("去开启");
            btn_cancle.setText("关闭");
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    permissionDialog.dismiss();
                    // Opens the general application settings list, where the user has to find this
                    // app to grant storage access.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                    startActivity(intent);
                }
            });
            btn_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    permissionDialog.dismiss();
                }
            });

            permissionDialog.setContentView(inflate);
            Window dialogWindow = permissionDialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setAttributes(lp);
            permissionDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 把一个View保存为图片
     */
    private void viewSaveToImage(View view, boolean isShow) {
        // Captures the whole card layout as drawn at this moment, not only the QR image.
        Bitmap cachebmp = getCacheBitmapFromView(view);
        try {
            // Storage must be mounted; otherwise the thrown exception jumps to the catch, which
            // tells the user the save failed.
            boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
            if (sdCardExist) {
                Environment.getExternalStorageDirectory();

            } else {
                throw new Exception("创建文件失败!");
            }
            // Millisecond time gives each save its own name, so earlier images are not
            // overwritten.
            String filename = Calendar.getInstance().getTimeInMillis() + ".jpg";
            File file = new File(Environment.getExternalStorageDirectory() + "/", filename);
            FileOutputStream fos = new FileOutputStream(file);
            imagePath = file.getAbsolutePath();
            // Writes the JPEG at quality 90 out of 100.
            cachebmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
            // The gallery is told of the file once it is written.
            set_ImgUtils(file, filename);

            // Lets callers save without a toast; the only caller passes true.
            if (isShow) {
                ToastUtils.showShort("图片已保存");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.warning("图片保存失败");
        }
        //释放资源
        view.destroyDrawingCache();
    }

    /**
     * Builds the view's drawing cache and copies it with Bitmap.createBitmap, so the copy stays
     * valid after caching is switched off. Returns null when no cache could be built, for example
     * for a view that has not been laid out yet.
     */
    public static Bitmap getCacheBitmapFromView(View view) {

        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        final Bitmap drawingCache = view.getDrawingCache();
        Bitmap bitmap;
        if (drawingCache != null) {
            bitmap = Bitmap.createBitmap(drawingCache);
            view.setDrawingCacheEnabled(false);
        } else {
            bitmap = null;
        }
        return bitmap;
    }

    public void set_ImgUtils(File file, String filename) {
        try {
            // Turns the file into a file Uri for the media scanner intent below.
            Uri uri = Uri.fromFile(file);
            // 发送广播通知更新图库,这样系统图库可以很快的发现描述
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes url into a QR bitmap sized at 220dp converted to pixels. Encoding errors are printed
     * and give null.
     */
    private Bitmap create2Code(String url) {
        Bitmap qrCodeBitmap = null;
        try {
            qrCodeBitmap = EncodingHandler.create2Code(url, dpTOpx(220));
        } catch (WriterException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return qrCodeBitmap;
    }

    /**
     * Rounds to the nearest pixel: at density 1.33, 220dp is 220 * 1.33 + 0.5 = 293.1, truncated
     * to 293.
     */
    public int dpTOpx(float dp) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Below API 23, permissions are granted at install, so this returns true. From 23 up, a
     * missing WRITE_EXTERNAL_STORAGE starts a request with code 100 and returns false at once,
     * without waiting for the user's answer.
     */
    private boolean checkPublishPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> premission = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(this
                    , Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                premission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (premission.size() != 0) {
                ActivityCompat.requestPermissions(this, premission.toArray(new String[]{}), 100);
                return false;
            }
        }
        return true;
    }

    /**
     * 友盟分享
     */
    private void showShare() {
        // Copied into an effectively final local so the anonymous click listeners can capture it.
        String shareUrlTemp = shareUrl;
        // The sheet is reused only after a target has been tapped once, since umengshareUtil stays
        // null until then; before that, each call builds a new dialog.
        if (dialog != null && umengshareUtil != null) {
            dialog.show();
        } else {
            appName = "快来注册蜂窝生态商城";
            dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
            LinearLayout inflate = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_shared_more_task, null);
            LinearLayout lin_friend = inflate.findViewById(R.id.lin_friend);
            lin_friend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Each target entry follows the same steps: dismiss the sheet, record
                    // shareMedia, build an UmengshareUtil with title, desc, an empty string and
                    // the link, then ask for permissions under SHARECODE so the share resumes in
                    // onRequestPermissionsResult.
                    shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                    umengshareUtil = new UmengshareUtil(MyShareCodeActivity.this, appName, desc,
                            "", shareUrlTemp);
                    umengshareUtil.getPermission(shareMedia, SHARECODE);
                }
            });
            LinearLayout lin_weichat = inflate.findViewById(R.id.lin_weichat);
            lin_weichat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    shareMedia = SHARE_MEDIA.WEIXIN;
                    umengshareUtil = new UmengshareUtil(MyShareCodeActivity.this, appName, desc,
                            "", shareUrlTemp);
                    umengshareUtil.getPermission(SHARE_MEDIA.WEIXIN, SHARECODE);
                }
            });
            LinearLayout lin_QQ = inflate.findViewById(R.id.lin_QQ);
            lin_QQ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    shareMedia = SHARE_MEDIA.QQ;
                    umengshareUtil = new UmengshareUtil(MyShareCodeActivity.this, appName, desc,
                            "", shareUrlTemp);
                    umengshareUtil.getPermission(SHARE_MEDIA.QQ, SHARECODE);
                }
            });
            LinearLayout lin_QQzone = inflate.findViewById(R.id.lin_QQzone);
            lin_QQzone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    shareMedia = SHARE_MEDIA.QZONE;
                    umengshareUtil = new UmengshareUtil(MyShareCodeActivity.this, appName, desc,
                            "", shareUrlTemp);
                    umengshareUtil.getPermission(SHARE_MEDIA.QZONE, SHARECODE);
                }
            });
            LinearLayout lin_weibo = inflate.findViewById(R.id.lin_weibo);
            lin_weibo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    shareMedia = SHARE_MEDIA.SINA;
                    umengshareUtil = new UmengshareUtil(MyShareCodeActivity.this, appName, desc,
                            "", shareUrlTemp);
                    umengshareUtil.getPermission(SHARE_MEDIA.SINA, SHARECODE);
                }
            });
            ImageView iv_dimiss_shared = inflate.findViewById(R.id.iv_dimiss_shared);
            iv_dimiss_shared.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.addContentView(inflate, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(inflate);
            Window dialogWindow = dialog.getWindow();
            // Places the sheet at the bottom of the screen at full screen width.
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
            dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the results of the share screens the Umeng SDK launched back to UMShareAPI.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A SHARECODE reply resumes the share whatever grantResults holds. Every other code,
        // including the storage request 100, shows the warning toast when it was refused.
        if (requestCode == SHARECODE) {
            if (umengshareUtil != null) {
                umengshareUtil.shareResultUrl(shareMedia);
            }
        } else if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.warning("亲，请给予权限喔");
        }
    }
}
