/*
 * Tests the note tab for a logged-in user against the stub server. saveWishTraceAndReview creates
 * wishes, check-ins and reviews through GajunaApi calls made directly. The tests then open the
 * note tab and check the header counts, the ten-row pages that load on scroll, deletes confirmed
 * through a dialog, and profile edits. holdTasks and runTasks hold async server calls, so a test
 * can tap before any reply arrives. Server state is checked afterwards by calling GajunaApi again
 * and parsing the result with JsonParser.
 */
package com.alnolia.fragmentview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnolia.gajuna.AppTestBase;
import com.alnolia.gajuna.MainActivity;
import com.alnolia.gajuna.R;
import com.alnolia.gajuna.utils.Prefs;
import com.alnolia.network.GajunaApi;
import com.alnolia.network.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.imageio.ImageIO;

public class NoteTest extends AppTestBase {

	/** Wishes, check-ins (traces) and reviews for courses 1..count, made through the app's calls. */
	private static void saveWishTraceAndReview(int count) {
		// Course ids run from 1 to count. Each course gets one wish, one check-in at the first
		// spot in its spot list and one review whose content is "리뷰 " plus the id, e.g. "리뷰 3".
		for (int course = 1; course <= count; course++) {
			String idx = String.valueOf(course);
			GajunaApi.getWishAdd(MainActivity.mContext, idx, null);
			String spots = JsonParser.getStrValue(GajunaApi.getSpotList(MainActivity.mContext, idx, null), "list");
			// get(0) requires the seed to have at least one spot for every course used, or this
			// throws.
			String spot = JsonParser.jsonParserList(spots, "list").get(0).get("spot_idx");
			GajunaApi.getSpotCheckin(MainActivity.mContext, idx, spot, null);
			GajunaApi.getReviewWrite(MainActivity.mContext, idx, "6", "리뷰 " + course, null);
		}
	}

	/**
	 * Waits for the header data, the wish count and the user name, so later reads of the header
	 * fields see loaded values.
	 */
	private FMTabNote openNote() {
		click(activity.getWindow().getDecorView(), R.id.main_btn_tab_note);
		FMTabNote note = waitForFragment("fm_tab_note");
		waitFor("note header", () -> note.htNoteData != null && note.tvHereNum.getText().length() > 0
				&& note.tvUserName.length() > 0);
		return note;
	}

	private static List<String> column(List<Hashtable<String, String>> rows, String key) {
		List<String> values = new ArrayList<>();
		for (Hashtable<String, String> row : rows) values.add(row.get(key));
		return values;
	}

	@Test
	public void noteShowsTheCountsAndEachTabPages() throws Exception {
		launch();
		// Eleven of each is one more than a page of ten, so every list needs a second page.
		String email = joinAndLogin();
		saveWishTraceAndReview(11);
		// the first tab is tapped while the note is still loading
		List<Runnable> loading = holdTasks();
		click(activity.getWindow().getDecorView(), R.id.main_btn_tab_note);
		FMTabNote note = waitForFragment("fm_tab_note");
		click(note.getView(), R.id.note_ll_HereGo);
		runTasks(loading);
		// The header count is taken from the server totals (11), while the list holds only the
		// first page of 10, newest course first.
		waitFor("note", () -> "11".equals(note.tvHereNum.getText().toString()) && note.lvHere.getChildCount() > 0);
		assertEquals("11", note.tvFootNum.getText().toString());
		assertEquals("11", note.tvReviewNum.getText().toString());
		assertEquals(10, note.HereGoData.size());
		assertEquals("11", note.HereGoData.get(0).get("course_idx"));
		// With USER_ID emptied, scrolling to the last row asks for login instead of loading page
		// 2. USER_ID is then restored and the list is scrolled away and back, so the paging
		// request fires again.
		Prefs.putString(MainActivity.mContext, "USER_ID", "");
		note.lvHere.setSelection(9);
		waitForToast("로그인이 필요합니다.");
		Prefs.putString(MainActivity.mContext, "USER_ID", email);
		note.lvHere.setSelection(0);
		note.lvHere.setSelection(9);
		waitFor("wish page 2", () -> note.HereGoData.size() == 11);

		click(note.getView(), R.id.note_ll_Trace);
		waitFor("traces", () -> note.TraceData.size() == 10);
		assertTrue(note.lvTrace.isShown());
		note.lvTrace.setSelection(9);
		waitFor("trace page 2", () -> note.TraceData.size() == 11);
		// Every trace row is expected to carry a non-empty trace_idx.
		assertTrue(column(note.TraceData, "trace_idx").stream().allMatch(s -> s != null && !s.isEmpty()));

		click(note.getView(), R.id.note_ll_Review);
		waitFor("reviews", () -> note.ReviewData.size() == 10);
		note.lvReview.setSelection(9);
		waitFor("review page 2", () -> note.ReviewData.size() == 11);
		// After paging, the newest review, course 11, is still expected at index 0.
		assertEquals("리뷰 11", note.ReviewData.get(0).get("content"));

		// Tapping a review opens the course detail for that review's course, here course 11.
		note.lvReview.performItemClick(null, 0, 0);
		FMTabCourseListDetail detail = waitForFragment("fm_tab_course_detail");
		assertEquals("11", detail.course_idx);
	}

