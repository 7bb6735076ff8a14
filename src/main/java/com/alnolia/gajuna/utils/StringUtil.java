package com.alnolia.gajuna.utils;

/**
 * Null-safe reads of numbers and strings that come from push extras and server fields.
 */
public class StringUtil {

	/**
	 * The number in str, or 0 when str is null or not a number.
	 */
	public static int nullToZero(String str) {
		return nullToNum(str, 0);
	}

	/**
	 * The number in str, or defValue when str is null or not a number.
	 */
	public static int nullToNum(String str, int defValue) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return defValue;
		}
	}

	/**
	 * False for null, "" and the text "null".
	 */
	public static boolean isExistString(String str) {
		return CommonUtil.isExistContent(str);
	}
}
