/*
 * Robolectric tests that drive the surrounding tab through its buttons against the stub server,
 * then read the list and detail fragments' fields directly. openList presses the main tab button
 * and then a place-type button, and waits until the list fragment holds the expected number of
 * rows. radius picks a search distance on an open list. openPlace goes one step further and opens
 * one row's detail. The expected counts and titles depend on the places in the stub server's seed
 * around LAT/LNG.
 */
package com.alnolia.fragmentview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.alnolia.adapter.InfoAdapter;
import com.alnolia.gajuna.AppTestBase;
import com.alnolia.gajuna.R;
import com.alnolia.network.JsonParser;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class NearbyTest extends AppTestBase {

	/**
	 * The tab button is looked up from the window's decor view because it sits on the activity,
	 * not inside a fragment; the type button is inside the surrounding fragment's view.
	 */
	private FMTabSurroundingList openList(int typeButton, int places) {
		click(activity.getWindow().getDecorView(), R.id.main_btn_tab_surrounding);
		click(waitForFragment("fm_tab_surrounding").getView(), typeButton);
		FMTabSurroundingList list = waitForFragment("fm_tab_surrounding_list");
		// Waits for an exact size, so a count that is never reached fails after waitFor's 20 s
		// timeout rather than passing on a partial load.
		waitFor(places + " places", () -> list.mListData.size() == places);
		return list;
	}

	/**
	 * Returns one value per row in list order, null where a row lacks the key, so indexOf gives
	 * the adapter position of a row.
	 */
	private static List<String> column(FMTabSurroundingList list, String key) {
		List<String> values = new ArrayList<>();
		for (Hashtable<String, String> row : list.mListData) values.add(row.get(key));
		return values;
	}

	/**
	 * Opens the distance picker from the search button, chooses the distance view id and waits for
	 * the reloaded list to reach the given size.
	 */
	private static void radius(FMTabSurroundingList list, int id, int places) {
		click(list.getView(), R.id.surrounding_btn_search);
		click(list.getView(), id);
		waitFor(places + " places", () -> list.mListData.size() == places);
	}

	@Test
	public void eachTypeListsThePlacesWithinTheRadiusNearestFirst() {
		launch();
		FMTabSurroundingList tour = openList(R.id.surrounding_ll_Tour, 9);
		assertEquals("관광", ((TextView) tour.getView().findViewById(R.id.sTitle_tv_title)).getText().toString());
		// Nearest first: at the default radius 덕수궁 is expected at index 0 of the nine rows.
		assertEquals("덕수궁", tour.mListData.get(0).get("title"));

		// The search button's label changes to the chosen radius, here 5km.
		radius(tour, R.id.surrounding_tv_5km, 5);
		assertEquals("5km", ((TextView) tour.getView().findViewById(R.id.surrounding_btn_search)).getText().toString());
		radius(tour, R.id.surrounding_tv_15km, 10);
		// At 15km the first load holds 10 rows, and selecting the last of them asks for more.
		// Offline makes that request fail, and the error dialog is dismissed.
		offline(() -> tour.lvSurroundingList.setSelection(9));
		// Moving to row 0 and back to row 9 makes the list reach its end again, so the more-rows
		// request is repeated online.
		tour.lvSurroundingList.setSelection(0);
		tour.lvSurroundingList.setSelection(9);
		waitFor("11th place", () -> tour.mListData.size() == 12);

		// A fix far from the seed's places, so even a 10km search is expected to return no rows.
		setLocation(35.1587, 129.1604);
		radius(tour, R.id.surrounding_tv_10km, 0);

		// Restores the default fix before the food and lodging lists are opened.
		setLocation(LAT, LNG);
		assertEquals("음식", ((TextView) openList(R.id.surrounding_ll_food, 3).getView()
				.findViewById(R.id.sTitle_tv_title)).getText().toString());
		assertEquals("숙박", ((TextView) openList(R.id.surrounding_ll_sightseeing, 3).getView()
				.findViewById(R.id.sTitle_tv_title)).getText().toString());
		// A nested empty array inside "item" is expected not to count as a row, so only the one
		// object yields a row.
		assertEquals(1, JsonParser.jsonParserList("{\"item\":[[],{\"title\":\"덕수궁\"}]}", "item").size());
	}

	/**
	 * Finds the row whose contentid matches and clicks it at that position; an absent id would be
	 * passed on as position -1.
	 */
	private FMTabSurroundingListDetail openPlace(int typeButton, int places, String contentId) {
		FMTabSurroundingList list = openList(typeButton, places);
		list.lvSurroundingList.performItemClick(null, column(list, "contentid").indexOf(contentId), 0);
		FMTabSurroundingListDetail detail = waitForFragment("fm_tab_surrounding_detail");
		// The main explanation text being non-empty is what marks the common tab as loaded.
		waitFor("common tab", () -> text(detail, R.id.detail_Tab1_tv_mainExplain).length() > 0);
		return detail;
	}

	private static String text(FMTabSurroundingListDetail detail, int id) {
		return ((TextView) detail.v.findViewById(id)).getText().toString();
	}

	/**
	 * Visibility is judged on the field's parent, the row that holds it, not on the TextView
	 * itself.
	 */
	private static boolean rowShown(FMTabSurroundingListDetail detail, int id) {
		return ((View) detail.v.findViewById(id).getParent()).getVisibility() == View.VISIBLE;
	}

	private static void openTab(FMTabSurroundingListDetail detail, int tab, int filled) {
		click(detail.v, tab);
		waitFor("tab", () -> text(detail, filled).length() > 0);
	}

	@Test
	public void tourPlaceDetailFillsItsTabsAndHidesWhatItLacks() {
		launch();
		// Tour place 1202 has a zipcode but neither phone nor homepage, so only the zipcode row is
		// expected to show.
		FMTabSurroundingListDetail detail = openPlace(R.id.surrounding_ll_Tour, 9, "1202");
		assertTrue(rowShown(detail, R.id.detail_Tab1_tv_zipcode));
		assertTrue(!rowShown(detail, R.id.detail_Tab1_tv_tel) && !rowShown(detail, R.id.detail_Tab1_tv_homepage));

		openTab(detail, R.id.detail_ll_intro, R.id.detail_Tab2_tv_tour_usetime);
		// The intro tab shows only the layout for the place's type: the tour block shows and the
		// food block does not.
		assertTrue(detail.llTour.isShown() && !detail.llFood.isShown());
		assertTrue(!rowShown(detail, R.id.detail_Tab2_tv_tour_heritage1));

		openTab(detail, R.id.detail_ll_info, R.id.detail_Tab3_tv_common_infotext);
		assertTrue(detail.v.findViewById(R.id.detail_ll_tab3_common).isShown());

		click(detail.v, R.id.detail_ll_image);
		// The image tab loads the place's pictures asynchronously; two are expected for this
		// place.
		waitFor("images", () -> detail.ImageDataListst.size() == 2);
	}

	@Test
	public void foodPlaceDetailShowsTheFoodIntro() {
		launch();
		FMTabSurroundingListDetail detail = openPlace(R.id.surrounding_ll_food, 3, "3902");
		assertTrue(!rowShown(detail, R.id.detail_Tab1_tv_homepage));
		openTab(detail, R.id.detail_ll_intro, R.id.detail_Tab2_tv_food_firstmenu);
		assertTrue(detail.llFood.isShown() && !detail.llTour.isShown());
		assertTrue(rowShown(detail, R.id.detail_Tab2_tv_food_reservationfood));
		assertTrue(!rowShown(detail, R.id.detail_Tab2_tv_food_seat));
		openTab(detail, R.id.detail_ll_info, R.id.detail_Tab3_tv_common_infoname);
	}

	@Test
	public void lodgingDetailListsItsRooms() {
		launch();
		FMTabSurroundingListDetail detail = openPlace(R.id.surrounding_ll_sightseeing, 3, "3201");
		openTab(detail, R.id.detail_ll_intro, R.id.detail_Tab2_tv_sightsee_sauna);
		assertTrue(detail.llSight.isShown());
		assertTrue(!rowShown(detail, R.id.detail_Tab2_tv_sightsee_goodstay));
		click(detail.v, R.id.detail_ll_info);
		// For lodging the info tab lists rooms in its own list, and the common info block is
		// hidden.
		waitFor("rooms", () -> detail.HotelList.size() == 2);
		assertTrue(detail.v.findViewById(R.id.detail_lv_tab3_hotel).isShown());
		assertTrue(!detail.v.findViewById(R.id.detail_ll_tab3_common).isShown());

		// Copies the first room without its picture field and puts it at position 0. Row 0 is
		// built first and then passed as convertView for row 1, so the assertions check that a
		// reused row shows the bath and picture rows again for a room that has them.
		Hashtable<String, String> noPicture = new Hashtable<>(detail.HotelList.get(0));
		noPicture.remove("roomimg1");
		InfoAdapter rooms = new InfoAdapter(activity, new ArrayList<>(List.of(noPicture, detail.HotelList.get(1))));
		View row = rooms.getView(1, rooms.getView(0, null, null), null);
		assertEquals(View.VISIBLE, ((View) row.findViewById(R.id.detail_Tab3_tv_tour_roombath).getParent()).getVisibility());
		assertEquals(View.VISIBLE, ((View) row.findViewById(R.id.detail_Tab3_siv_tour_roomimg1).getParent()).getVisibility());
	}
}
