/*
 * Two-button confirmation dialog; its message, optional title and button labels are set through
 * chained setters that each return the dialog.
 */
package com.priroren.bee.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.priroren.bee.R;

public class SimpleSureDialog extends Dialog {

    TextView title;

    TextView message;

    TextView left;

    TextView right;


    public SimpleSureDialog(@NonNull Context context) {
        this(context, R.style.transparent_half_dialog);
    }


    /**
     * Views are looked up right after setContentView, so the setters work before show(); the title
     * starts hidden and only setSureTitle makes it visible.
     */
    public SimpleSureDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.layout_simple_sure_dialog);
        title = findViewById(R.id.id_simple_title);
        title.setVisibility(View.GONE);

        message = findViewById(R.id.id_simple_message);
        left = findViewById(R.id.id_left_btn);
        right = findViewById(R.id.id_right_btn);

    }

    public SimpleSureDialog setMessage(int strRes){
        message.setText(getContext().getString(strRes));
        return this;
    }

    public SimpleSureDialog setMessage(String msg){
        message.setText(msg);
        return this;
    }

    /**
     * Passes the resource id straight to setText, which resolves it from the view's resources.
     */
    public SimpleSureDialog setSureTitle(int strRes){
        title.setVisibility(View.VISIBLE);
        title.setText(strRes);
        return this;
    }

    /**
     * The label comes from a string resource. Nothing here dismisses the dialog on click, so the
     * listener must do that if it is needed.
     */
    public SimpleSureDialog setRightClickListener(int strRes, View.OnClickListener onClickListener){
        right.setText(getContext().getString(strRes));
        right.setOnClickListener(onClickListener);
        return this;
    }

    public SimpleSureDialog setLeftClickListener(int strRes, View.OnClickListener onClickListener){
        left.setText(getContext().getString(strRes));
        left.setOnClickListener(onClickListener);
        return this;
    }

}
