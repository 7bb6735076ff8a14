/*
 * Exercises the course tab against the server: search by region, detail areas, duration and
 * themes; paging and sorting the results; the detail screen with its wish toggle; the spot cards
 * with check-in and the completion popup; reviews; and sharing. Screens are reached by taps and
 * found by fragment tag, and the waits poll until replies land in each fragment's list fields.
 * Expected titles, counts and indexes rest on the server's course data for 서울 and 제주.
 */
package com.alnolia.fragmentview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alnolia.gajuna.AppTestBase;
import com.alnolia.gajuna.MainActivity;
import com.alnolia.gajuna.R;
import com.alnolia.gajuna.utils.Constants;
import com.alnolia.network.GajunaApi;
import com.alnolia.wiget.PagerContainer;
import com.nhn.android.mapviewer.NMapViewer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

public class CourseTest extends AppTestBase {

	private View courseTab() {
		return waitForFragment("fm_tab_course").getView();
	}

	/**
	 * Waits for a showing alert dialog, then picks the entry by its text rather than its position.
	 */
	private static void pickItem(String item) {
		waitFor("list " + item, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		dialog.clickOnItem(Arrays.asList(dialog.getItems()).indexOf(item));
	}

	private void pickRegion(String region) {
		click(courseTab(), R.id.course_tv_area);
		pickItem(region);
	}

	/** Searches with the form as it stands and waits for the first page or the empty toast. */
	private FMTabCourseList search() {
		// The reset means only this search's outcome ends the wait: either page 1 arriving or,
		// when nothing matches, the toast.
		ShadowToast.reset();
		click(courseTab(), R.id.course_btn_search);
		FMTabCourseList list = waitForFragment("fm_tab_course_list");
		waitFor("courses", () -> !list.mListData.isEmpty() || ShadowToast.getTextOfLatestToast() != null);
		return list;
	}

	/**
	 * Reads any integer column named by key; a row without that column makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	private static List<Integer> courseIdx(List<Hashtable<String, String>> rows, String key) {
		List<Integer> values = new ArrayList<>();
		for (Hashtable<String, String> row : rows) values.add(Integer.valueOf(row.get(key)));
		return values;
	}

	@Test
	public void searchByRegionAreasDurationAndThemesListsTheMatchingCoursesWithTheirPictures() {
		launch();
		pickRegion("서울");
		// The detail-area list needs 서울's five areas loaded before it opens.
		waitFor("detail areas", () -> MainActivity.sidoDetailList.size() == 5);
		click(courseTab(), R.id.course_tv_detail_area);
		ShadowAlertDialog areas = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// With two areas checked, the label shows one name and the count of the others, here "외 1
		// 건".
		areas.clickOnItem(1);
		areas.clickOnItem(2);
		pressDialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
		assertEquals("종로구 외 1 건", ((TextView) courseTab().findViewById(R.id.course_tv_detail_area)).getText().toString());
		click(courseTab(), R.id.course_tv_patten);
		pickItem("반나절");
		click(courseTab(), R.id.course_iv_theme3);

		FMTabCourseList list = search();
		// The list is sorted first, so this checks only which courses match, not their order.
		assertEquals(Arrays.asList(1, 2, 4, 6, 7), sorted(courseIdx(list.mListData, "course_idx")));
		assertEquals("자연,문화 & 역사",
				((TextView) list.getView().findViewById(R.id.courselist_tv_theme)).getText().toString());
		View row = list.mAdapter.getView(0, null, list.lvCourseList);
		Hashtable<String, String> first = list.mListData.get(0);
		assertEquals(first.get("title"), ((TextView) row.findViewById(R.id.course_tv_title)).getText().toString());
		// The text is distance, "km " and ConvertMinuteToTime(reqtime): distance 2.8 with reqtime
		// 180 gives 180/60 = 3, remainder 0, so "2.8km 3시간".
		assertEquals(first.get("distance") + "km " + com.alnolia.gajuna.utils.Utils.ConvertMinuteToTime(
				Integer.parseInt(first.get("reqtime"))),
				((TextView) row.findViewById(R.id.course_tv_distance_time)).getText().toString());
		ImageView picture = (ImageView) row.findViewById(R.id.course_riv_picture);
		// The picture arrives after the row is built, so the wait is for a bitmap 160 pixels wide.
		waitFor("picture", () -> picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 160);
	}

	private static List<Integer> sorted(List<Integer> values) {
		// Sorts a copy, so a caller can compare a list with its own sorted form, as the reqtime
		// check does.
		List<Integer> copy = new ArrayList<>(values);
		copy.sort(null);
		return copy;
	}

	@Test
	public void themesKeepOneSelectedAndAnEmptySearchSaysSo() {
		launch();
		View tab = courseTab();
		// Tapping themes 2, 3 and 1 must leave theme 1 selected, and a search with no region stops
		// at the region toast.
		click(tab, R.id.course_iv_theme2);
		click(tab, R.id.course_iv_theme3);
		click(tab, R.id.course_iv_theme1);
		assertTrue(tab.findViewById(R.id.course_iv_theme1).isSelected());
		assertRegionRequired(tab);

		// Picking 제주 must leave the detail-area label empty; with 반나절, no course matches.
		pickRegion("제주");
		assertEquals("", ((TextView) tab.findViewById(R.id.course_tv_detail_area)).getText().toString());
		click(tab, R.id.course_tv_patten);
		pickItem("반나절");
		FMTabCourseList list = search();
		assertEquals("검색 결과가 없습니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(list.mListData.isEmpty());
	}

	@Test
	public void aListOpenWhenTheScreenIsRecreatedClosesAndOpensAgain() {
		launch();
		click(courseTab(), R.id.course_tv_area);
		waitFor("list", () -> fragment("dialog") != null);
		// recreate() destroys the old activity and returns the new one, so the field is replaced;
		// the list tagged "dialog" must not come back, and the region picker must still work.
		activity = controller.recreate().get();
		waitFor("list closed", () -> fragment("dialog") == null && fragment("fm_tab_course") != null);
		pickRegion("서울");
		waitFor("detail areas", () -> MainActivity.sidoDetailList.size() == 5);
	}

	private static void assertRegionRequired(View tab) {
		click(tab, R.id.course_btn_search);
		assertEquals("지역을 선택해주세요.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void listPagesOnScrollAndEachSortRestartsAtPageOne() {
		launch();
		pickRegion("서울");
		FMTabCourseList list = search();
		// 서울 gives 10 rows on page 1 and 2 on page 2.
		assertEquals(10, list.mListData.size());
		// The first scroll to the end happens offline; scrolling to the top and back to row 9 must
		// still load page 2 once online.
		offline(() -> list.lvCourseList.setSelection(9));
		list.lvCourseList.setSelection(0);
		list.lvCourseList.setSelection(9);
		waitFor("page 2", () -> list.mListData.size() == 12);

		// course_tv_15km orders by reqtime ascending and relabels the sort button "시간순";
		// course_tv_10km orders by course_idx descending; course_tv_5km orders by review_cnt,
		// never increasing.
		sortBy(list, R.id.course_tv_15km);
		List<Integer> reqtimes = courseIdx(list.mListData, "reqtime");
		assertEquals(sorted(reqtimes), reqtimes);
		assertEquals("시간순", ((TextView) list.getView().findViewById(R.id.course_btn_search)).getText().toString());

		sortBy(list, R.id.course_tv_10km);
		assertEquals(Arrays.asList(12, 11, 10, 9, 8, 7, 6, 5, 4, 3), courseIdx(list.mListData, "course_idx"));

		sortBy(list, R.id.course_tv_5km);
		List<Integer> reviews = courseIdx(list.mListData, "review_cnt");
		for (int i = 1; i < reviews.size(); i++) assertTrue(reviews.get(i - 1) >= reviews.get(i));
	}

	private static void sortBy(FMTabCourseList list, int id) {
		// On the list screen, course_btn_search opens the sort choices. page must be 1 right after
		// the tap, and exactly 10 rows shows that page 1 replaced the 12 rows rather than adding
		// to them.
		click(list.getView(), R.id.course_btn_search);
		click(list.getView(), id);
		assertEquals(1, list.page);
		waitFor("sorted", () -> list.mListData.size() == 10);
	}

	/** Searches 서울 and opens the course with course_idx from the list. */
	private FMTabCourseListDetail openCourse(int courseIdx) {
		// Page 2 is loaded so that all 12 courses can be clicked; the tip text filling in marks
		// the detail reply as arrived.
		click(activity.getWindow().getDecorView(), R.id.main_btn_tab_course);
		pickRegion("서울");
		FMTabCourseList list = search();
		list.lvCourseList.setSelection(9);
		waitFor("page 2", () -> list.mListData.size() == 12);
		int position = courseIdx(list.mListData, "course_idx").indexOf(courseIdx);
		list.lvCourseList.performItemClick(null, position, 0);
		FMTabCourseListDetail detail = waitForFragment("fm_tab_course_detail");
		waitFor("detail", () -> ((TextView) detail.getView().findViewById(R.id.courseDetail_tv_Tip)).length() > 0);
		return detail;
	}

	@Test
	public void detailShowsTheCourseAndLikeTogglesTheWish() throws Exception {
		launch();
		FMTabCourseListDetail detail = openCourse(1);
		View v = detail.getView();
		assertEquals("경복궁과 북촌 한옥길", ((TextView) v.findViewById(R.id.sTitle_tv_title)).getText().toString());
		assertEquals("경복궁과 북촌 한옥길까지 1.5km",
				((TextView) v.findViewById(R.id.courseDetail_tv_title_distance)).getText().toString());
		assertEquals("3 stops , 2.8km, 3시간소요",
				((TextView) v.findViewById(R.id.courseDetail_tv_courseSimpleInfo)).getText().toString());

		// Logged out, like opens fm_login and mSaveYN stays "N"; logged in, each tap flips it with
		// its toast. The last tap is made offline and must still end at "Y" after retryOnline.
		click(v, R.id.courseDetail_btn_like);
		waitForFragment("fm_login");
		assertEquals("N", detail.mSaveYN);
		activity.onBackPressed();

		joinAndLogin();
		click(v, R.id.courseDetail_btn_like);
		waitForToast("여기갈래에 저장되었습니다.");
		assertEquals("Y", detail.mSaveYN);
		click(v, R.id.courseDetail_btn_like);
		waitForToast("여기갈래에서 삭제되었습니다.");
		assertEquals("N", detail.mSaveYN);
		networkDown();
		click(v, R.id.courseDetail_btn_like);
		retryOnline();
		waitForToast("여기갈래에 저장되었습니다.");
		assertEquals("Y", detail.mSaveYN);
	}

	private FMTabCourseListDetailStep2 startCourse(int courseIdx) throws Exception {
		// Logs in first, then starts the course and waits for the spot rows of step 2.
		joinAndLogin();
		click(openCourse(courseIdx).getView(), R.id.courseDetail_btn_start);
		FMTabCourseListDetailStep2 step2 = waitForFragment("fm_tab_course_detail_step2");
		waitFor("spots", () -> !step2.mListData.isEmpty());
		return step2;
	}

	private static View card(FMTabCourseListDetailStep2 step2, int position) {
		// ViewPager keeps only the pages near the current item as children, in no set order, so
		// the card is made current and then found by its title; if nothing matches, the failure
		// names the title.
		ViewPager pager = ((PagerContainer) step2.getView().findViewById(R.id.pager_container)).getViewPager();
		pager.setCurrentItem(position);
		String title = step2.mListData.get(position).get("title");
		for (int i = 0; i < pager.getChildCount(); i++) {
			View card = pager.getChildAt(i);
			if (title.equals(((TextView) card.findViewById(R.id.spot_tv_name)).getText().toString())) return card;
		}
		throw new AssertionError("no card " + title);
	}

	private static void checkIn(FMTabCourseListDetailStep2 step2, int position, String toast) {
		// toast is null when the tap ends some other way, as with the last check-in of a course,
		// which opens the share popup.
		ShadowToast.reset();
		click(card(step2, position), R.id.spot_iv_overlay);
		if (toast != null) waitForToast(toast);
	}

	@Test
	public void spotsShowAndCheckInCompletesTheCourse() throws Exception {
		launch();
		FMTabCourseListDetailStep2 step2 = startCourse(1);
		View v = step2.getView();
		assertEquals("경복궁", ((TextView) v.findViewById(R.id.courseDetail_tv_subTitle)).getText().toString());
		assertTrue(v.findViewById(R.id.courseDetail_ll_holiday).getVisibility() == View.VISIBLE);
		// The info under the cards follows the current card: moving to 북촌한옥마을 hides the phone row
		// and the holiday row that 경복궁 showed.
		card(step2, 2);
		assertEquals("북촌한옥마을", ((TextView) v.findViewById(R.id.courseDetail_tv_subTitle)).getText().toString());
		assertEquals(View.GONE, v.findViewById(R.id.courseDetail_ll_callNum).getVisibility());
		assertEquals(View.GONE, v.findViewById(R.id.courseDetail_ll_holiday).getVisibility());
		// The image and text tabs show one panel at a time; this spot's gallery holds 2 pictures.
		click(v, R.id.courseDetail_rl_image);
		assertTrue(v.findViewById(R.id.courseDetail_rl_imageContent).isShown());
		assertFalse(v.findViewById(R.id.courseDetail_ll_textContent).isShown());
		assertEquals(2, ((ViewPager) v.findViewById(R.id.courseDetail_vp_gallay)).getAdapter().getCount());
		click(v, R.id.courseDetail_rl_text);
		assertTrue(v.findViewById(R.id.courseDetail_ll_textContent).isShown());

		// A second tap cancels a check-in, so checkin_yn goes Y, N, Y. With spots 0 and 1 checked
		// there is no popup; checking spot 2, the last one, completes the course and opens
		// fm_share_popup.
		checkIn(step2, 0, "체크인 되었습니다.");
		assertEquals("Y", step2.mListData.get(0).get("checkin_yn"));
		checkIn(step2, 0, "체크인이 취소되었습니다.");
		assertEquals("N", step2.mListData.get(0).get("checkin_yn"));
		checkIn(step2, 0, "체크인 되었습니다.");
		checkIn(step2, 1, "체크인 되었습니다.");
		assertNull(fragment("fm_share_popup"));
		checkIn(step2, 2, null);
		FMSharePopup popup = waitForFragment("fm_share_popup");
		assertEquals("경복궁과 북촌 한옥길", ((TextView) popup.getView().findViewById(R.id.popup_tv_title)).getText().toString());
		assertEquals("Y", step2.mListData.get(2).get("checkin_yn"));
	}

	@Test
	public void routeAndMapButtonsStartTheirScreens() throws Exception {
		launch();
		FMTabCourseListDetailStep2 step2 = startCourse(2);
		// The card's bus button opens URL_NAVER_ROAD_SEARCH in a VIEW intent; the map button
		// starts NMapViewer with the title and the spots, here 104 and 105.
		click(card(step2, 0), R.id.spot_ll_BusR);
		Intent route = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, route.getAction());
		assertEquals(Constants.URL_NAVER_ROAD_SEARCH, route.getDataString());

		click(step2.getView(), R.id.courseDetail_btn_map);
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(NMapViewer.class.getName(), map.getComponent().getClassName());
		assertEquals("창덕궁 후원과 창경궁 산책", map.getStringExtra("title"));
		List<Hashtable<String, String>> spots = (List<Hashtable<String, String>>) map.getSerializableExtra("data");
		assertEquals(Arrays.asList(104, 105), courseIdx(spots, "spot_idx"));
	}

