/*
 * Turns the outcome of a Umeng share into toasts. Success and cancel go straight to a
 * platform-labelled prompt. On error, QQ, QZONE, WEIXIN, WEIXIN_CIRCLE and SINA first have their
 * client package checked through InstallUtil.isApplicationAvilible with the app-wide
 * ApplicationHolder.CONTEXT. A missing client gets an install hint, and anything else gets a
 * failure prompt followed by the error message.
 */
package com.priroren.bee.newui.utils;

import android.content.Context;

import com.priroren.bee.utils.ToastUtils;
import com.priroren.bee.utils.constant.ApplicationHolder;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareCallBack implements UMShareListener {
    private Context context;
    public ShareCallBack(Context context){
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
        // The install check runs only on error, so a failed QQ or QZONE share on a device without
        // the client shows the install hint instead of the failure prompt.
        if( share_media.toString().equals("QQ")||share_media.toString().equals("QZONE")){
            if(!InstallUtil.isApplicationAvilible(ApplicationHolder.CONTEXT,"com.tencent.mobileqq")){
                ToastUtils.warning("您还没有安装QQ，请先安装QQ客户端");
            }else {
                setError(share_media, throwable);
            }
        }else if(share_media.toString().equals("WEIXIN")||share_media.toString().equals("WEIXIN_CIRCLE")){
            if(!InstallUtil.isApplicationAvilible(ApplicationHolder.CONTEXT,"com.tencent.mm")){
                ToastUtils.warning("您还没有安装微信，请先安装微信客户端");
            }else {
                setError(share_media, throwable);
            }
        }else{
            // SINA is tested inside the final else, so only platforms outside the five named reach
            // setError without any install check.
            if(share_media.toString().equals("SINA")){
               if( !InstallUtil.isApplicationAvilible(ApplicationHolder.CONTEXT,"com.sina.weibo")){
                   ToastUtils.warning("您还没有安装微博，请先安新浪微博客户端");
               }else {
                   setError(share_media, throwable);
               }

            }else {
                setError(share_media, throwable);
            }
        }

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        setPrompt(share_media,"分享取消");
    }

    /**
     * Shows two toasts in order: the platform-labelled failure warning, then the throwable's
     * message as a short toast when throwable is non-null.
     */
    private void setError(SHARE_MEDIA share_media, Throwable throwable){
        setPrompt(share_media,"分享失败");
        if (throwable != null)
            ToastUtils.showShort( throwable.getMessage());
    }

    /**
     * Example: onResult for QZONE shows the QZONE label joined to 分享成功; an unmatched platform
     * shows the state word alone.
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
