/*
 * Static string helpers for display: percent text, whitespace removal, UUID text, null-or-"null"
 * checks, removal of characters outside the Basic Multilingual Plane, width counting, digit
 * masking, code-to-label lookups and decimal truncation. Most helpers stand alone, but isNullStr
 * backs isNotNullStr, formatRate2, formatRate0 and ReplaceWithStarAndEnd, and removeAllSpace backs
 * backCardEnd4. Empty input mostly returns the input itself, "" or a zero value rather than
 * throwing.
 */
package com.priroren.bee.utils;

import android.text.TextUtils;

import java.util.Locale;
import java.util.UUID;

public class StringUtil {

	public static String getPercentString(float inputNum) {
		// The cast truncates toward zero instead of rounding, so 0.256f gives 25.6, then 25, then
		// "25%".
		int output = (int) (inputNum * 100);
		return String.format(Locale.US, "%d%%", output);
	}

	public static String removeBlanks(String content) {
		if (content == null) {
			return null;
		}
		StringBuilder buff = new StringBuilder();
		buff.append(content);
		// Walking from the end means deleteCharAt only shifts characters that were already
		// checked, so no index is skipped.
		for (int i = buff.length() - 1; i >= 0; i--) {
			if (' ' == buff.charAt(i) || '\n' == buff.charAt(i)
					|| '\t' == buff.charAt(i) || '\r' == buff.charAt(i)) {
				buff.deleteCharAt(i);
			}
		}
		return buff.toString();
	}

	public static String get32UUID() {
		// The standard UUID text has 36 characters including four hyphens, leaving 32 hex digits.
		return UUID.randomUUID().toString().replaceAll("-", "");
	}

	public static boolean isEmpty(String string){
		return TextUtils.isEmpty(string);
	}

	public static boolean isNotNullStr(String str){
	    return  !isNullStr(str);
    }

    public static boolean isNullStr(String str){
        // The literal text "null" counts as empty as well as null and "".
        return TextUtils.isEmpty(str) || TextUtils.equals(str, "null");
    }

	public static String get36UUID() {

		return UUID.randomUUID().toString();
	}


	public static final String filterUCS4(String str) {

		if (TextUtils.isEmpty(str)) {

			return str;
		}

		int length = str.length();
		int codePointCount = str.codePointCount(0, length);
		// The counts are equal only when the string holds no surrogate pairs, so such strings are
		// returned unchanged without copying.
		if (codePointCount == length) {

			return str;
		}
		else {

			StringBuilder sb = new StringBuilder();
			for (int index = 0; index < length; ) {

				int codePoint = str.codePointAt(index);
				// A supplementary code point spans two chars, so the index moves by two and the
				// whole pair is dropped; a lone surrogate is not supplementary and is kept.
				index += Character.charCount(codePoint);
				if (!Character.isSupplementaryCodePoint(codePoint)) {

					sb.appendCodePoint(codePoint);
				}
			}
			return sb.toString();
		}
	}

	public static int counterChars(String s) {

		if (TextUtils.isEmpty(s)) {

			return 0;
		}

		int iCount = 0;
		for (int i = 0 ; i < s.length() ; i++) {

			int tmp = s.charAt(i);

			// Chars 1 to 126 count as one, and every other char, including '\0', 127 and each half
			// of a surrogate pair, counts as two, so "ab中" gives 4.
			if (tmp > 0 && tmp < 127) {

				iCount += 1;
			}
			else {

				iCount += 2;
			}
		}

		return iCount;
	}

	public static String bankCardReplaceWithStar(String bankCard){
		// The \d{0} lookbehind always matches, so every digit followed by four more digits becomes
		// "*": "12345678" becomes "****5678", then "**** 5678".
		return TextUtils.isEmpty(bankCard) ? "" : replaceAction_4(bankCard, "(?<=\\d{0})\\d(?=\\d{4})");
	}


