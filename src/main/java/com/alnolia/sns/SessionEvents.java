/*
 * Fans Facebook session events out to static listener lists: onLoginSuccess calls onAuthSucceed on
 * each AuthListener, and the two logout calls reach each LogoutListener, in the order the
 * listeners were added. The lists live for the whole process and keep duplicates, so a listener
 * added twice hears each event twice.
 */
package com.alnolia.sns;

import java.util.ArrayList;

/**
 * Tells the registered listeners when the Facebook session logs in or out.
 */
public class SessionEvents {

	private static final ArrayList<AuthListener> mAuthListeners = new ArrayList<AuthListener>();
	private static final ArrayList<LogoutListener> mLogoutListeners = new ArrayList<LogoutListener>();

	public static void addAuthListener(AuthListener listener) {
		mAuthListeners.add(listener);
	}

	public static void addLogoutListener(LogoutListener listener) {
		mLogoutListeners.add(listener);
	}

	public static void onLoginSuccess() {
		for (AuthListener listener : mAuthListeners) {
			listener.onAuthSucceed();
		}
	}

	public static void onLogoutBegin() {
		for (LogoutListener listener : mLogoutListeners) {
			listener.onLogoutBegin();
		}
	}

	public static void onLogoutFinish() {
		for (LogoutListener listener : mLogoutListeners) {
			listener.onLogoutFinish();
		}
	}

	public interface AuthListener {
		void onAuthSucceed();

		void onAuthFail(String error);
	}

	public interface LogoutListener {
		void onLogoutBegin();

		void onLogoutFinish();
	}
}
