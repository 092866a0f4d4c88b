/*
 * Converts between epoch milliseconds and text, and turns elapsed time into clock strings or
 * Chinese relative-time phrases. Format holds millisecond unit constants and the pattern strings
 * that the formatting methods fall back to, and both relative-time methods fall back to
 * getFormatTimeString with the full date-time pattern when no phrase applies. Each method builds
 * its own SimpleDateFormat, so no formatter instance is shared between calls; formatting uses the
 * default time zone, and patterns given without a locale use the default locale. The month-length
 * and padding helpers are pure arithmetic.
 */
package com.priroren.bee.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimeUtil {

	public interface Format {

		long SECOND = 1000;
		long MINUTE = 60 * SECOND;
		long HOUR = 60 * MINUTE;
		long DAY = 24 * HOUR;
		/**
		 * These are fixed lengths, not calendar ones: a month is always 31 days and a year 12 × 31
		 * = 372 days.
		 */
		long MONTH = 31 * DAY;
		long YEAR = 12 * MONTH;

		String FORMAT_MM_DD_HH_MM = "MM-dd HH:mm";
		String FORMAT_MM_DD_HH_MM2 = "MMddHHmm";
		String FORMAT_YYYY_MM_DD_2 = "yyyy-MM-dd";
		String FORMAT_YYYY_MM_DD__HHMMSS = "yyyy-MM-dd HH:mm:ss";
		String FORMAT_YYYYMMDDHHMMSS = "yyyyMMddHHmmss";
		String FORMAT_YYYYMMDD_HHMMSSSSS = "yyyyMMdd_HHmmssSSS";
		String FORMAT_YYYYMMDDHHMMSSSSS = "yyyyMMddHHmmssSSS";
		String FORMAT_YYYYMMDDHHMMSSSSS2 = "yyyy-MM-dd HH:mm:ss SSS";
	}


	public static String getFormatTimeString(long milliseconds, String format) {
		return getFormatTimeString(milliseconds, format, Locale.getDefault());
	}

	public static String getYesterdayYearMonth() {

		Calendar calendar = Calendar.getInstance();
		// The previous month, with its year: in January, December of the year before
		calendar.add(Calendar.MONTH, -1);
		// Calendar.MONTH is zero-based, hence the +1; a run in March 2024 gives "202402".
		int month = calendar.get(Calendar.MONTH) + 1;

		String monthStr;
		if (month < 10) {

			monthStr = "0" + month;
		} else {

			monthStr = "" + month;
		}

		return calendar.get(Calendar.YEAR) + "" + monthStr;
	}

	public static String getFormatTimeString(long milliseconds, String format,
			Locale locale) {
		Date date = new Date(milliseconds);
		SimpleDateFormat formatter = new SimpleDateFormat(format, locale);
		return formatter.format(date);
	}

	public static String getDurationString(long durInMilliseconds) {
		String durStr;
		if (durInMilliseconds == 0) {
			durStr = "00:00";
		} else {
			long hour;
			long min;
			long sec;

			// Hours are not capped at 24, and the remainders give minutes and seconds: 3725000 ms
			// gives 1, 2 and 5, so "01:02:05".
			hour = durInMilliseconds / Format.HOUR;
			min = (durInMilliseconds % Format.HOUR) / Format.MINUTE;
			sec = ((durInMilliseconds % Format.HOUR) % Format.MINUTE) / Format.SECOND;

			if (hour != 0) {
				durStr = fillZero(hour) + ":" + fillZero(min) + ":"
						+ fillZero(sec);
			}
			else if (min != 0) {
				// Hours are shown only when nonzero, so 65000 ms gives "01:05"; under one second,
				// such as 500 ms, the result is "00:00".
				durStr = fillZero(min) + ":" + fillZero(sec);
			}
			else {
				durStr = "00:" + fillZero(sec);
			}
		}

		return durStr;
	}

	public static String getFormatCurDate2() {
		// Uses the default locale and the current time, for example "20240301120000"-style text
		// with no separators.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");

		Date date = new Date(System.currentTimeMillis());

		return format.format(date);
	}


	@SuppressWarnings("static-access")
	public static String getSpaceTime(long millisecond) {

		Calendar calendar = Calendar.getInstance();
		Long currentMillisecond = calendar.getTimeInMillis();

		// Whole seconds elapsed, truncated; a timestamp in the future makes this negative, and
		// then no phrase branch matches, so the full date-time is returned.
		Long spaceSecond = (currentMillisecond - millisecond) / 1000L;

		// Phrase thresholds: under 60 s, then 1 to 59 minutes, 1 to 23 hours, and 1 to 364 days,
		// so 7200 s gives "2小时之前"; a year or more falls back to the full date.
		if (spaceSecond >= 0 && spaceSecond < 60) {

			return "片刻之前";
		}
		else if (spaceSecond / 60 > 0 && spaceSecond / 60 < 60) {

			return spaceSecond / 60 + "分钟之前";
		}
		else if (spaceSecond / 60 / 60 > 0 && spaceSecond / 60 / 60 < 24) {

			return spaceSecond / 60 / 60 + "小时之前";
		}
		else if (spaceSecond / 60 / 60 / 24 > 0 && spaceSecond / 60 / 60 / 24 < 365) {

			return spaceSecond / 60 / 60 / 24 + "天之前";
		}
		else {

			return getFormatTimeString(millisecond, Format.FORMAT_YYYY_MM_DD__HHMMSS);
		}
	}

	@SuppressWarnings("static-access")
	public static String getSpaceTimeBySecond(long millisecond) {

		Calendar calendar = Calendar.getInstance();
		Long currentMillisecond = calendar.getTimeInMillis();

		// Takes milliseconds like getSpaceTime, but adds month and year phrases, so only future
		// timestamps reach the date fallback.
		Long spaceSecond = (currentMillisecond - millisecond) / 1000L;

		if (spaceSecond >= 0 && spaceSecond < 60) {

			return "刚刚";
		}
		else if (spaceSecond / 60 > 0 && spaceSecond / 60 < 60) {

			return spaceSecond / 60 + "分钟前";
		}
		else if (spaceSecond / 60 / 60 > 0 && spaceSecond / 60 / 60 < 24) {

			return spaceSecond / 60 / 60 + "小时前";
		}
		else if (spaceSecond / 60 / 60 / 24 > 0 && spaceSecond / 60 / 60 / 24 < 30) {

			return spaceSecond / 60 / 60 / 24 + "天前";
		}
		else if (spaceSecond / 60 / 60 / 24 / 30 > 0 && spaceSecond / 60 / 60 / 24 < 365) {

			return spaceSecond / 60 / 60 / 24 / 30 + "月前";
		}
		else if (spaceSecond / 60 / 60 / 24 / 365 > 0) {

			return spaceSecond / 60 / 60 / 24 / 365 + "年前";
		}
		else {

			return getFormatTimeString(millisecond, Format.FORMAT_YYYY_MM_DD__HHMMSS);
		}
	}

	public static String getSpaceTime2(long spaceSecond) {

		String retStr = "";
		try {
			DecimalFormat myformat = new DecimalFormat("00");
			DecimalFormat myformat2 = new DecimalFormat("#####");
			// The input here is in seconds, not milliseconds, and a negative value matches no
			// branch and returns "".
			if (spaceSecond >= 0 && spaceSecond < 60) {

				retStr = "00:00";
			}
			else if (spaceSecond / 60 > 0 && spaceSecond / 60 / 60 < 24) {

				// Integer division happens before floor, so floor only converts to double: 3725 s
				// gives hour 1 and minute 62 − 60 = 2, so "01:02".
				Double hour = Math.floor(spaceSecond / 60 / 60);
				Double minute = Math.floor(spaceSecond / 60) - hour * 60;

				retStr = myformat.format(hour) + ":" + myformat.format(minute);
			}
			else if (spaceSecond / 60 / 60 / 24 > 0) {

				// From 86400 s on, only whole days are shown, so 90000 s gives "1天".
				Double day = Math.floor(spaceSecond / 60 / 60 / 24);

				retStr = myformat2.format(day) + "天";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return retStr;
	}

	public static String timeStampToDate(String timeStamp, String pattern) {
		// The text is taken as milliseconds; non-numeric text throws NumberFormatException from
		// Long.valueOf to the caller.
		if (TextUtils.isEmpty(timeStamp) || timeStamp.equals("null")) {
			return "";
		}
		if (TextUtils.isEmpty(pattern)) {
			pattern = Format.FORMAT_YYYY_MM_DD__HHMMSS;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(new Date(Long.valueOf(timeStamp)));
	}

	public static String timeStamp2Date(String seconds, String pattern) {
		if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
			return "";
		}
		if (pattern == null || pattern.isEmpty()) {
			pattern = Format.FORMAT_YYYY_MM_DD__HHMMSS;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		// Appending "000" turns seconds into milliseconds as text, so "12" is read as 12000 ms.
		return sdf.format(new Date(Long.valueOf(seconds + "000")));
	}

	public static String timeStamp3Date(String milliseconds, String format) {

		if (TextUtils.isEmpty(milliseconds) || milliseconds.equals("null")) {
			return "";
		}
		if (TextUtils.isEmpty(format)) {
			// The default here is date-only, unlike the date-time default of the two methods
			// above.
			format = Format.FORMAT_YYYY_MM_DD_2;
		}

		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(new Date(Long.valueOf(milliseconds)));
	}

	@NonNull
	public static String fillZero(int number) {
		// Values below 10 get one leading zero: 7 gives "07" and 12 stays "12".
		return number < 10 ? "0" + number : "" + number;
	}

	@NonNull
	public static String fillZero(long number) {
		return number < 10 ? "0" + number : "" + number;
	}

	/**
	 * Drops one leading "0", then the last character, and parses what is left: "09x" gives 9 and
	 * "12a" gives 12; only unparsable digits return 0.
	 */
	public static int trimZero(@NonNull String text) {
		try {
			if (text.startsWith("0")) {
				text = text.substring(1);
			}
			return Integer.parseInt(text.substring(0, text.length() - 1));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static int calculateDaysInMonth(int year, int month) {
		String[] bigMonth = new String[]{"1", "3", "5", "7", "8", "10", "12"};
		String[] smallMonth = new String[]{"4", "6", "9", "11"};

		List<String> bigList = Arrays.asList(bigMonth);
		List<String> smallList = Arrays.asList(smallMonth);
		// Months are matched as strings against fixed lists, so any month not listed, including 2
		// and values outside 1 to 12, gets February's length.
		if (bigList.contains(String.valueOf(month))) {
			return 31;
		} else if (smallList.contains(String.valueOf(month))) {
			return 30;
		} else {
			// Years of zero or below are treated as leap years.
			if (year <= 0) {
				return 29;
			}
			// Gregorian rule: 2024 and 2000 give 29 and 1900 gives 28.
			if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
				return 29;
			} else {
				return 28;
			}
		}
	}


	public static long getTime(String user_time, String type) {
		long time = 0;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(type);
			// Parsing uses the default locale and time zone; on any failure the stack trace is
			// printed and 0 is returned.
			time = sdf.parse(user_time).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}


}
