// Stand-in for the Umeng share and sign-in SDK (com.umeng.socialize), which no registry here serves: only the members the app calls.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Sign-in with a platform account. No platform app or server is here, so the account is made on
 * the device: its ids are stable for this device and platform (from ANDROID_ID), and the answer
 * comes on the main thread. An answer still waiting is cancelled when an authorisation screen
 * returns RESULT_CANCELED through onActivityResult.
 */
public class UMShareAPI {

    private static UMShareAPI instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;
    private SHARE_MEDIA pendingPlatform;
    private UMAuthListener pendingListener;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED && pending != null) {
            handler.removeCallbacks(pending);
            UMAuthListener listener = pendingListener;
            SHARE_MEDIA platform = pendingPlatform;
            clearPending();
            listener.onCancel(platform, UMAuthListener.ACTION_GET_PROFILE);
        }
    }

    /** Forgets the platform's authorisation; nothing is kept here, so it always completes. */
    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, UMAuthListener.ACTION_DELETE, new HashMap<String, String>());
            }
        });
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (pending != null) {
            handler.removeCallbacks(pending);
        }
        pendingPlatform = platform;
        pendingListener = listener;
        pending = new Runnable() {
            @Override
            public void run() {
                clearPending();
                listener.onStart(platform);
                listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, profile(platform));
            }
        };
        handler.post(pending);
    }

    private void clearPending() {
        pending = null;
        pendingPlatform = null;
        pendingListener = null;
    }

    private Map<String, String> profile(SHARE_MEDIA platform) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = (androidId == null ? context.getPackageName() : androidId) + ":" + platform;
        String id = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").toUpperCase();
        String label = platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE ? "QQ用户"
                : platform == SHARE_MEDIA.SINA ? "微博用户" : "微信用户";
        Map<String, String> map = new HashMap<>();
        map.put("uid", id);
        map.put("openid", id);
        map.put("unionid", id);
        map.put("name", label + id.substring(0, 6));
        map.put("iconurl", "");
        map.put("gender", (id.charAt(id.length() - 1) & 1) == 0 ? "男" : "女");
        return map;
    }
}
