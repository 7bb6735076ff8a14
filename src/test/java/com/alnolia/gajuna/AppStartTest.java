/*
 * Checks what happens when MainActivity starts and how its main controls behave. At launch the
 * region list is loaded, the intro gives way to the course tab, the GCM registration id is saved
 * and a stored login is checked against the server. The other tests cover the tab buttons and
 * their selected state, the note tab needing login, back-key exit timing and back navigation
 * inside the web view.
 */
package com.alnolia.gajuna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import com.alnolia.fragmentview.FMLogin;
import com.alnolia.fragmentview.FMMain;
import com.alnolia.fragmentview.FMTabCourse;
import com.alnolia.fragmentview.FMTabNote;
import com.alnolia.fragmentview.FMTabSetting;
import com.alnolia.fragmentview.FMTabSurrounding;
import com.alnolia.gajuna.utils.Prefs;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class AppStartTest extends AppTestBase {

	@Test
	public void startLoadsRegionsAndShowsCourseTab() {
		launch();
		assertEquals("서울", MainActivity.sidoList.get(0).sido);
		assertNull(fragment("fm_intro"));
		assertTrue(fragment("fm_tab_course") instanceof FMTabCourse);
		assertTrue(activity.findViewById(R.id.main_btn_tab_course).isSelected());
		// Registration finishes asynchronously, so the test waits until the stored id is non-empty
		// before comparing it with the static regid.
		waitFor("GCM registration", () -> !Prefs.getString(activity, MainActivity.PROPERTY_REG_ID, "").isEmpty());
		assertEquals(MainActivity.regid, Prefs.getString(activity, MainActivity.PROPERTY_REG_ID, ""));
	}

	@Test
	public void storedLoginIsCheckedAtStart() throws Exception {
		launch();
		String email = joinAndLogin();
		// A relaunch keeps a valid stored login.
		launch();
		assertEquals(email, Prefs.getString(activity, "USER_ID", ""));

		// A stored login with the wrong password's hash fails the check at start. The toast is
		// shown and both USER_ID and USER_PW are cleared.
		storeLogin(email, "wrong1");
		launch();
		assertEquals("로그인에 실패하여 로그아웃되었습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals("", Prefs.getString(activity, "USER_ID", ""));
		assertEquals("", Prefs.getString(activity, "USER_PW", "", false));
	}

	@Test
	public void tabsShowTheirFragmentsAndNoteNeedsLogin() throws Exception {
		launch();
		View root = activity.getWindow().getDecorView();
		click(root, R.id.main_btn_tab_surrounding);
		assertTab(FMTabSurrounding.class, R.id.main_btn_tab_surrounding);
		click(root, R.id.main_btn_tab_setting);
		assertTab(FMTabSetting.class, R.id.main_btn_tab_setting);

		// Without login, the note button opens the login fragment, while the content area and the
		// selected button stay on settings.
		click(root, R.id.main_btn_tab_note);
		assertTrue(waitForFragment("fm_login") instanceof FMLogin);
		assertTab(FMTabSetting.class, R.id.main_btn_tab_setting);

		// Back closes the login. With a login stored, the same button then opens the note tab.
		activity.onBackPressed();
		joinAndLogin();
		click(root, R.id.main_btn_tab_note);
		assertTab(FMTabNote.class, R.id.main_btn_tab_note);
		click(root, R.id.main_btn_tab_course);
		assertTab(FMTabCourse.class, R.id.main_btn_tab_course);
	}

	/**
	 * Waits until the content container holds a fragment of the given type, then checks that
	 * exactly the given tab button is selected and the other three are not.
	 */
	private void assertTab(Class<? extends Fragment> type, int buttonId) {
		waitFor(type.getSimpleName(), () -> type.isInstance(activity.getSupportFragmentManager()
				.findFragmentById(R.id.mainfragment_contenter)));
		for (int id : new int[] { R.id.main_btn_tab_course, R.id.main_btn_tab_surrounding, R.id.main_btn_tab_note,
				R.id.main_btn_tab_setting }) {
			assertEquals(id == buttonId, activity.findViewById(id).isSelected());
		}
	}

	@Test
	public void backKeyExitsOnlyOnASecondPressWithinTwoSeconds() {
		launch();
		activity.onBackPressed();
		assertEquals(activity.getString(R.string.app_exit), ShadowToast.getTextOfLatestToast());
		// 2.5 s is past the two-second window, so the next press counts as a new first press and
		// does not finish the activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		// 1.5 s after that press is inside the window, so this press finishes the activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backInTheWebViewWalksItsHistoryThenClosesIt() {
		launch();
		// With isNoticeShow set, PushNotiCheck opens the notice web fragment.
		MainActivity.isNoticeShow = true;
		((FMMain) fragment("fm_main")).PushNotiCheck();
		Fragment page = waitForFragment("fm_web_view");
		WebView webView = (WebView) page.getView().findViewById(R.id.web_wv_view);

		// the page, then a link followed from it
		shadowOf(webView).pushEntryToHistory(serverUrl("Gajuna/notice/notice"));
		shadowOf(webView).pushEntryToHistory(serverUrl("Gajuna/notice/term"));
		// With two history entries, the first back calls goBack once and keeps the same page
		// fragment. The second back closes it.
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertSame(page, fragment("fm_web_view"));
		activity.onBackPressed();
		waitFor("page closed", () -> fragment("fm_web_view") == null);
	}
}
