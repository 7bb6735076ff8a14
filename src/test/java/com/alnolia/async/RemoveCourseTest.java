/*
 * Checks RemoveCourse against the server's wish list. Wishes 3 and 4 are added and the first row
 * of page 1 is removed; only course 3 must remain, so that row held course 4. A second removal
 * starts while the network is down and must still empty the list once the network is back.
 */
package com.alnolia.async;

import static org.junit.Assert.assertEquals;

import com.alnolia.gajuna.AppTestBase;
import com.alnolia.gajuna.MainActivity;
import com.alnolia.network.GajunaApi;
import com.alnolia.network.JsonParser;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Hashtable;

public class RemoveCourseTest extends AppTestBase {

	private static ArrayList<Hashtable<String, String>> wishes() {
		String list = JsonParser.getStrValue(GajunaApi.getWishList(MainActivity.mContext, "1", null), "list");
		return JsonParser.jsonParserList(list, "list");
	}

	@Test
	public void removesTheWishOfTheRowItIsGiven() throws Exception {
		launch();
		joinAndLogin();
		GajunaApi.getWishAdd(MainActivity.mContext, "3", null);
		GajunaApi.getWishAdd(MainActivity.mContext, "4", null);
		RemoveCourse remove = new RemoveCourse();
		remove.data = wishes().get(0);
		remove.execute("0");
		waitForToast("삭제되었습니다.");
		assertEquals(1, wishes().size());
		assertEquals("3", wishes().get(0).get("course_idx"));

		RemoveCourse again = new RemoveCourse();
		again.data = wishes().get(0);
		networkDown();
		again.execute("0");
		retryOnline();
		waitFor("wish removed on retry", () -> wishes().isEmpty());
	}
}