	@Test
	public void completionPopupLikesSharesAndCloses() throws Exception {
		launch();
		FMTabCourseListDetailStep2 step2 = startCourse(12);
		// Course 12's first check-in is made offline; after retryOnline, exactly one toast must
		// have shown since the reset in checkIn. Checking spot 1 then completes the course.
		networkDown();
		checkIn(step2, 0, null);
		retryOnline();
		waitForToast("체크인 되었습니다.");
		assertEquals(1, ShadowToast.shownToastCount());
		checkIn(step2, 1, null);
		FMSharePopup popup = waitForFragment("fm_share_popup");
		View v = popup.getView();
		assertEquals("N", popup.mSaveYN);
		// Like in the popup saves the wish and swaps the button background to ic_saved.
		click(v, R.id.popup_ll_like);
		waitForToast("여기갈래에 저장되었습니다.");
		assertEquals("Y", popup.mSaveYN);
		assertEquals(R.drawable.ic_saved, shadowOf(((android.widget.ImageView) v.findViewById(R.id.sharepopup_btn_like))
				.getBackground()).getCreatedFromResId());

		click(v, R.id.popup_ll_share);
		FMShare share = waitForFragment("fm_share");
		assertEquals("석촌호수와 롯데월드타워", share.title);
		activity.onBackPressed();
		waitFor("share closed", () -> fragment("fm_share") == null);
		// Closing the popup leaves step 2 on screen.
		click(v, R.id.popup_btn_close);
		waitFor("popup closed", () -> fragment("fm_share_popup") == null);
		assertFalse(fragment("fm_tab_course_detail_step2") == null);
	}

