package com.priroren.bee.newui.my.utils;

import android.app.Activity;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Starts the QQ or WeChat authorisation used to link a third-party account. Any earlier
 * authorisation of that platform is dropped first, so the user always picks the account afresh;
 * the platform's user info (with its openid) then goes to the given listener.
 */
public class ThirdAccountBind {

    public static void qqAuth(Activity activity, UMAuthListener listener) {
        auth(activity, SHARE_MEDIA.QQ, listener);
    }

    public static void weChatAuth(Activity activity, UMAuthListener listener) {
        auth(activity, SHARE_MEDIA.WEIXIN, listener);
    }

    private static void auth(final Activity activity, SHARE_MEDIA shareMedia, final UMAuthListener listener) {
        UMShareAPI.get(activity).deleteOauth(activity, shareMedia, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                // the caller hears onStart from getPlatformInfo, once
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                UMShareAPI.get(activity).getPlatformInfo(activity, share_media, listener);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                UMShareAPI.get(activity).getPlatformInfo(activity, share_media, listener);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                listener.onCancel(share_media, i);
            }
        });
    }
}
