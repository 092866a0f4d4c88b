/*
 * A row view with a title and a hint TextView. It inflates its layout into this RelativeLayout and
 * keeps references to the two text views. Every constructor calls initUi, which applies the
 * optional XML attributes: texts, one shared text size and two colors. The public setters change
 * the same views later. A separate boolean state is stored and returned by its accessors and has
 * no effect on the views.
 */
package com.priroren.bee.newui.mine.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priroren.bee.R;
import com.priroren.bee.utils.DimenUtil;

public class LineStyleView extends RelativeLayout {


    /**
     * Set by initUi from the inflated layout. Every setter below dereferences them, so they are
     * valid only once a constructor has finished.
     */
    TextView title,hint;

    /**
     * Caller-owned flag. Only setStateValue writes it and only getStateValue reads it.
     */
    private boolean state;


    public LineStyleView(Context context) {
        super(context);
        // Passes no AttributeSet, so obtainStyledAttributes sees none. The texts then stay as the
        // layout sets them, while the size and colors take their defaults.
        initUi(context,null);
    }

    public LineStyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi(context,attrs);
    }

    public LineStyleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUi(context,attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LineStyleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initUi(context,attrs);
    }

    private void initUi(Context context,AttributeSet set){
        // Inflating with this view as root attaches the layout's children here, which is why the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_xxs_line_style_view, this);
        title = findViewById(R.id.id_line_style_title);
        hint  = findViewById(R.id.id_line_style_hint);
        TypedArray array = context.obtainStyledAttributes(set,R.styleable.style_xxs_line_style);

        if (array != null) {
            String string = array.getString(R.styleable.style_xxs_line_style_lineTitle);
            // A missing or empty attribute leaves the text from the layout XML in place.
            if (!TextUtils.isEmpty(string))
                setTitleText(string);

            string = array.getString(R.styleable.style_xxs_line_style_lineHint);

            if (!TextUtils.isEmpty(string))
                setHintText(string);


            // Both sizes read lineTextSize with a 15dp default, so the title and hint always share one
            // size.
            float size = array.getDimension(R.styleable.style_xxs_line_style_lineTextSize, DimenUtil.dip2px(15));

            // getDimension gives pixels. A size of zero or less skips the call and keeps the
            // layout's own size.
            if (size > 0)
                setTitleTextSize(size);

            size = array.getDimension(R.styleable.style_xxs_line_style_lineTextSize, DimenUtil.dip2px(15));

            if (size > 0)
                setHintTextSize(size);

            // Colors are always applied. Without the attributes, the title gets #000000 and the
            // hint gets #666666.
            int color =  array.getColor(R.styleable.style_xxs_line_style_lineTitleColor,Color.parseColor("#000000"));
            setTitleTextColor(color);

            color   = array.getColor(R.styleable.style_xxs_line_style_lineHintColor,Color.parseColor("#666666"));

            setHintTextColor(color);

            // Returns the TypedArray to the system, so it must not be read after this.
            array.recycle();
        }
    }

    public void setHintText(String str) {
        hint.setText(str);
    }

    public void setHintTextSize(float size){
        // Takes pixels, not sp, to match the pixel values initUi passes in. A caller holding an sp
        // value must convert it first.
        hint.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
    }

    public void setHintTextColor(int color) {
        hint.setTextColor(color);
    }

    public void setTitleText(String str){
        title.setText(str);
    }

    public void setTitleTextSize(float size){
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
    }

    public void setTitleTextColor(int color) {
        title.setTextColor(color);
    }

    /**
     * Only the hint view gets the listener. Taps on the title do not reach it.
     */
    public void setHintClickListener(OnClickListener onClickListener){
        hint.setOnClickListener(onClickListener);
    }
    public void setStateValue(boolean b){
        state =b;
    }
    public boolean getStateValue(){return state;}
}