	@Test
	public void deletesRemoveTheRowAndLowerTheCount() throws Exception {
		launch();
		joinAndLogin();
		saveWishTraceAndReview(2);
		FMTabNote note = openNote();

		// getView(0, null, list) builds a fresh row bound to row 0, the newest (course 2). Its
		// delete button raises a confirm dialog, and deleteRow presses OK. Course 1 should remain.
		deleteRow(note.mHereAdapter.getView(0, null, note.lvHere), R.id.course_ll_delete);
		waitFor("wish deleted", () -> note.HereGoData.size() == 1 && "1".equals(note.tvHereNum.getText().toString()));
		assertEquals("1", note.HereGoData.get(0).get("course_idx"));

		click(note.getView(), R.id.note_ll_Trace);
		waitFor("traces", () -> note.TraceData.size() == 2);
		deleteRow(note.mTraceAdapter.getView(0, null, note.lvTrace), R.id.course_ll_delete);
		waitFor("trace deleted", () -> note.TraceData.size() == 1 && "1".equals(note.tvFootNum.getText().toString()));

		click(note.getView(), R.id.note_ll_Review);
		waitFor("reviews", () -> note.ReviewData.size() == 2);
		deleteRow(note.mReviewAdapter.getView(0, null, note.lvReview), R.id.review_ll_deleteArea);
		waitFor("review deleted", () -> note.ReviewData.size() == 1 && "1".equals(note.tvReviewNum.getText().toString()));
		assertEquals("리뷰가 삭제되었습니다.", ShadowToast.getTextOfLatestToast());

		// The server's own counts must drop to 1 as well, not just the screen.
		String after = GajunaApi.getNote(MainActivity.mContext, null);
		Hashtable<String, String> header = JsonParser.jsonParserObject(after);
		assertEquals("1", header.get("wish_cnt"));
		assertEquals("1", header.get("trace_cnt"));
		assertEquals("1", header.get("review_cnt"));
	}

	@Test
	public void twoDeletesInFlightRemoveTheRowsTapped() throws Exception {
		launch();
		joinAndLogin();
		saveWishTraceAndReview(3);
		FMTabNote note = openNote();
		click(note.getView(), R.id.note_ll_Review);
		waitFor("reviews", () -> note.ReviewData.size() == 3);
		// Both deletes are tapped before either call runs. Rows 0 and 1 hold reviews 3 and 2, so
		// the check is that each reply removes the row it was tapped for, not whatever row sits at
		// that index when the reply arrives.
		List<Runnable> deletes = holdTasks();
		deleteRow(note.mReviewAdapter.getView(0, null, note.lvReview), R.id.review_ll_deleteArea);
		deleteRow(note.mReviewAdapter.getView(1, null, note.lvReview), R.id.review_ll_deleteArea);
		runTasks(deletes);
		assertEquals(List.of("리뷰 1"), column(note.ReviewData, "content"));
		String mine = JsonParser.getStrValue(GajunaApi.getMyReviewList(MainActivity.mContext, "1", null), "list");
		assertEquals(List.of("리뷰 1"), column(JsonParser.jsonParserList(mine, "list"), "content"));
	}

	/**
	 * Clicks the row's delete control and confirms with the dialog's positive button.
	 */
	private static void deleteRow(View row, int deleteId) {
		click(row, deleteId);
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void profileSavesNicknameAndPictureIntoTheNoteHeader() throws Exception {
		launch();
		String email = joinAndLogin();
		FMTabNote note = openNote();
		click(note.getView(), R.id.note_btn_userLink);
		FMProfile profile = waitForFragment("fm_profile");
		View v = profile.getView();
		waitFor("nickname", () -> profile.etNickName.length() > 0);
		assertEquals(email, ((TextView) v.findViewById(R.id.profile_tv_email)).getText().toString());
		assertEquals(note.tvUserName.getText().toString(), profile.etNickName.getText().toString());

		// A one-character nickname is rejected with the length toast, and the profile stays open.
		type(v, R.id.profile_et_nickName, "가");
		click(v, R.id.sTitle_btn_done);
		assertEquals("닉네임을 정확히 입력해주세요.(영문/한글 2자 이상 8자 이내)", ShadowToast.getTextOfLatestToast());

		// Picking a picture starts an ACTION_PICK activity. A 320x200 PNG is served for the
		// returned content URI, and the profile keeps the aspect ratio when it scales the image:
		// 320/200 = 1.6 = 256/160.
		click(v, R.id.profile_ll_userPicture);
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picture = Uri.parse("content://media/external/images/media/7");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB), "png", png);
		shadowOf(activity.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		assertEquals(256, profile.mPicture.getWidth());
		assertEquals(160, profile.mPicture.getHeight());

		type(v, R.id.profile_et_nickName, "새닉네임");
		click(v, R.id.sTitle_btn_done);
		// A valid save closes the profile. The note header then shows the new nickname and the
		// very same Bitmap object, and the server stores a profile path under /pic/profile/.
		waitFor("profile saved", () -> fragment("fm_profile") == null);
		assertEquals("새닉네임", note.tvUserName.getText().toString());
		assertSame(profile.mPicture, ((BitmapDrawable) ((ImageView) note.ivUserPic).getDrawable()).getBitmap());
		Hashtable<String, String> header = JsonParser.jsonParserObject(GajunaApi.getNote(MainActivity.mContext, null));
		assertEquals("새닉네임", header.get("nickname"));
		assertTrue(header.get("profile").contains("/pic/profile/"));
	}
}
