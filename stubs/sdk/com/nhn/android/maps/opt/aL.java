// Stand-in for Naver Maps' tile cache (part of a map renderer that cannot be had here): tiles by
// key, a base layer of type 2 and no overlay layers; overlay requests are only recorded.
package com.nhn.android.maps.opt;

import android.graphics.Bitmap;

import com.nhn.android.maps.maplib.NGPoint;

import java.util.ArrayList;
import java.util.HashMap;

public class aL {

	private final HashMap<Integer, l> mTiles = new HashMap<Integer, l>();
	public final ArrayList<l> overlayRequests = new ArrayList<l>();

	public void put(int key, l tile) {
		mTiles.put(key, tile);
	}

	/** The base layer's tile type. */
	int i() {
		return 2;
	}

	/** The overlay mode; 0 shows the base layer alone. */
	int j() {
		return 0;
	}

	boolean k() {
		return false;
	}

	boolean l() {
		return false;
	}

	boolean m() {
		return false;
	}

	void a(l tile) {
		overlayRequests.add(tile);
	}

	void b(l tile) {
		overlayRequests.add(tile);
	}

	void c(l tile) {
		overlayRequests.add(tile);
	}

	void d(l tile) {
		overlayRequests.add(tile);
	}

	/** A blank tile-sized bitmap to compose an overlay into. */
	Bitmap d(int key) {
		return Bitmap.createBitmap(256, 256, l.a);
	}

	/** The type of the tile cached under key, 8 when none is; point gets the tile's position. */
	int a(int key, int requestType, NGPoint point) {
		l tile = mTiles.get(key);
		if (tile == null) {
			return 8;
		}
		point.x = tile.x;
		point.y = tile.y;
		return requestType;
	}

	l c(int key) {
		return mTiles.get(key);
	}
}
