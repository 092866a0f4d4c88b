/*
 * Plays WeChat's answer to a sign-in. An Umeng getPlatformInfo request for WEIXIN is left waiting
 * with a listener that records each callback. The exported entry activity is then started with
 * only an error code. The test checks that the entry finishes at once and that the waiting
 * listener hears exactly one cancel, for WEIXIN.
 */
package com.priroren.bee.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.priroren.bee.AppDriver;
import com.priroren.bee.wxapi.WXEntryActivity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The WeChat entry: WeChat starts it with its answer, it hands the answer on and closes. */
@RunWith(RobolectricTestRunner.class)
public class MiscWeChatEntryTest {
    private final AppDriver d = new AppDriver();

    @After
    public void tearDown() {
        d.stop();
    }

    @Test
    public void weChatsCancelReachesTheWaitingSignInAndTheEntryCloses() throws Exception {
        ComponentName entry = new ComponentName(AppDriver.app().getPackageName(), "com.priroren.bee.wxapi.WXEntryActivity");
        // The entry has to be exported, since another app starts it.
        assertTrue(AppDriver.app().getPackageManager().getActivityInfo(entry, PackageManager.GET_META_DATA).exported);

        final List<String> heard = new ArrayList<>();
        // A plain activity is enough to hold the waiting sign-in request.
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        UMShareAPI.get(login).getPlatformInfo(login, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            public void onStart(SHARE_MEDIA media) {
            }

            public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
                heard.add("complete");
            }

            public void onError(SHARE_MEDIA media, int action, Throwable t) {
                heard.add("error");
            }

            public void onCancel(SHARE_MEDIA media, int action) {
                heard.add("cancel " + media);
            }
        });
        Intent answer = new Intent().setComponent(entry).putExtra("_wxapi_baseresp_errcode", -2);
        d.start(answer);
        // No current activity means the entry finished itself right after handing the answer on.
        assertNull(d.current());
        assertEquals(java.util.Collections.singletonList("cancel WEIXIN"), heard);
    }
}
