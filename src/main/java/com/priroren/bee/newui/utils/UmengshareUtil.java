/*
 * Builds Umeng share content from the title, description, image URL and link captured at
 * construction. It sends that content to one chosen SHARE_MEDIA platform, with a ShareCallBack
 * that toasts the outcome. shareResultUrl shares a web card whose thumbnail is the remote image or
 * the app logo, and shareImage shares the remote image itself. Each does nothing unless its key
 * URL is non-empty and starts with "http". On API 23 and above, getPermission only requests a
 * fixed permission list under the given request code; below that it shares the link at once.
 */
package com.priroren.bee.newui.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.priroren.bee.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class UmengshareUtil {

    private Activity context;

    private String title;
    private String desc;
    private String imgUrl;
    private String shareLink;
    private ShareCallBack share;

    /**
     * The context must be an Activity: the cast throws ClassCastException otherwise, and both
     * ShareAction and requestPermissions need that Activity.
     */
    public UmengshareUtil(Context context, String title, String desc, String imgUrl, String shareLink){
        this.context = (Activity) context;
        this.title = title;
        this.desc = desc;
        this.imgUrl = imgUrl;
        this.shareLink = shareLink;
        share = new ShareCallBack(context);
    }
    /**
     *          2、分享结果url 链接
     * @param share_media
     */
    public void shareResultUrl(SHARE_MEDIA share_media) {
        // A null, empty or scheme-less link makes this a silent no-op with no toast, because the
        // callback only fires once a share is started.
        if( shareLink != null && !TextUtils.isEmpty(shareLink) &&shareLink.startsWith("http")){
            UMWeb web = new UMWeb(shareLink);
            // The logo is the default thumbnail, replaced by the remote image only when imgUrl is
            // non-empty.
            UMImage image = new UMImage(context, R.drawable.ic_logo);
            if( !TextUtils.isEmpty(imgUrl)){
                image = new UMImage(context, imgUrl);//网络图片
            }
            web.setTitle(title);//标题
            web.setThumb(image);  //缩略图
            web.setDescription(desc);

            UMImage thumb =  new UMImage(context, R.drawable.ic_logo);
            thumb.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩，默认为大小压缩，适合普通很大的图



            /**************分享参数**************/
            new ShareAction(context)
                    .setPlatform(share_media)
                    .withMedia(web)
                    .setCallback(share)
                    .share();

        }
    }

    /**
     * 4、分享图片文字
     * @param share_media
     */
    public void shareImage(SHARE_MEDIA share_media) {

        // This guard checks imgUrl, not shareLink; the media passed to withMedia is the remote
        // image, scaled, with itself as thumbnail.
        if( imgUrl != null && !TextUtils.isEmpty(imgUrl) &&imgUrl.startsWith("http")){

            UMWeb web = new UMWeb(shareLink);
            UMImage image = new UMImage(context, R.drawable.ic_logo);
            if( !TextUtils.isEmpty(imgUrl)){
                image = new UMImage(context, imgUrl);//网络图片
            }
            web.setTitle(title);//标题
            web.setThumb(image);  //缩略图
            web.setDescription(desc);

            UMImage thumb =  new UMImage(context, imgUrl);

            thumb.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩，默认为大小压缩，适合普通很大的图
            thumb.setThumb(new UMImage(context, imgUrl));

            new ShareAction(context)
                    .setPlatform(share_media)
                    .withMedia(thumb)
                    .setCallback(share)
                    .share();
        }

    }



    public void getPermission(final SHARE_MEDIA share_media, final int code) {
        //获取授权
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS};
            // This path starts no share; the grant result is delivered to the Activity's
            // onRequestPermissionsResult with this code.
            ActivityCompat.requestPermissions(context, mPermissionList, code);
        } else {//权限已经被授予，在这执行方法回调
            // Below API 23 permissions are granted at install time, so the link card is shared
            // directly.
            shareResultUrl(share_media);
        }
    }

}
