package com.alnolia.gajuna;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.alnolia.gajuna.utils.BlowfishEasyMplus;
import com.alnolia.gajuna.utils.Prefs;
import com.alnolia.network.GajunaApi;
import com.alnolia.stubserver.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Starts the stub server once, points the app at it and starts MainActivity as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/** Near 서울시청, where the seed's places are. */
	public static final double LAT = 37.5665, LNG = 126.9780;
	private static StubServer server;
	private static final AtomicInteger users = new AtomicInteger();

	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = StubServer.start(0, "stubs/server/seed.json");
		}
		System.setProperty(GajunaApi.SERVER_PROPERTY, server.appUrl());
		MainActivity.sidoList.clear();
		MainActivity.isNoticeShow = false;
	}

	/** An address on the stub server, e.g. "pic/x.png" or "Gajuna/notice/term". */
	protected static String serverUrl(String path) {
		return "http://127.0.0.1:" + server.port() + "/" + path;
	}

	/** Launches the app with a location fix at lat/lng and waits until the main screen shows. */
	protected MainActivity launch() {
		return launch(null);
	}

	/** Launches the app with intent, as a notification would. */
	protected MainActivity launch(Intent intent) {
		setLocation(LAT, LNG);
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		activity = controller.get();
		waitFor("main screen", () -> fragment("fm_main") != null && fragment("fm_tab_course") != null);
		return activity;
	}

	protected static void setLocation(double lat, double lng) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService("location");
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(location);
	}

	/** A new account, joined through the app's own call; returns its e-mail. */
	protected String join(String pw) throws Exception {
		String email = "user" + users.incrementAndGet() + "." + System.nanoTime() + "@test.com";
		String result = GajunaApi.getJoin(MainActivity.mContext, email, pw, "nick" + users.get() % 100, null);
		if (!result.contains("\"201\"")) fail("join: " + result);
		return email;
	}

	/** Stores a login as FMLogin does after a 211. */
	protected static void storeLogin(String email, String pw) {
		Prefs.putString(MainActivity.mContext, "USER_ID", email);
		Prefs.putString(MainActivity.mContext, "USER_PW", BlowfishEasyMplus.sha512(pw), false);
	}

	protected String joinAndLogin() throws Exception {
		String email = join("pass12");
		storeLogin(email, "pass12");
		return email;
	}

	protected Fragment fragment(String tag) {
		return activity == null ? null : activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	protected <T extends Fragment> T waitForFragment(String tag) {
		waitFor(tag, () -> fragment(tag) != null && fragment(tag).getView() != null);
		return (T) fragment(tag);
	}

	/** Runs the main looper, moving its clock on a little, until cond holds or 20 s pass. */
	public static void waitFor(String what, Callable<Boolean> cond) {
		long deadline = System.currentTimeMillis() + 20000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
				if (cond.call()) return;
				if (System.currentTimeMillis() > deadline) fail("timed out waiting for " + what);
				Thread.sleep(5);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(what, e);
		}
	}

	protected static void waitForToast(String text) {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	/** Keeps the server calls that the app starts from now on, instead of running them. */
	protected static List<Runnable> holdTasks() {
		List<Runnable> calls = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(calls::add);
		return calls;
	}

	/** Runs the held calls in order, each with its reply, and lets later calls run as usual. */
	protected static void runTasks(List<Runnable> calls) {
		ShadowPausedAsyncTask.overrideExecutor(null);
		for (Runnable call : calls) {
			call.run();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Runs step with the network down, then brings it back and closes the network error dialog. */
	protected static void offline(Runnable step) {
		networkDown();
		step.run();
		pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
		System.setProperty(GajunaApi.SERVER_PROPERTY, server.appUrl());
	}

	/** Presses a button of the dialog on top, once it shows. */
	protected static void pressDialogButton(int which) {
		waitFor("dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ShadowDialog.getLatestDialog().isShowing()
				&& ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which) != null);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Points the app at a port where nothing answers, as when the network is down. */
	protected static void networkDown() {
		System.setProperty(GajunaApi.SERVER_PROPERTY, "http://127.0.0.1:1/app/");
	}

	/** Waits for the network error dialog, brings the network back and presses retry. */
	protected static void retryOnline() {
		waitFor("network error", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
		System.setProperty(GajunaApi.SERVER_PROPERTY, server.appUrl());
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
	}

	protected static void click(View root, int id) {
		root.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
