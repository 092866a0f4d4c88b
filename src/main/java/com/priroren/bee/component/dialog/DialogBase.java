/*
 * Simple alert dialog with a title, content text and up to two buttons. The constructor hides the
 * title, both buttons and the divider. Each setter reveals its part and returns the dialog for
 * chaining. Button clicks call the given listener with the dialog and never dismiss it on their
 * own. The divider is recomputed whenever a button is set, so it shows only when both buttons are
 * visible.
 */
package com.priroren.bee.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.priroren.bee.R;

/**
 * 通用提示对话框：标题、内容、取消和确认按钮。标题和按钮设置了才显示；
 * 按钮点击只回调监听，是否关闭由调用方决定。设置方法返回自身，可以链式调用。
 */
public class DialogBase extends Dialog {

    private final TextView mTitle;
    private final TextView mContent;
    private final TextView mCancel;
    private final TextView mConfirm;
    private final View mButtonDivider;

    public DialogBase(Context context) {
        // Uses its own style and layout. The layout must contain all five ids looked up below, or
        // the field setters will throw.
        super(context, R.style.transparent_half_dialog);
        setContentView(R.layout.dialog_base);
        mTitle = findViewById(R.id.id_dialog_base_title);
        mContent = findViewById(R.id.id_dialog_base_content);
        mCancel = findViewById(R.id.id_dialog_base_cancel);
        mConfirm = findViewById(R.id.id_dialog_base_confirm);
        mButtonDivider = findViewById(R.id.id_dialog_base_btn_div);
        mTitle.setVisibility(View.GONE);
        mCancel.setVisibility(View.GONE);
        mConfirm.setVisibility(View.GONE);
        mButtonDivider.setVisibility(View.GONE);
    }

    public DialogBase defSetTitleTxt(String title) {
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public DialogBase defSetContentTxt(String content) {
        // The content view is never hidden, so it shows even when no text is set.
        mContent.setText(content);
        return this;
    }

    public DialogBase defSetCancelBtn(String text, final OnButtonClickListener listener) {
        setButton(mCancel, text, listener);
        return this;
    }

    public DialogBase defSetConfirmBtn(String text, final OnButtonClickListener listener) {
        setButton(mConfirm, text, listener);
        return this;
    }

    private void setButton(TextView button, String text, final OnButtonClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        // With a null listener the button still shows, but clicking it does nothing and the dialog
        // stays open.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The dialog is passed to the listener so it can call dismiss() itself.
                    listener.onClick(DialogBase.this);
                }
            }
        });
        // 两个按钮都在时中间显示分隔线
        boolean both = mCancel.getVisibility() == View.VISIBLE && mConfirm.getVisibility() == View.VISIBLE;
        // Setting only confirm leaves the divider hidden. Adding cancel afterwards shows it,
        // because both buttons are then visible.
        mButtonDivider.setVisibility(both ? View.VISIBLE : View.GONE);
    }

    public interface OnButtonClickListener {
        void onClick(DialogBase dialog);
    }
}
