// Stand-in for Naver Maps' tile cache (part of a map renderer that cannot be had here): a base
// layer of type 2, no overlay layers and no tiles, as the renderer that fills it is not here.
package com.nhn.android.maps.opt;

import android.graphics.Bitmap;

import com.nhn.android.maps.maplib.NGPoint;

public class aL {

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

	/** Overlay requests: with no overlay layers, nothing takes them. */
	void a(l tile) {
	}

	void b(l tile) {
	}

	void c(l tile) {
	}

	void d(l tile) {
	}

	/** A blank tile-sized bitmap to compose an overlay into. */
	Bitmap d(int key) {
		return Bitmap.createBitmap(256, 256, l.a);
	}

	/** The type of the tile cached under key, 8 when none is; point gets the tile's position. */
	int a(int key, int requestType, NGPoint point) {
		return 8;
	}

	/** The tile cached under key. */
	l c(int key) {
		return null;
	}
}
