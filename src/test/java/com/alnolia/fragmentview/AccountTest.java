/*
 * Exercises the account screens against the server: join, login, password lookup, password change
 * and withdrawal. Screens are reached by tapping through the main window and found by fragment
 * tag, and results are read from toasts, dialogs and the USER_ID and USER_PW preferences. Input
 * that a screen refuses on its own is checked with assertRefused, separately from answers that
 * only the server can give.
 */
package com.alnolia.fragmentview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alnolia.gajuna.AppTestBase;
import com.alnolia.gajuna.MainActivity;
import com.alnolia.gajuna.R;
import com.alnolia.gajuna.utils.BlowfishEasyMplus;
import com.alnolia.gajuna.utils.Prefs;
import com.alnolia.network.GajunaApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

	/** The login screen, as any screen that needs a user opens it. */
	private View openLogin() {
		// With USER_ID empty, the note tab is expected to open fm_login; the reset also lets
		// callers check that a refusal stores no user.
		Prefs.putString(activity, "USER_ID", "");
		click(activity.getWindow().getDecorView(), R.id.main_btn_tab_note);
		return waitForFragment("fm_login").getView();
	}

	private View openJoin() {
		click(openLogin(), R.id.title_btn_join);
		return waitForFragment("fm_join").getView();
	}

	/**
	 * Both agreement boxes are unselected first, so a click always selects: terms false with
	 * privacy true leaves only clause 2 selected.
	 */
	private static void fillJoin(View join, String email, String nickname, String pw, String rePw, boolean terms,
			boolean privacy) {
		type(join, R.id.join_et_email, email);
		type(join, R.id.join_et_name, nickname);
		type(join, R.id.join_et_newpassword, pw);
		type(join, R.id.join_et_reNewpassword, rePw);
		join.findViewById(R.id.login_cb_AgreementClause1).setSelected(false);
		join.findViewById(R.id.login_cb_AgreementClause2).setSelected(false);
		if (terms) click(join, R.id.login_cb_AgreementClause1);
		if (privacy) click(join, R.id.login_cb_AgreementClause2);
	}

	/** Taps id and checks that only the toast came, with no server call. */
	private static void assertRefused(View screen, int id, String toast) {
		// A server call is expected to open a new dialog, so the latest dialog staying the same
		// object means the screen stopped at its own check; toasts are reset so that an older
		// toast can't pass.
		Dialog before = ShadowDialog.getLatestDialog();
		ShadowToast.reset();
		click(screen, id);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void joinStoresTheLoginAndAJoinedEmailIsRefused() {
		launch();
		View join = openJoin();
		click(join, R.id.login_btn_joinClausePopup);
		WebView terms = (WebView) waitForFragment("fm_web_view").getView().findViewById(R.id.web_wv_view);
		assertEquals(serverUrl("Gajuna/notice/term"), shadowOf(terms).getLastLoadedUrl());
		activity.onBackPressed();
		waitFor("terms closed", () -> fragment("fm_web_view") == null);

		// The address is new on each run, so this join never meets an account from an earlier run.
		String email = "join" + System.nanoTime() + "@test.com";
		fillJoin(join, email, "여행자", "pass12", "pass12", true, true);
		click(join, R.id.login_btn_join);
		waitFor("join popup", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& "회원가입이 완료 되었습니다.\n많은 이용 부탁드립니다.".equals(
						shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()));
		assertEquals(email, Prefs.getString(activity, "USER_ID", ""));
		// USER_PW holds the sha512, the form that getLogin sends unchanged when isPlain is false.
		assertEquals(BlowfishEasyMplus.sha512("pass12"), Prefs.getString(activity, "USER_PW", "", false));
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		waitFor("screens closed", () -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0);

		join = openJoin();
		fillJoin(join, email, "여행자", "pass12", "pass12", true, true);
		click(join, R.id.login_btn_join);
		waitForToast("이미 가입된 이메일입니다.");
		// openJoin went through openLogin, which emptied USER_ID, so "" shows that the refused
		// join stored nothing.
		assertEquals("", Prefs.getString(activity, "USER_ID", ""));
	}

	/**
	 * Each fill breaks one rule. The messages give the limits: nickname 2 to 8 characters and
	 * password 6 to 8, so "여" (1) and "pass1" (5) each fall one short; "a@test" fails Utils.EMAIL,
	 * which needs a dot followed by two or more letters at the end.
	 */
	@Test
	public void joinRulesStopTheCall() {
		launch();
		View join = openJoin();
		fillJoin(join, "a@test.com", "여행자", "pass12", "pass13", true, true);
		assertRefused(join, R.id.login_btn_join, "비밀번호와 비밀번호 확인이 틀립니다.");
		fillJoin(join, "a@test", "여행자", "pass12", "pass12", true, true);
		assertRefused(join, R.id.login_btn_join, "이메일을 정확히 입력해주세요.");
		fillJoin(join, "a@test.com", "여", "pass12", "pass12", true, true);
		assertRefused(join, R.id.login_btn_join, "닉네임을 정확히 입력해주세요.(영문/한글 2자 이상 8자 이내)");
		fillJoin(join, "a@test.com", "여행자", "pass1", "pass1", true, true);
		assertRefused(join, R.id.login_btn_join, "비밀번호를 정확히 입력해주세요.(영문/숫자 6자 이상 8자 이하)");
		fillJoin(join, "a@test.com", "여행자", "pass12", "pass12", false, true);
		assertRefused(join, R.id.login_btn_join, "이용약관에 동의해야 회원 가입이 가능합니다.");
		fillJoin(join, "a@test.com", "여행자", "pass12", "pass12", true, false);
		assertRefused(join, R.id.login_btn_join, "개인정보취급방침에 동의해야 회원가입이 가능합니다.");
	}

	/**
	 * A malformed email and the five-character "pass1" are refused on the screen; "pass13" passes
	 * those checks, so only the server refuses it, and USER_ID stays as openLogin left it.
	 */
	@Test
	public void loginStoresTheUserAndWrongInputIsRefused() throws Exception {
		launch();
		String email = join("pass12");
		View login = openLogin();
		type(login, R.id.loginPage_edit_emailAddress, "not-an-email");
		type(login, R.id.loginPage_edit_password, "pass12");
		assertRefused(login, R.id.loginPage_btn_login, "이메일을 정확히 입력해주세요.");
		type(login, R.id.loginPage_edit_emailAddress, email);
		type(login, R.id.loginPage_edit_password, "pass1");
		assertRefused(login, R.id.loginPage_btn_login, "비밀번호를 정확히 입력해주세요.");

		type(login, R.id.loginPage_edit_password, "pass13");
		click(login, R.id.loginPage_btn_login);
		waitForToast("비밀번호가 일치하지 않습니다.");
		assertEquals("", Prefs.getString(activity, "USER_ID", ""));

		type(login, R.id.loginPage_edit_password, "pass12");
		click(login, R.id.loginPage_btn_login);
		waitFor("login closed", () -> fragment("fm_login") == null);
		assertEquals("로그인 되었습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(email, Prefs.getString(activity, "USER_ID", ""));
		assertEquals(BlowfishEasyMplus.sha512("pass12"), Prefs.getString(activity, "USER_PW", "", false));
		// After this login, BaseFragment.JoinCheck is expected to report a user.
		assertTrue(BaseFragment.JoinCheck());
	}

	/**
	 * An unknown email is refused with a toast and keeps the screen open; a joined email closes
	 * it.
	 */
	@Test
	public void findPasswordAnswersForJoinedEmailsOnly() throws Exception {
		launch();
		String email = join("pass12");
		click(openLogin(), R.id.loginPage_btn_findPw);
		View find = waitForFragment("fm_pw_find").getView();
		type(find, R.id.pwFind_et_passwd, "nobody@test.com");
		click(find, R.id.loingFindPassword_btn_sendEmail);
		waitForToast("가입되지 않은 이메일입니다.");
		type(find, R.id.pwFind_et_passwd, email);
		click(find, R.id.loingFindPassword_btn_sendEmail);
		waitFor("find closed", () -> fragment("fm_pw_find") == null);
		assertEquals("비밀번호 안내 메일을 보냈습니다. 메일함을 확인해 주세요.", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * new12 is one character short, new1 as confirmation is two short, and new124 differs from
	 * new123, so each is refused on the screen. Only the server can catch the wrong current
	 * password pass13.
	 */
	@Test
	public void passwordChangeChecksBothPasswordsAndTheNewOneLogsIn() throws Exception {
		launch();
		String email = joinAndLogin();
		click(activity.getWindow().getDecorView(), R.id.main_btn_tab_setting);
		click(waitForFragment("fm_tab_setting").getView(), R.id.setting_ll_profile);
		click(waitForFragment("fm_profile").getView(), R.id.profile_btn_pwChange);
		View change = waitForFragment("fm_pw_change").getView();

		type(change, R.id.change_edit_oldPassword, "pass12");
		type(change, R.id.change_edit_newPassword, "new12");
		type(change, R.id.change_edit_newPasswordComfirm, "new123");
		assertRefused(change, R.id.sTitle_btn_done, "비밀번호를 정확히 입력해주세요.(영문/숫자 6자 이상 8자 이하)");
		type(change, R.id.change_edit_newPassword, "new123");
		type(change, R.id.change_edit_newPasswordComfirm, "new1");
		assertRefused(change, R.id.sTitle_btn_done, "비밀번호 확인 입력 값을 정확히 입력해주세요. (영문/숫자 6자 이상 8자 이하)");
		type(change, R.id.change_edit_newPasswordComfirm, "new124");
		assertRefused(change, R.id.sTitle_btn_done,
				"입력한 비밀번호와 비밀번호 확인 값이 일치하지 않습니다. 다시 한번 정확히 입력해주세요.");

		type(change, R.id.change_edit_oldPassword, "pass13");
		type(change, R.id.change_edit_newPassword, "new123");
		type(change, R.id.change_edit_newPasswordComfirm, "new123");
		click(change, R.id.sTitle_btn_done);
		waitForToast("현재 비밀번호가 일치하지 않습니다.");

		type(change, R.id.change_edit_oldPassword, "pass12");
		click(change, R.id.sTitle_btn_done);
		waitFor("change closed", () -> fragment("fm_pw_change") == null);
		assertEquals("비밀번호가 변경되었습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(BlowfishEasyMplus.sha512("new123"), Prefs.getString(activity, "USER_PW", "", false));

		// The next launch starts from the stored sha512 of new123; USER_ID still holding the email
		// is expected to show that the startup login with it went through.
		launch();
		assertEquals(email, Prefs.getString(activity, "USER_ID", ""));
	}

	/**
	 * A wrong password empties the field; the right one ends the account and empties USER_ID at
	 * once, while the activity finishes only after OK.
	 */
	@Test
	public void withdrawNeedsThePasswordAndEndsTheAccount() throws Exception {
		launch();
		String email = joinAndLogin();
		click(activity.getWindow().getDecorView(), R.id.main_btn_tab_setting);
		click(waitForFragment("fm_tab_setting").getView(), R.id.setting_btn_discard);
		View discard = waitForFragment("fm_setting_discard").getView();

		type(discard, R.id.discard_et_passwd, "pass13");
		click(discard, R.id.discard_btn_userDiscard);
		waitForToast("비밀번호가 일치하지 않습니다.");
		assertEquals("", ((TextView) discard.findViewById(R.id.discard_et_passwd)).getText().toString());

		type(discard, R.id.discard_et_passwd, "pass12");
		click(discard, R.id.discard_btn_userDiscard);
		waitFor("withdraw popup", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& "회원탈퇴가 정상 처리 되었습니다.\n이용해주셔서 감사합니다.".equals(
						shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()));
		assertEquals("", Prefs.getString(activity, "USER_ID", ""));
		assertFalse(activity.isFinishing());
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		// getLogin with isPlain false sends the hash as given, so this repeats a startup login for
		// the removed account directly against the server.
		assertNotEquals("211", com.alnolia.network.JsonParser.jsonParserObject(GajunaApi.getLogin(MainActivity.mContext,
				email, BlowfishEasyMplus.sha512("pass12"), false, null)).get("code"));
	}
}
