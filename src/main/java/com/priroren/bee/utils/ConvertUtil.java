/*
 * Conversions that never throw on bad input: string-to-number parsers that fall back to a caller
 * default, null-to-primitive unwrappers, a helper that trims trailing zeros from a decimal string,
 * and builders for a text ColorStateList.
 */
package com.priroren.bee.utils;

import android.content.res.ColorStateList;
import android.support.annotation.ColorInt;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 类型转换工具类
 */

public class ConvertUtil {

    /**
     * Null, empty or unparseable input returns defaultValue. Float.parseFloat ignores surrounding
     * whitespace, so " 2.5 " still gives 2.5.
     */
    public static float convertToFloat(String number, float defaultValue) {
        if (!TextUtils.isEmpty(number)) {
            try {
                defaultValue = Float.parseFloat(number);
            } catch (Exception e) {
            }
        }
        return defaultValue;
    }

    public static double convertToDouble(String number, double defaultValue) {
        if (!TextUtils.isEmpty(number)) {
            try {
                defaultValue = Double.parseDouble(number);
            } catch (Exception e) {
            }
        }
        return defaultValue;
    }

    public static String convertToString(String number, String defaultValue) {
        if (!TextUtils.isEmpty(number)) {
            try {
                // Formats to two fixed decimals: "3.4" gives "3.40" and "7" gives "7.00".
                // Unparseable input keeps defaultValue.
                NumberFormat nf = new DecimalFormat("0.00");
                defaultValue = nf.format(Double.parseDouble(number));
            } catch (Exception e) {
            }
        }
        return defaultValue;
    }

    public static int convertToInt(String number, int defaultValue) {
        if (!TextUtils.isEmpty(number)) {
            try {
                // Unlike the float and double versions, Integer.parseInt accepts no whitespace or
                // decimal point, so "12.0" or " 12" returns defaultValue.
                defaultValue = Integer.parseInt(number);
            } catch (Exception e) {
            }
        }
        return defaultValue;
    }
    
    
    public static String subZeroAndDot(String s){
        // s must not be null. Trimming runs only when a dot sits after the first character, so
        // "12.500" becomes "12.5", "12.000" becomes "12." and then "12", and "100" keeps its
        // zeros.
        if(s.indexOf(".") > 0){
            s = s.replaceAll("0+?$", "");
            s = s.replaceAll("[.]$", "");
        }
        return s;
    }

    /** 如果为null,返回0，否则返回其本身 */
    public static long returnLong(Long val) {
        if (val == null)
            return 0l;
        else
            return val;
    }

    public static long string2Long(String mills, long defaultValue) {
        if (!TextUtils.isEmpty(mills)) {
            try {
                defaultValue = Long.parseLong(mills);
            } catch (Exception e) {
            }
        }
        return defaultValue;
    }

    /**
     * 转成数字
     * 
     * @param number 待转换的字符串
     * @return 转换结果，为空或无法转换时返回-1
     */
    public static Integer str2Int(String number) {
        Integer integer;
        // -1 is the fallback for empty or non-numeric input, so a real input of "-1" cannot be
        // told apart from a failure.
        if (TextUtils.isEmpty(number))
            integer = -1;
        else {
            try {
                integer = Integer.valueOf(number);
            } catch (Exception e) {
                e.printStackTrace();
                integer = -1;
            }
        }
        return integer;
    }

    /** 如果为null,返回0，否则返回其本身 */
    public static int returnInt(Integer val) {
        if (val == null) {
            return 0;
        } else {
            return val;
        }
    }

    /** 如果为null,返回false，否则返回其本身 */
    public static boolean returnBool(Boolean value) {
        return value != null && value;
    }

    /**
     * 一键给textview的四个状态赋色值
     * 
     * @param normalColor     默认色值
     * @param pressedColor    按下色值
     * @param focusedColor    焦点色值  （此色值可传与按下色值一样的色值）
     * @param unableColor     不可点击色值
     */
    public static ColorStateList toColorStateList( @ColorInt int normalColor,@ColorInt int pressedColor,
                                                   @ColorInt int focusedColor, @ColorInt int unableColor) {
        // ColorStateList uses the first state set the view matches, so the order matters. A
        // pressed enabled view gets pressedColor, an enabled focused view gets focusedColor, and
        // any other enabled view gets normalColor.
        final int[] colors = new int[] {pressedColor, focusedColor,
                normalColor, focusedColor, unableColor, normalColor};
        final int[][] states = new int[6][];
        states[0] = new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[1] = new int[] {android.R.attr.state_enabled, android.R.attr.state_focused};
        states[2] = new int[] {android.R.attr.state_enabled};
        // Only disabled views get this far. A focused one shows focusedColor, one in a focused
        // window shows unableColor, and the empty set gives normalColor to the rest.
        states[3] = new int[] {android.R.attr.state_focused};
        states[4] = new int[] {android.R.attr.state_window_focused};
        states[5] = new int[] {};

        return new ColorStateList(states, colors);
    }


    public static ColorStateList toColorStateList(@ColorInt int normalColor, @ColorInt int pressedColor) {
        // Reuses pressedColor for the focused state and normalColor for the disabled state.
        return toColorStateList(normalColor,pressedColor,pressedColor,normalColor);
    }
    
   
}
