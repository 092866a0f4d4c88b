/*
 * Builds a compound title bar with a back icon, a title, right-side text or image and a divider
 * line, inflated from a layout and set up from XML attributes in initUi. The style constants
 * decide which side controls show; initUi applies the style first, then loads the title, right
 * text, icons and colors. Taps on the back view and on either right view go through onClick to a
 * single OnTitleBarClickListener, and both right views lead to the same callback. Public setters
 * change text, icons, colors, divider and style after creation.
 */
package com.priroren.bee.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class XxsTitleBar extends RelativeLayout implements View.OnClickListener {

    /**
     * Values taken by setTitleStyle and by the barStyle attribute; each sets the visibility of the
     * back view and of the two right views.
     */
    public static final int STYLE_TITLE_BAR_RIGHT_TEXT = 0;
    public static final int STYLE_TITLE_BAR_RIGHT_IMAGE = 1;
    public static final int STYLE_TITLE_BAR_RIGHT_NONE = 2;
    public static final int STYLE_TITLE_BACK_NONE_RIGHT_TEXT = 3;
    public static final int STYLE_TITLE_ONLY = 4;
    /**
     * Child views found by initUi; they are used by the setters and must exist before any of them
     * is called.
     */
    View mDiv;
    ImageView mLeft;
    TextView mTitle;
    TextView mRightText;
    ImageView mRightImage;
    OnTitleBarClickListener mTitleBarClickListener;
    /**
     * Last value passed to setTitleStyle, kept even when it matches no constant; initUi replaces
     * this default with the attribute or STYLE_TITLE_BAR_RIGHT_TEXT.
     */
    private int mTitleStyle = STYLE_TITLE_BAR_RIGHT_NONE;

    public XxsTitleBar(Context context) {
        super(context);
        initUi(context, null);
    }

    public XxsTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi(context, attrs);
    }

    public XxsTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUi(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public XxsTitleBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initUi(context, attrs);
    }

    private void initUi(Context context, AttributeSet attrs) {
        // Inflating with this bar as root attaches the children, so findViewById below can resolve
        // them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_xxs_title_bar, this);
        mLeft = findViewById(R.id.id_title_bar_back);
        mTitle = findViewById(R.id.id_title_bar_title);
        mRightText = findViewById(R.id.id_title_bar_right_text);
        mRightImage = findViewById(R.id.id_title_bar_right_image);
        mDiv = findViewById(R.id.id_title_bar_div);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.style_xxs_title_bar);
        if (array != null) {
            //默认样式 右侧是文本
            int style = array.getInt(R.styleable.style_xxs_title_bar_barStyle, STYLE_TITLE_BAR_RIGHT_TEXT);
            // Style runs before the other attributes, but it only sets visibility, so text and
            // icons loaded afterwards still reach views it hid.
            setTitleStyle(style);
            //默认标题文本
            String title = array.getString(R.styleable.style_xxs_title_bar_barTitle);
            // A missing or empty title leaves the layout's own text in place.
            if (!TextUtils.isEmpty(title)) {
                setTitleText(title);
            }
            //title color
            int barTitleColor = array.getColor(R.styleable.style_xxs_title_bar_barTitleColor, Color.parseColor("#001867"));
            mTitle.setTextColor(barTitleColor);
            //默认右侧文本文本
            String rightTxt = array.getString(R.styleable.style_xxs_title_bar_barText);
            if (!TextUtils.isEmpty(rightTxt)) {
                setRightText(rightTxt);
            }
            //back
            Drawable leftRes = array.getDrawable(R.styleable.style_xxs_title_bar_barBack);
            // The layout's icon is replaced only when the attribute is given.
            if (leftRes != null) {
                mLeft.setImageDrawable(leftRes);
            }
            //image
            Drawable rightRes = array.getDrawable(R.styleable.style_xxs_title_bar_barImage);
            if (rightRes != null) {
                mRightImage.setImageDrawable(rightRes);
            }
            // This fallback color is used for the right text when barTextColor is not set.
            int barTextColor = array.getColor(R.styleable.style_xxs_title_bar_barTextColor, Color.parseColor("#001867"));
            mRightText.setTextColor(barTextColor);

            //线条
            boolean barLine = array.getBoolean(R.styleable.style_xxs_title_bar_barLine, false);
            setDividerVisible(barLine);
            array.recycle();
        }
        // Listeners are set whatever the style is; views that are GONE or INVISIBLE get no taps.
        mLeft.setOnClickListener(this);
        mRightText.setOnClickListener(this);
        mRightImage.setOnClickListener(this);
    }

    /**
     * 设置标题风格
     *
     * @param style STYLE_TITLE_BAR_RIGHT_TEXT
     *              STYLE_TITLE_BAR_RIGHT_IMAGE
     *              STYLE_TITLE_BAR_RIGHT_NONE
     *              STYLE_TITLE_BACK_NONE_RIGHT_TEXT
     *              STYLE_TITLE_ONLY
     */
    public void setTitleStyle(int style) {
        mTitleStyle = style;
        // GONE drops a view from the layout, while INVISIBLE keeps its space.
        switch (mTitleStyle) {
            case STYLE_TITLE_BAR_RIGHT_TEXT:
                mLeft.setVisibility(VISIBLE);
                mRightImage.setVisibility(GONE);
                mRightText.setVisibility(VISIBLE);
                break;
            case STYLE_TITLE_BAR_RIGHT_IMAGE:
                mLeft.setVisibility(VISIBLE);
                mRightImage.setVisibility(VISIBLE);
                mRightText.setVisibility(GONE);
                break;
            case STYLE_TITLE_BAR_RIGHT_NONE:
                mLeft.setVisibility(VISIBLE);
                mRightImage.setVisibility(GONE);
                mRightText.setVisibility(GONE);
                break;
            case STYLE_TITLE_BACK_NONE_RIGHT_TEXT:
                // Back and image are INVISIBLE here rather than GONE, so both keep their space in
                // the layout.
                mLeft.setVisibility(INVISIBLE);
                mRightImage.setVisibility(INVISIBLE);
                mRightText.setVisibility(VISIBLE);
                break;
            case STYLE_TITLE_ONLY:
                mLeft.setVisibility(GONE);
                mRightImage.setVisibility(GONE);
                mRightText.setVisibility(GONE);
                break;
            // An unknown value changes no visibility, so whatever the previous style showed stays
            // shown.
            default:
                break;
        }
    }

    /**
     * 设置返回按钮icon
     */
    public void setLeftImageRes(int res) {
        // res is a drawable resource id.
        mLeft.setImageResource(res);
    }

    /**
     * 设置title文本
     */
    public void setTitleText(String title) {
        mTitle.setText(title);
    }

    /**
     * 设置右侧Image
     *
     * @param resId STYLE_TITLE_BAR_RIGHT_IMAGE
     */
    public void setRightImageRes(int resId) {
        // The image shows only under STYLE_TITLE_BAR_RIGHT_IMAGE; the other styles leave it GONE
        // or INVISIBLE.
        mRightImage.setImageResource(resId);
    }

    /**
     * 设置右侧text
     */
    public void setRightText(String right) {
        // The text shows only under STYLE_TITLE_BAR_RIGHT_TEXT and
        // STYLE_TITLE_BACK_NONE_RIGHT_TEXT.
        mRightText.setText(right);
    }

    public void setRightColor(int color) {
        // color is a color resource id, looked up through resources before it is applied.
        mRightText.setTextColor(getResources().getColor(color));
    }

    public void setOnTitleBarClickListener(OnTitleBarClickListener listener) {
        mTitleBarClickListener = listener;
    }

    public void setDividerVisible(boolean visible) {
        // Hiding uses INVISIBLE, so the divider keeps its space either way.
        mDiv.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_title_bar_back) {
            // Without a listener the tap is ignored.
            if (mTitleBarClickListener != null) {
                mTitleBarClickListener.onTitleBackClick();
            }
        } else if (id == R.id.id_title_bar_right_text || id == R.id.id_title_bar_right_image) {
            if (mTitleBarClickListener != null) {
                mTitleBarClickListener.onTitleRightClick();
            }
        }
    }

}
