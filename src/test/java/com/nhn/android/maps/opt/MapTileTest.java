package com.nhn.android.maps.opt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nhn.android.maps.mapcore.NMapTileData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class MapTileTest {

	@Test
	public void aDecodedTileGoesToTheTileWaitingForItAndIsDroppedOtherwise() throws Exception {
		aL cache = new aL();
		be sink = new be();
		l waiting = new l(3, 5, 1);
		l done = new l(3, 6, 7);
		cache.put(42, waiting);
		cache.put(43, done);
		S handler = new S(cache, sink);

		NMapTileData tile = new NMapTileData(2, 42, "http://127.0.0.1/tiles/42.png");
		handler.processData(new FileInputStream("src/main/res/drawable/default_thumb.png"), 0, tile, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, sink.delivered.size());
		assertSame(waiting, sink.delivered.get(0));
		assertEquals(7, waiting.state);
		assertEquals(120, waiting.bitmap.getWidth());
		assertFalse(tile.isDiscarded());

		NMapTileData late = new NMapTileData(2, 43, "http://127.0.0.1/tiles/43.png");
		handler.processData(new FileInputStream("src/main/res/drawable/default_thumb.png"), 0, late, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, sink.delivered.size());
		assertTrue(late.isDiscarded());
	}
}
