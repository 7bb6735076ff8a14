/*
 * Wraps a single private SharedPreferences file named "_PREFS" holding string and boolean values,
 * with key names kept as constants. Strings are encrypted through BlowfishEasyMplus unless the
 * caller passes false, and every write is committed synchronously. A value must be read with the
 * same encryption flag it was written with.
 */
package com.alnolia.gajuna.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class Prefs {
	public static final String KEY_DEVICE_ID = "device_id";
	public static final String KEY_APPLICATION_INIT = "NOTI_INIT";
	public static final String  KEY_APPLICATION_ARIM = "ARAM";
	public static final String PREF_TWITTER_ACCESS_TOKEN="pw_accessToken";
	public static final String PREF_TWITTER_ACCESS_TOKEN_SECRET="pw_accessToken_secret";
	public static final String KEY_USER_ID = "USER_ID";
	public static final String KEY_USER_PW = "USER_PW";
	
	public static SharedPreferences get(Context context) {
		return context.getSharedPreferences("_PREFS", Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return getString(context, key, defValue, true);
	}

	/**
	 * A non-empty default is encrypted before the lookup so that a missing key and a stored value
	 * both go through the same decrypt call. An empty stored value or an empty default returns ""
	 * without decrypting. defValue must not be null because equals is called on it.
	 */
	public static String getString(Context context, String key, String defValue, boolean isEnc) {
		String result;
		if (isEnc == true) {
			if (defValue.equals(""))
				defValue = "";
			else
				defValue = BlowfishEasyMplus.encrypt(defValue);
			
			Logger.i("heylee", defValue);
			
			String enc = get(context).getString(key, defValue);
			if (Utils.isEmpty(enc))
				result = "";
			else
				result = BlowfishEasyMplus.decrypt(enc);
		} else {
			result = get(context).getString(key, defValue);
		}
		return result;
	}

	/**
	 * An empty string is always stored as "" and never encrypted, which matches the empty check in
	 * getString.
	 */
	public static void putString(Context context, String key, String defValue, boolean isEnc) {
		SharedPreferences.Editor editor = get(context).edit();
		if (isEnc == true) {
			if (defValue.equals(""))
				editor.putString(key, "");
			else
				editor.putString(key, BlowfishEasyMplus.encrypt(defValue));
			editor.commit();
		} else {
			if (defValue.equals(""))
				editor.putString(key, "");
			else
				editor.putString(key, defValue);
			editor.commit();
		}
	}

	/**
	 * Defaults to encryption, the same as the three-argument getString.
	 */
	public static void putString(Context context, String key, String defValue) {
		putString(context, key, defValue, true);
	}

	public static void putBoolean(Context context, String key, boolean defValue) {
		SharedPreferences.Editor editor = get(context).edit();
		editor.putBoolean(key, defValue);
		editor.commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return get(context).getBoolean(key, defValue);
	}

	public static void remove(Context context, String key) {
		SharedPreferences.Editor editor = get(context).edit();
		editor.remove(key);
		editor.commit();
	}

	/**
	 * Removes every key in the file, including the stored IDs and tokens, not only the keys named
	 * in this class.
	 */
	public static void clear(Context context) {
		SharedPreferences.Editor editor = get(context).edit();
		editor.clear();
		editor.commit();
	}
}