	private static String replaceAction_4(String text, String regular){
		// A space goes after each four-character group unless that group ends the string, so the
		// final group has no trailing space.
		return text.replaceAll(regular, "*").replaceAll(".{4}(?!$)", "$0 ");
	}

	public static String backCardEnd4(String str) {
		if (TextUtils.isEmpty(str)) {
			return "";
		}

		String msg = removeAllSpace(str);
		// Fewer than four characters after space removal gives "", not the shorter string.
		return msg.length() >= 4 ? msg.substring(msg.length() - 4) : "";
	}

	public static String removeAllSpace(String str) {
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		// Only the plain space character is removed; tabs and line breaks stay.
		return str.replace(" ", "");
	}
	public static String getTBShowFlag(int accountType) {

		String ret = "";
		// Codes not listed in the switch return "".
		switch (accountType) {
		case 1:
			ret = "售";
			break;
		case 2:
		case 5:
		case 14:
			ret = "转";
			break;
		case 3:
		case 11:
			ret = "兑";
			break;
		case 4:
			ret = "充";
			break;
		case 6:
		case 16:
			ret = "提";
			break;
		case 8:
		case 15:
			ret = "奖";
			break;
		case 10:
			ret = "红";
			break;
		}

		return ret;
	}

	public static String getUBShowFlag(int accountType) {

		String ret = "";
		// Codes not listed, such as 38, return "".
		switch (accountType) {
		case 1:
			ret = "售";
			break;
		case 2:
		case 5:
		case 13:
		case 14:
		case 27:
			ret = "转";
			break;
		case 3:
		case 8:
		case 23:
			ret = "兑";
			break;
		case 4:
		case 9:
		case 20:
			ret = "充";
			break;
		case 6:
		case 25:
			ret = "评";
			break;
		case 7:
		case 12:
			ret = "分";
			break;
		case 10:
			ret = "红";
			break;
		case 11:
			ret = "签";
			break;
		case 21:
			ret = "抽";
			break;
		case 22:
		case 24:
		case 31:
		case 32:
		case 33:
			ret = "福";
			break;
		case 26:
			ret = "冻";
			break;
		case 28:
			ret = "推";
			break;
		case 29:
		case 30:
			ret = "电";
			break;
		case 34:
			ret = "每";
			break;
		case 35:
			ret = "购";
			break;
		case 36:
            ret = "礼";
            break;
		case 37:
			ret = "精";
			break;
		case 39:
			ret = "退";
			break;
		}

		return ret;
	}

	public static String formatRate2(String rateStr) {

		if (isNullStr(rateStr)) {
			return "0.00";
		}

		// Truncates to two decimals without rounding: "3.14159" gives "3.14", "3.1" is padded to
		// "3.10", and "5" gives "5.00".
		if (rateStr.indexOf(".") != -1) {
			int num = rateStr.indexOf(".");
			String dianAfter = rateStr.substring(0, num + 1);
			// Removes the integer part and the dot, so "3.14159" leaves "14159".
			String afterData = rateStr.replace(dianAfter, "");
			if (afterData.length() < 2) {
				afterData = afterData + "0";
			}
			return rateStr.substring(0, num) + "." + afterData.substring(0, 2);
		}else {
			return rateStr + ".00";
		}
	}

	public static String formatRate0(String rateStr) {

		if (isNullStr(rateStr)) {
			return "0";
		}

		if (rateStr.indexOf(".") != -1) {
			int num = rateStr.indexOf(".");
			// Keeps only what comes before the first dot, so "12.9" gives "12" with no rounding.
			return rateStr.substring(0, num);
		}else {
			return rateStr;
		}
	}



	public static String ReplaceWithStarAndEnd(String idCard){
		if(isNotNullStr(idCard)){
			// The lookarounds test the original text, so every digit with a digit on both sides is
			// masked and only the ends of a digit run stay: "123456" gives "1****6".
			return idCard.replaceAll("(?<=[\\d])\\d(?=[\\d])", "*");

		}else {
			return "";
		}

	}

}
