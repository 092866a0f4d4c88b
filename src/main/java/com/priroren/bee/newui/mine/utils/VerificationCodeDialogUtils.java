/*
 * Shows a dialog that asks the user to type the text from a generated image code, and calls a
 * listener when the text matches. A lazily created shared instance holds the current listener.
 * show replaces that listener, builds the dialog and wires the close, confirm and image-refresh
 * clicks. The check compares against ImageCodeUtils' current code at the moment confirm is tapped.
 * That code follows the latest createBitmap call, made either by show or by tapping the image.
 */
package com.priroren.bee.newui.mine.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.priroren.bee.R;
import com.priroren.bee.utils.ImageCodeUtils;
import com.priroren.bee.utils.ToastUtils;

public class VerificationCodeDialogUtils {

    /**
     * Created on the first getInstance call. The check-then-assign has no locking, so it is meant
     * to be called from a single thread such as the UI thread.
     */
    private static VerificationCodeDialogUtils verificationCodeDialogUtils;
    /**
     * A single field for the shared instance, overwritten by every show and by the setter. A
     * dialog still open from an earlier show reports success to whichever listener was set last.
     */
    public  OnVerificationSuccessListener onVerificationSuccessListener;

    public static VerificationCodeDialogUtils getInstance(){
        if (verificationCodeDialogUtils == null) {
            verificationCodeDialogUtils = new VerificationCodeDialogUtils();
        }
        return verificationCodeDialogUtils;
    }

    public void show(Context context, OnVerificationSuccessListener listener) {
        this.onVerificationSuccessListener = listener;

        Bitmap bitmap = ImageCodeUtils.getInstance().createBitmap();
        final Dialog dialog = new Dialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_verification_code_dialog, null);
        final EditText et_verification_code = view.findViewById(R.id.et_verification_code);
        final ImageView iv_verification_code = view.findViewById(R.id.iv_verification_code);

        iv_verification_code.setImageBitmap(bitmap);

        view.findViewById(R.id.tv_colse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only shows a toast and dismisses the dialog. The listener is not called.
                ToastUtils.showToast("请输入图形验证码");
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String verification_code = et_verification_code.getText().toString();
                // Both sides are lowercased, so the match ignores case: typing abcd accepts a code
                // of AbCd.
                verification_code = verification_code.toLowerCase();
                if(ImageCodeUtils.getInstance().getCode().toLowerCase().equals(verification_code)){
                    // dismiss sits inside this null check, so with no listener the dialog stays
                    // open even after a correct code.
                    if (onVerificationSuccessListener!=null){
                        onVerificationSuccessListener.onSuccessListener();
                        dialog.dismiss();
                    }
                }else{
                    // A wrong entry keeps the dialog open and the same image on screen.
                    ToastUtils.showToast("验证码输入有误，验证失败!");
                }
            }
        });
		iv_verification_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Draws a new code image. The next confirm compares against the code fetched at
				// that time.
				Bitmap bitmap = ImageCodeUtils.getInstance().createBitmap();
				iv_verification_code.setImageBitmap(bitmap);
			}
		});

        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Touches outside the dialog do not close it. The close and confirm clicks do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Replaces the listener set by show. The next show overwrites it again.
     */
    public void setOnverificationSuccessListener(OnVerificationSuccessListener listener){
        this.onVerificationSuccessListener = listener;
    }

    public interface OnVerificationSuccessListener {
        void onSuccessListener();
    }
}
