package com.priroren.bee.newui.mine.activity;

import android.app.Dialog;
import android.widget.EditText;

import com.priroren.bee.AppDriver;
import com.priroren.bee.R;
import com.priroren.bee.newui.mine.view.ItemPasswordLayout;
import com.priroren.bee.utils.ImageCodeUtils;
import com.priroren.bee.utils.ReSubmitUtil;
import com.priroren.bee.utils.ToastUtils;
import com.priroren.stubserver.User;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** What a user does around the account screens, for the Account*Test classes. */
final class AccountSteps {

    private AccountSteps() {
    }

    /** A member with login password "abc123" and pay password "123456". */
    static User member(AppDriver d, String phone) throws Exception {
        return d.server.store.register(phone, "abc123", "123456", "");
    }

    /** Signs the user in as LoginActivity does. */
    static User signIn(AppDriver d, User user) {
        return d.signIn(user);
    }

    /** Taps the code button and passes the image captcha the dialog shows. */
    static void captcha(AppDriver d, String button) {
        d.click(button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_verification_code)).setText(ImageCodeUtils.getInstance().getCode());
        dialog.findViewById(R.id.tv_ok).performClick();
        d.settle();
    }

    /** Types digits into a six-box pay-password layout. */
    static void digits(AppDriver d, String layout, String digits) {
        ((ItemPasswordLayout) d.view(layout)).getEditText().setText(digits);
        d.settle();
    }

    /** Lets the next tap through the app's double-submit gates (they count real time). */
    static void ungate() throws Exception {
        setStatic(ReSubmitUtil.class, "lastSubmitTime", 0L);
        setStatic(ToastUtils.class, "lastClickTime", 0L);
    }

    private static void setStatic(Class<?> cls, String name, long value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.setLong(null, value);
    }
}
