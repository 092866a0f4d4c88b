/*
 * Adds one method that swaps the field's transformation method between password dots and plain
 * text.
 */
package com.priroren.bee.widget.input;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;

/**
 * 可切换明文/密文显示的密码输入框
 */
public class SecretEditText extends AppCompatEditText {

    public SecretEditText(Context context) {
        super(context);
    }

    public SecretEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SecretEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * true 显示为圆点，false 显示明文；光标留在末尾
     */
    public void keepSecret(boolean secret) {
        setTransformationMethod(secret
                ? PasswordTransformationMethod.getInstance()
                : HideReturnsTransformationMethod.getInstance());
        // Setting a new transformation method can move the cursor, so it is put back after the
        // last character; a null text is skipped.
        if (getText() != null) {
            setSelection(getText().length());
        }
    }
}