	@Test
	public void reviewsListPageAndWrite() throws Exception {
		launch();
		joinAndLogin();
		// Eleven reviews for course 11, one more than a page, go straight to the server, so the
		// list shows 10 and the count reads 11.
		for (int i = 0; i < 11; i++) {
			GajunaApi.getReviewWrite(MainActivity.mContext, "11", "8", "리뷰 " + i, null);
		}
		FMTabCourseListDetail detail11 = openCourse(11);
		click(detail11.getView(), R.id.courseDetail_btn_review);
		FMReview reviews = waitForFragment("fm_review");
		waitFor("reviews", () -> reviews.mListData.size() == 10);
		assertEquals("11", ((TextView) reviews.getView().findViewById(R.id.review_tv_num)).getText().toString());
		// a review written while the first page shows reloads the list from page 1
		click(reviews.getView(), R.id.sTitle_btn_done);
		View write11 = waitForFragment("fm_review_write").getView();
		type(write11, R.id.review_et_content, "새 리뷰");
		write11.findViewById(R.id.sTitle_btn_done).performClick();
		// The order matters: the write screen closes, the review list finishes a layout pass, and
		// only then does what holdTasks kept run; afterwards page 1 holds 10 rows with the new
		// review first, and the count reads 12.
		List<Runnable> reload = holdTasks();
		waitFor("written", () -> fragment("fm_review_write") == null);
		reviews.getView().findViewById(R.id.review_lv_review).requestLayout();
		waitFor("laid out", () -> !reviews.getView().isLayoutRequested());
		runTasks(reload);
		waitFor("refreshed", () -> reviews.mListData.size() == 10
				&& "12".equals(((TextView) reviews.getView().findViewById(R.id.review_tv_num)).getText().toString()));
		assertEquals("새 리뷰", reviews.mListData.get(0).get("content"));
		((ListView) reviews.getView().findViewById(R.id.review_lv_review)).setSelection(9);
		// Page 2 adds the other 2 of the 12 reviews.
		waitFor("page 2", () -> reviews.mListData.size() == 12);
		activity.onBackPressed();
		waitFor("reviews closed", () -> fragment("fm_review") == null);
		activity.onBackPressed();

		FMTabCourseListDetail detail9 = openCourse(9);
		click(detail9.getView(), R.id.courseDetail_btn_review);
		FMReview review9 = waitForFragment("fm_review");
		click(review9.getView(), R.id.sTitle_btn_done);
		View write = waitForFragment("fm_review_write").getView();
		ShadowToast.reset();
		// An empty review is refused on the screen; with content and 3.5 stars, course 9's list
		// reloads to its one review and the count reads 1.
		click(write, R.id.sTitle_btn_done);
		assertEquals("내용을 입력해주세요.", ShadowToast.getTextOfLatestToast());
		((RatingBar) write.findViewById(R.id.review_rb_star)).setRating(3.5f);
		type(write, R.id.review_et_content, "한옥 골목이 예뻐요");
		click(write, R.id.sTitle_btn_done);
		waitFor("written", () -> fragment("fm_review_write") == null && review9.mListData.size() == 1);
		assertEquals("리뷰가 등록되었습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals("한옥 골목이 예뻐요", review9.mListData.get(0).get("content"));
		assertEquals("1", ((TextView) review9.getView().findViewById(R.id.review_tv_num)).getText().toString());
	}

	@Test
	public void shareNeedsLoginThenPostsOrOpensEachService() throws Exception {
		launch();
		// The Facebook session is ended first; the share below is expected to leave a valid
		// session again.
		MainActivity.mAsyncRunner.logout(activity, (response, state) -> { });
		FMTabCourseListDetail detail = openCourse(3);
		click(detail.getView(), R.id.courseDetail_btn_share);
		// Sharing while logged out of the app opens fm_login first.
		waitForFragment("fm_login");
		activity.onBackPressed();
		joinAndLogin();
		click(detail.getView(), R.id.courseDetail_btn_share);
		View share = waitForFragment("fm_share").getView();
		assertEquals("인사동 전통문화 체험", ((TextView) share.findViewById(R.id.sTitle_tv_title)).getText().toString());
		assertEquals(Constants.GAJUNA_URL, ((TextView) share.findViewById(R.id.share_tv_link)).getText().toString());

		click(share, R.id.share_btn_facebook);
		assertTrue(MainActivity.mFacebook.isSessionValid());
		assertEquals("페이스북에 공유되었습니다.", ShadowToast.getTextOfLatestToast());

		click(share, R.id.share_btn_twitter);
		// Twitter gets one text parameter made of the title, a space and GAJUNA_URL; KakaoStory
		// gets the title and the link as separate text and url parameters.
		Intent twitter = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, twitter.getAction());
		assertEquals("twitter.com", twitter.getData().getHost());
		assertEquals("인사동 전통문화 체험 " + Constants.GAJUNA_URL, twitter.getData().getQueryParameter("text"));

		click(share, R.id.share_btn_kakaostory);
		Intent kakao = shadowOf(activity).getNextStartedActivity();
		assertEquals("story.kakao.com", kakao.getData().getHost());
		assertEquals(Constants.GAJUNA_URL, kakao.getData().getQueryParameter("url"));
		assertEquals("인사동 전통문화 체험", kakao.getData().getQueryParameter("text"));
	}
}
