/*
 * Builds a row of six bordered boxes with a transparent, cursorless number EditText laid over them
 * at the same height. The EditText's TextWatcher takes whatever characters arrive and appends them
 * to password until six are held. It marks each filled box with a dot and then empties the
 * EditText again, so the field stays empty while password holds the digits. onKeyDelete undoes the
 * last digit, and getStrPassword reads the result.
 */
package com.priroren.bee.newui.mine.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Six-box pay-password input. A transparent EditText over the boxes takes the keys: each typed
 * digit is moved into the password and shown as a dot in the next box, and the EditText is
 * emptied again. The listener hears when the sixth digit arrives.
 */
public class ItemPasswordLayout extends FrameLayout {

    private static final int LENGTH = 6;

    private final EditText editText;
    private final TextView[] boxes = new TextView[LENGTH];
    private final StringBuilder password = new StringBuilder();
    private InputCompleteListener inputCompleteListener;

    public ItemPasswordLayout(Context context) {
        this(context, null);
    }

    public ItemPasswordLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemPasswordLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Box height and border are given in dp and converted here; e.g. at density 2 the boxes
        // are 96 px high with 2 px borders.
        float density = getResources().getDisplayMetrics().density;
        int boxHeight = Math.round(48 * density);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.parseColor("#333333"));
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setStroke(Math.max(1, Math.round(density)), Color.parseColor("#bbbbbb"));
            box.setBackground(border);
            // Width 0 with weight 1 splits the row's width equally among the six boxes.
            row.addView(box, new LinearLayout.LayoutParams(0, boxHeight, 1f));
            boxes[i] = box;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, boxHeight));

        editText = new EditText(context);
        // Number input with the password variation; text and background are transparent, so only
        // the boxes show what was typed.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText("") below runs this watcher again with empty text, and returning here
                // ends that second call.
                if (s.length() == 0) {
                    return;
                }
                boolean completed = false;
                // Several characters can arrive in one change; each goes to the next box, and any
                // beyond the sixth are dropped. E.g. with four held, "789" fills boxes five and
                // six and discards the 9.
                for (int i = 0; i < s.length() && password.length() < LENGTH; i++) {
                    password.append(s.charAt(i));
                    boxes[password.length() - 1].setText("●");
                    // completed reflects the last character appended in this change, so the
                    // listener fires when this change reaches six, and not for input that arrives
                    // once the password is already full.
                    completed = password.length() == LENGTH;
                }
                editText.setText("");
                if (completed && inputCompleteListener != null) {
                    inputCompleteListener.inputComplete();
                }
            }
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, boxHeight));
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    /**
     * The digits typed so far ("" before any).
     */
    public String getStrPassword() {
        return password.toString();
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Removes the last digit and clears its box. Returns true when there was no digit to remove,
     * false when one was removed (the password is then no longer complete).
     */
    public boolean onKeyDelete() {
        if (password.length() == 0) {
            return true;
        }
        password.deleteCharAt(password.length() - 1);
        // After deleteCharAt, the length is the index of the box that showed the removed digit;
        // e.g. going from six digits to five clears boxes[5], the sixth box.
        boxes[password.length()].setText("");
        return false;
    }

    public interface InputCompleteListener {
        void inputComplete();
    }
}
