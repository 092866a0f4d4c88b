/*
 * Turns the outcome of a Umeng share into a warning toast. onResult and onCancel pass a
 * "succeeded" (分享成功) or "cancelled" (分享取消) word to setPrompt, which puts a label for the target
 * platform in front of it. onError first checks whether the matching client package is installed
 * for QQ, QZONE, WEIXIN, WEIXIN_CIRCLE and SINA, using SystemUtil.isInstall; it shows an install
 * hint if not, and otherwise a failure prompt through setError. Platforms are matched by comparing
 * SHARE_MEDIA.toString() with fixed names.
 */
package com.priroren.bee.newui.utils;

import android.content.Context;

import com.priroren.bee.utils.SystemUtil;
import com.priroren.bee.utils.ToastUtils;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class Share implements UMShareListener{

    private Context context;
    public Share(Context context){
        this.context = context;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        setPrompt(share_media,"分享成功");
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            // QQ and QZONE share one client package, so a single install check covers both; WEIXIN
            // and WEIXIN_CIRCLE are paired the same way below.
            if( share_media.toString().equals("QQ")||share_media.toString().equals("QZONE")){
                if(!SystemUtil.isInstall("com.tencent.mobileqq")){
                    ToastUtils.warning("您还没有安装QQ，请先安装QQ客户端");
                }else {
                    setError(share_media, throwable);
                }
            }else if(share_media.toString().equals("WEIXIN")||share_media.toString().equals("WEIXIN_CIRCLE")){
                if(!SystemUtil.isInstall("com.tencent.mm")){
                    ToastUtils.warning("您还没有安装微信，请先安装微信客户端");
                }else {
                    setError(share_media, throwable);
                }
            }else if(share_media.toString().equals("SINA")){
                if(!SystemUtil.isInstall("com.sina.weibo")){
                    ToastUtils.warning("您还没有安装微博，请先安装新浪微博客户端");
                }else {
                    setError(share_media, throwable);
                }
            } else{
                // Any platform other than the five named skips the install check and goes straight
                // to the failure prompt.
                setError(share_media, throwable);
            }

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        setPrompt(share_media,"分享取消");
    }

    /**
     * Every error path that passes the install check ends here with the same "failed" (分享失败) word.
     */
    private void setError(SHARE_MEDIA share_media, Throwable throwable){
        setPrompt(share_media,"分享失败");
    }

    /**
     * Example: a cancelled WEIXIN_CIRCLE share shows the moments label followed by 分享取消, while a
     * platform not listed shows only the bare state word.
     */
    private void setPrompt(SHARE_MEDIA share_media, String state){
        if (share_media.toString().equals("QQ"))
            ToastUtils.warning("手机QQ"+state);
        else if (share_media.toString().equals("QZONE"))
            ToastUtils.warning("QQ空间"+state);
        else if (share_media.toString().equals("WEIXIN"))
            ToastUtils.warning("微信好友"+state);
        else if (share_media.toString().equals("WEIXIN_CIRCLE"))
            ToastUtils.warning("微信朋友圈"+state);
        else if (share_media.toString().equals("SINA"))
            ToastUtils.warning("新浪微博" + state);
        else
            ToastUtils.warning( state);
    }
}
