/*
 * Drives the settings tab through its rows: logging in from the profile row, the alarm toggle
 * stored in Prefs, the notice web page and logout, which clears the stored credentials so the note
 * tab asks for login again. A second test connects and disconnects Facebook through MainActivity's
 * static Facebook and AsyncRunner fields and checks the session token in the "facebook-session"
 * preferences.
 */
package com.alnolia.fragmentview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alnolia.gajuna.AppTestBase;
import com.alnolia.gajuna.MainActivity;
import com.alnolia.gajuna.R;
import com.alnolia.gajuna.utils.Prefs;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestBase {

	private View openSettings() {
		click(activity.getWindow().getDecorView(), R.id.main_btn_tab_setting);
		return waitForFragment("fm_tab_setting").getView();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void settingsRowsDoTheirPartAndLogoutNeedsLoginAgain() throws Exception {
		launch();
		View settings = openSettings();
		assertEquals("로그인이 필요합니다.", text(settings, R.id.setting_tv_userName));
		// join only creates the account, without storing a login, so the profile row opens the
		// login fragment.
		String email = join("pass12");
		click(settings, R.id.setting_ll_profile);
		View login = waitForFragment("fm_login").getView();
		type(login, R.id.loginPage_edit_emailAddress, email);
		type(login, R.id.loginPage_edit_password, "pass12");
		click(login, R.id.loginPage_btn_login);
		// A successful login closes the login fragment, and the settings header then shows the
		// e-mail along with the logout button.
		waitFor("login closed", () -> fragment("fm_login") == null);
		assertEquals(email, text(settings, R.id.setting_tv_userName));
		assertTrue(settings.findViewById(R.id.setting_btn_logout).isShown());
		// Once logged in, the same row opens the profile instead, and back closes it.
		click(settings, R.id.setting_ll_profile);
		waitForFragment("fm_profile");
		activity.onBackPressed();
		waitFor("profile closed", () -> fragment("fm_profile") == null);

		assertEquals("ON", text(settings, R.id.setting_btn_arim));
		click(settings, R.id.setting_btn_arim);
		assertEquals("OFF", text(settings, R.id.setting_btn_arim));
		// Prefs defaults to "ON" here, so reading "OFF" shows the toggle actually wrote the value.
		assertEquals("OFF", Prefs.getString(activity, "ARAM", "ON"));

		click(settings, R.id.setting_tv_notice);
		View web = waitForFragment("fm_web_view").getView();
		// The notice row opens the web fragment on the server's notice page with the 공지사항 title.
		assertEquals(serverUrl("Gajuna/notice/notice"), shadowOf((WebView) web.findViewById(R.id.web_wv_view)).getLastLoadedUrl());
		assertEquals("공지사항", text(web, R.id.sTitle_tv_title));
		activity.onBackPressed();
		waitFor("page closed", () -> fragment("fm_web_view") == null);

		click(settings, R.id.setting_btn_logout);
		assertEquals("", Prefs.getString(activity, "USER_ID", ""));
		// USER_PW is read with the extra false flag, matching how storeLogin writes it.
		assertEquals("", Prefs.getString(activity, "USER_PW", "", false));
		assertEquals("로그인이 필요합니다.", text(settings, R.id.setting_tv_userName));
		assertFalse(settings.findViewById(R.id.setting_btn_logout).isShown());
		click(activity.getWindow().getDecorView(), R.id.main_btn_tab_note);
		// After logout the note tab opens the login fragment and never creates the note fragment.
		waitForFragment("fm_login");
		assertNull(fragment("fm_tab_note"));
	}

	@Test
	public void facebookConnectsThenDisconnects() {
		launch();
		// The Facebook objects are static on MainActivity, so the session is logged out first to
		// start from the unconnected state.
		MainActivity.mAsyncRunner.logout(activity, (response, state) -> { });
		View settings = openSettings();
		assertEquals("연결", text(settings, R.id.setting_btn_faceBookConnect));
		// Connecting makes the session valid, shows the success toast, relabels the button and
		// stores an access token. The second click undoes all of that.
		click(settings, R.id.setting_btn_faceBookConnect);
		assertTrue(MainActivity.mFacebook.isSessionValid());
		assertEquals("인증 성공 ", ShadowToast.getTextOfLatestToast());
		assertEquals("연결 해제", text(settings, R.id.setting_btn_faceBookConnect));
		assertNotNull(activity.getSharedPreferences("facebook-session", Context.MODE_PRIVATE).getString("access_token", null));

		click(settings, R.id.setting_btn_faceBookConnect);
		assertFalse(MainActivity.mFacebook.isSessionValid());
		assertEquals("연결", text(settings, R.id.setting_btn_faceBookConnect));
		assertEquals("페이스북 로그아웃.", ShadowToast.getTextOfLatestToast());
		assertNull(activity.getSharedPreferences("facebook-session", Context.MODE_PRIVATE).getString("access_token", null));
	}
}
