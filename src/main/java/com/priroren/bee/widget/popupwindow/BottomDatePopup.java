/*
 * Bottom popup with confirm and cancel buttons around a FrameLayout that the caller fills with a
 * picker view. initAttributes sets the layout, the focus and outside-touch behaviour, and a 0.4
 * background dim. initViews looks up the buttons and container and wires their clicks.
 * setBottomView uses mContentLayout, which only initViews assigns, so it must run after that hook.
 */
package com.priroren.bee.widget.popupwindow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.priroren.bee.widget.R;

public class BottomDatePopup extends BasePopup<BottomDatePopup> {

    private static final String TAG = "BottomDatePopup";

    TextView mOkBtn;

    TextView mCancelBtn;

    FrameLayout mContentLayout;

    Context mContext;

    public static BottomDatePopup create(Context context) {
        return new BottomDatePopup(context);
    }

    protected BottomDatePopup(Context context) {
        this.mContext = context;
        setContext(context);
    }

    @Override
    protected void initAttributes() {
        setContentView(R.layout.layout_complex, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusAndOutsideEnable(true).setBackgroundDimEnable(true).setDimValue(.4f);
    }

    @Override
    protected void initViews(View view, BottomDatePopup basePopup) {
        mOkBtn = (TextView) findViewById(R.id.id_confirm);
        mCancelBtn = (TextView) findViewById(R.id.id_cancel);
        mContentLayout = (FrameLayout) findViewById(R.id.id_picker_content);
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The inherited confirm listener may be null; the popup then just closes. When it
                // is set, the listener runs before dismiss.
                if (mOnConfirmListener != null) {
                    mOnConfirmListener.onConfirm();
                }
                dismiss();
            }
        });
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Appends without clearing, so calling this twice stacks both views in the container.
     */
    public void setBottomView(View contentView) {
        mContentLayout.addView(contentView);
    }
}
