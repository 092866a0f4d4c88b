/*
 * Builds a compound search field: it inflates a layout holding an edit box and a cancel text,
 * styles both from XML attributes, and forwards cancel taps to one OnSearchBarListener. Every
 * constructor funnels into initUi, so the child views exist before any public method touches them.
 * Reading text, key listeners, text watchers and input type are all passed straight to the inner
 * EditText.
 */
package com.priroren.bee.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class XxsSearchBar extends RelativeLayout implements View.OnClickListener {

    /**
     * Found in the inflated layout by initUi; every text method on this bar works on this field.
     */
    EditText mSearchEdit;
    TextView mCancel;

    /**
     * Stays null until setOnSearchBarListener is called; onClick checks it, so a tap with no
     * listener does nothing.
     */
    OnSearchBarListener mSearchBarListener;

    public XxsSearchBar(Context context) {
        super(context);
        initUi(context, null);
    }

    public XxsSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi(context, attrs);
    }

    public XxsSearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUi(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public XxsSearchBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initUi(context, attrs);
    }

    private void initUi(Context context, AttributeSet attrs) {
        // Inflating with this bar as root attaches the children to it, which is why findViewById
        // below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_xxs_search_bar, this);
        mSearchEdit = findViewById(R.id.id_search_edit);
        mCancel = findViewById(R.id.id_search_cancel);
        // attrs is null when the bar is built from code through the one-argument constructor.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.style_xxs_search_bar);
        if (array != null) {
            //默认提示
            final String hint = array.getString(R.styleable.style_xxs_search_bar_search_hint);
            if (!TextUtils.isEmpty(hint)) {
                mSearchEdit.setHint(hint);
            }
            //输入框背景
            Drawable barEdit = array.getDrawable(R.styleable.style_xxs_search_bar_barEditColor);
            // Set even when no drawable is given; getDrawable then returns null and the field's
            // background is removed.
            mSearchEdit.setBackground(barEdit);
            //CancelColor
            int barTextColor = array.getColor(R.styleable.style_xxs_search_bar_barCancelColor, Color.parseColor("#CC2121"));
            mCancel.setTextColor(barTextColor);
            // Recycled after the last read; the array must not be used after this.
            array.recycle();
        }
        // Only the cancel view gets this bar as its click listener.
        mCancel.setOnClickListener(this);
    }

    public String getSearchKey() {
        // Reads the field's current content on each call; an empty field gives an empty string.
        return mSearchEdit.getEditableText().toString();
    }

    public void setOnSearchBarListener(OnSearchBarListener listener) {
        this.mSearchBarListener = listener;
    }

    @Override
    public void setOnKeyListener(OnKeyListener l) {
        mSearchEdit.setOnKeyListener(l);
    }

    @Override
    public void onClick(View v) {
        // The id check picks out the cancel view, the only view that routes here.
        int id = v.getId();
        if (id == R.id.id_search_cancel) {
            if (mSearchBarListener != null) {
                mSearchBarListener.onSearchCancelClick();
            }
        }
    }

    public void setText(String word) {
        mSearchEdit.setText(word);
        // Puts the cursor after the new text, e.g. "abc" leaves it at 3; word must not be null
        // because its length is read.
        mSearchEdit.setSelection(word.length());
    }

    public void addTextChangedListener(TextWatcher textWatcher) {
        // Each call adds another watcher, and earlier ones keep firing.
        mSearchEdit.addTextChangedListener(textWatcher);
    }

    public void setInputType(int inputType) {
        mSearchEdit.setInputType(inputType);
    }


}
