/*
 * Shows an upgrade prompt whose title, buttons and areas switch between four styles, and follows a
 * background download through broadcasts. The constructor inflates the layout, looks up the views
 * and registers a receiver for the service's state and progress actions; dismiss unregisters it.
 * Callers chain setters to fill in text and listeners, then pick a style with setStyle. Progress
 * arrives either as byte counts through updateProgress or as a ready percent broadcast. A failure
 * broadcast switches back to the prompt style chosen by setIsForceStyle.
 */
package com.dorratro.update.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorratro.update.R;

public class SimpleUpgradeDialog extends Dialog {

    TextView title;
    TextView message;
    TextView left, right, force;
    View normalArea, loadArea;
    TextView curProgress, loadCancel;
    ProgressBar progressBar;

    /**
     * Style codes for setStyle: a prompt with two buttons, a prompt with only the force button,
     * and the download view with or without the cancel button.
     */
    public static final int STYLE_NORMAL = 0;
    public static final int STYLE_FORCE = 1;
    public static final int STYLE_NORMAL_DOWNLOAD = 2;
    public static final int STYLE_FORCE_DOWNLOAD = 3;

    /**
     * Read only when a failure broadcast arrives, to choose between STYLE_FORCE and STYLE_NORMAL.
     */
    boolean _isForce;

    public SimpleUpgradeDialog(Context context) {
        this(context, R.style.transparent_half_dialog);
    }

    public SimpleUpgradeDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.layout_simple_upgrade_dialog);

        title = findViewById(R.id.id_update_title);
        message = findViewById(R.id.id_update_info);
        left = findViewById(R.id.id_left_btn);
        right = findViewById(R.id.id_right_btn);
        force = findViewById(R.id.id_force_btn);
        normalArea = findViewById(R.id.id_style_normal);
        loadArea = findViewById(R.id.id_loading_area);
        curProgress = findViewById(R.id.id_progress);
        progressBar = findViewById(R.id.id_progress_bar);
        loadCancel = findViewById(R.id.id_download_cancel);

        // Both progress paths supply a percent, so the bar's maximum is 100.
        progressBar.setMax(100);

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_silence_update_service_state");
        filter.addAction("action_silence_update_down_progress");
        // Registered for the dialog's whole life, even before show() is called; dismiss is the
        // only place it is unregistered.
        getContext().registerReceiver(updateReceiver, filter);
    }

    public SimpleUpgradeDialog setMessage(int strRes) {
        message.setText(getContext().getString(strRes));
        return this;
    }

    public SimpleUpgradeDialog setMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // Turns the two-character text sequence backslash-n into a real line break. Null or
            // empty text blanks the message.
            message.setText(msg.replace("\\n", "\n"));
        } else {
            message.setText("");
        }
        return this;
    }

    public SimpleUpgradeDialog setSureTitle(int strRes) {
        // The title is made visible here, and each of the four styles calls this method.
        title.setVisibility(View.VISIBLE);
        title.setText(strRes);
        return this;
    }

    public SimpleUpgradeDialog setRightClickListener(int strRes, View.OnClickListener onClickListener) {
        right.setText(getContext().getString(strRes));
        right.setOnClickListener(onClickListener);
        return this;
    }

    public SimpleUpgradeDialog setLeftClickListener(int strRes, View.OnClickListener onClickListener) {
        left.setText(getContext().getString(strRes));
        left.setOnClickListener(onClickListener);
        return this;
    }

    public SimpleUpgradeDialog setForceClickListener(int strRes, View.OnClickListener onClickListener) {
        force.setText(getContext().getString(strRes));
        force.setOnClickListener(onClickListener);
        return this;
    }

    public SimpleUpgradeDialog setCancelClickListener(int strRes, View.OnClickListener onClickListener) {
        loadCancel.setText(getContext().getString(strRes));
        loadCancel.setOnClickListener(onClickListener);
        return this;
    }

    /**
     * Views are set INVISIBLE rather than GONE, so they keep their space in the layout. A value
     * outside the four constants changes nothing.
     */
    public void setStyle(int style) {
        switch (style) {
            case STYLE_NORMAL:
                setSureTitle(R.string.str_new_version);
                normalArea.setVisibility(View.VISIBLE);
                force.setVisibility(View.INVISIBLE);
                loadArea.setVisibility(View.INVISIBLE);
                break;
            case STYLE_FORCE:
                setSureTitle(R.string.str_new_version);
                normalArea.setVisibility(View.INVISIBLE);
                force.setVisibility(View.VISIBLE);
                loadArea.setVisibility(View.INVISIBLE);
                break;
            case STYLE_NORMAL_DOWNLOAD:
                setSureTitle(R.string.str_updating);
                normalArea.setVisibility(View.INVISIBLE);
                force.setVisibility(View.INVISIBLE);
                loadArea.setVisibility(View.VISIBLE);
                // Only the normal download style offers the cancel button; the forced one hides
                // it.
                loadCancel.setVisibility(View.VISIBLE);
                break;
            case STYLE_FORCE_DOWNLOAD:
                setSureTitle(R.string.str_updating);
                normalArea.setVisibility(View.INVISIBLE);
                force.setVisibility(View.INVISIBLE);
                loadArea.setVisibility(View.VISIBLE);
                loadCancel.setVisibility(View.INVISIBLE);
                break;
        }
    }

    public void updateProgress(long currentBytes, long totalBytes) {
        // Float maths keeps the fraction through the division: 512 of 2048 bytes gives 51200 /
        // 2048 = 25.
        int progress = (int) (currentBytes * 100.0f / totalBytes);
        progressBar.setProgress(progress);
        curProgress.setText(progress + "%");
    }

    @Override
    public void dismiss() {
        // unregisterReceiver throws if the receiver is not registered, as on a second dismiss. The
        // exception is swallowed so the dialog still closes.
        try {
            if (updateReceiver != null) {
                getContext().unregisterReceiver(updateReceiver);
            }
        } catch (Exception ignore) {
        }
        super.dismiss();
    }

    /**
     * 是否强制升级
     *
     * @param force true强制升级，否则普通升级
     */
    public void setIsForceStyle(boolean force) {
        _isForce = force;
    }

    /**
     * Runs on the main thread, as a receiver registered without a handler does, so it may update
     * views directly.
     */
    BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "action_silence_update_down_progress": {
                    int progress = intent.getIntExtra("update_progress", 0);
                    // The service already sent a percent, so it is shown as it arrives.
                    progressBar.setProgress(progress);
                    curProgress.setText(progress + "%");
                }
                break;
                case "action_silence_update_service_state":
                    String state = intent.getStringExtra("service_state");
                    // Only onFailure is acted on; the onCreate and onDestroy states are ignored.
                    switch (state) {
                        case "onFailure":
                            // Swaps the download view back to the prompt, force or normal as set
                            // by setIsForceStyle.
                            setStyle(_isForce ? SimpleUpgradeDialog.STYLE_FORCE : SimpleUpgradeDialog.STYLE_NORMAL);
                            break;
                    }
                    break;
            }
        }
    };
}
