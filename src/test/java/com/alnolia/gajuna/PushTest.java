/*
 * Checks what the app does with a GCM push. Each test first starts MainActivity through launch().
 * Then push() sets the running-task list, broadcasts the message and runs GCMIntentService on the
 * intent it was started with. When MainActivity is the top task, the push opens PopupActivity,
 * whose positive button leads back to the notice page. When another app is on top, or the app has
 * no task, a notification with id 3 is posted instead. With the "ARAM" preference set to "OFF",
 * nothing appears at all.
 */
package com.alnolia.gajuna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.alnolia.gajuna.utils.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Collections;

public class PushTest extends AppTestBase {

	/**
	 * Broadcasts a GCM message as the system does and runs the service the manifest's receiver starts for it;
	 * a null topActivity leaves the app no task, as newer Android versions list only the app's own.
	 */
	private void push(String topActivity) {
		// The single task's top activity is what the tests vary: MainActivity gives a popup, while
		// any other component gives a notification.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = topActivity == null ? null : new ComponentName(activity, topActivity);
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(topActivity == null ? Collections.emptyList() : Collections.singletonList(task));
		// Spaces arrive as '+' and notice_idx arrives as the string "3". The assertions below
		// expect plain spaces and the int 3, which is also the notification id.
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(activity.getPackageName())
				.putExtra("notice_idx", "3").putExtra("title", "새+소식").putExtra("content", "가을+코스")
				.putExtra("push_type", "1");
		activity.sendBroadcast(message);
		// The receiver starts the service only when the broadcast is delivered, so this polls
		// until the start is recorded rather than reading it at once.
		waitFor("service start", () -> shadowOf(activity.getApplication()).peekNextStartedService() != null);
		Intent started = shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		// Robolectric only records startService calls, so the service is built here and its
		// onHandleIntent is run directly on the recorded intent.
		Robolectric.buildIntentService(GCMIntentService.class, started).create().get().onHandleIntent(started);
	}

	private void assertNoticeOpens() {
		WebView page = (WebView) waitForFragment("fm_web_view").getView().findViewById(R.id.web_wv_view);
		assertEquals(serverUrl("Gajuna/notice/notice"), shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void pushWithTheAppInFrontShowsThePopupWhoseViewOpensTheNotice() {
		launch();
		push(MainActivity.class.getName());
		Intent popup = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(PopupActivity.class.getName(), popup.getComponent().getClassName());
		assertEquals(3, popup.getIntExtra("notice_idx", 0));
		assertEquals("새 소식", popup.getStringExtra("title"));
		assertEquals("가을 코스", popup.getStringExtra("content"));

		ActivityController<PopupActivity> popupController = Robolectric.buildActivity(PopupActivity.class, popup).setup();
		PopupActivity popupActivity = popupController.get();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		Intent view = shadowOf(popupActivity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), view.getComponent().getClassName());
		popupController.pause().stop().destroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		// This hands the popup's view intent to the already running MainActivity as a new intent,
		// as the system would.
		controller.newIntent(view);
		assertNoticeOpens();
	}

	@Test
	public void pushWithTheAppBehindPostsANotificationThatOpensTheNotice() {
		launch();
		push("com.example.other.Home");
		assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
		// The notification is looked up by id 3, the notice_idx sent in the push.
		Notification notice = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(3);
		assertEquals("새 소식", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Relaunches the app from the intent saved in the notification's PendingIntent, as tapping
		// it would.
		launch(shadowOf(notice.contentIntent).getSavedIntent());
		assertNoticeOpens();
	}

	@Test
	public void pushWithTheAppHavingNoTaskPostsANotification() {
		launch();
		// A null top activity gives an empty task list rather than one task with no activity.
		push(null);
		Notification notice = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(3);
		assertEquals("새 소식", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void alarmOffShowsNothing() {
		launch();
		Prefs.putString(activity, "ARAM", "OFF");
		push(MainActivity.class.getName());
		assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
		// A size of 0 means no notification of any id was posted.
		assertEquals(0, shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}
}
