package com.alnolia.gajuna.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;

import java.util.regex.Pattern;

/**
 * Small checks and conversions shared by the screens.
 */
public class Utils {

	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

	/**
	 * True for null and for "".
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isEmail(String email) {
		return !isEmpty(email) && EMAIL.matcher(email).matches();
	}

	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Minutes as hours and minutes: 90 gives "1시간 30분", 60 gives "1시간" and 0 gives "0분".
	 */
	public static String ConvertMinuteToTime(int minutes) {
		int hour = minutes / 60;
		int minute = minutes % 60;
		if (hour == 0) {
			return minute + "분";
		}
		return minute == 0 ? hour + "시간" : hour + "시간 " + minute + "분";
	}

	public static float dpToPx(Context context, float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}
}
