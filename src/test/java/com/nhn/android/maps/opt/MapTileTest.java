/*
 * Feeds a PNG stream to an S built over a cache and a sink. Key 42 maps to a tile in state 1, so
 * the sink should get that tile once and the request should keep a decoded bitmap 120 pixels wide.
 * Key 43 maps to a tile in state 7, so nothing should be drawn and the request's bitmap should end
 * null.
 */
package com.nhn.android.maps.opt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nhn.android.maps.mapcore.NMapTileData;
import com.nhn.android.maps.maplib.NGPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapTileTest {

	/** A base-layer tile request for the tile cached under key, as the renderer makes it. */
	private static NMapTileData baseTile(int key) {
		return new NMapTileData() {
			@Override
			public int a() {
				// Type 2 matches aL.i(), the base layer's type.
				return 2;
			}

			@Override
			public int b() {
				return key;
			}
		};
	}

	@Test
	public void aDecodedTileGoesToTheTileWaitingForItAndIsDroppedOtherwise() throws Exception {
		l waiting = new l(), done = new l();
		waiting.a(1);
		done.a(7);
		aL cache = new aL() {
			@Override
			int a(int key, int requestType, NGPoint point) {
				// Echoing the requested type makes the cached type match; aL's own a() returns 8.
				return requestType;
			}

			@Override
			l c(int key) {
				return key == 42 ? waiting : done;
			}
		};
		List<l> drawn = new ArrayList<>();
		S handler = new S(cache, new be() {
			@Override
			void a(l tile) {
				drawn.add(tile);
			}
		});

		NMapTileData tile = baseTile(42);
		handler.processData(new FileInputStream("src/main/res/drawable/default_thumb.png"), 0, tile, 0);
		// Runs what was posted to the main looper, so the assertions see the delivered result.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(waiting), drawn);
		assertFalse(waiting.h());
		assertEquals(120, tile.c().getWidth());

		NMapTileData late = baseTile(43);
		handler.processData(new FileInputStream("src/main/res/drawable/default_thumb.png"), 0, late, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(waiting), drawn);
		// The bitmap decoded for the request with no waiting tile is cleared from the request.
		assertNull(late.c());
	}
}
