package com.dorratro.update.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 描述:类别型工具集
 */
public class StringUtil {

    /**
     * 传入Long的时间戳,转成字符串
     * 如：String format = "yyyy/MM/dd/ HH:mm";
     *
     * @param timeStamp 时间戳
     * @param format    格式
     * @return 时间字符串
     */
    public static String getFormatTimeString(long timeStamp, String format) {
        // Uses the device locale, so month and day names vary with the device setting.
        return getFormatTimeString(timeStamp, format, Locale.getDefault());
    }

    /**
     * 传入Long的时间戳,转成字符串
     * 如：String format = "yyyy/MM/dd/ HH:mm";
     *
     * @param timeStamp 时间戳
     * @param format    格式
     * @param locale    地域
     * @return 时间字符串
     */
    public static String getFormatTimeString(long timeStamp, String format, Locale locale) {
        // The timestamp is read as milliseconds since the epoch and formatted in the default time
        // zone.
        Date date = new Date(timeStamp);
        // A new formatter per call, so no formatter state is shared across threads.
        SimpleDateFormat sdf = new SimpleDateFormat(
                format, locale);
        return sdf.format(date);
    }

}
