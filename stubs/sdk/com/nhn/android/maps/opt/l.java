// Stand-in for Naver Maps' tile (part of a map renderer that cannot be had here): its position,
// its bitmap and its state: 1 waiting for the base layer, 2 for the base under an overlay, 3 to 6
// for an overlay of that type, 7 done, 8 failed.
package com.nhn.android.maps.opt;

import android.graphics.Bitmap;

public class l {

	static Bitmap.Config a = Bitmap.Config.ARGB_8888;
	static Bitmap.Config b = Bitmap.Config.RGB_565;

	public final int x;
	public final int y;
	public int state;
	public Bitmap bitmap;

	public l(int x, int y, int state) {
		this.x = x;
		this.y = y;
		this.state = state;
	}

	/** Whether overlays keep full colour. */
	static boolean b() {
		return false;
	}

	void a(int state) {
		this.state = state;
	}

	void a(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	boolean h() {
		return state == 1;
	}

	boolean i() {
		return state == 2;
	}

	boolean j() {
		return state == 3;
	}

	boolean k() {
		return state == 4;
	}

	boolean l() {
		return state == 5;
	}
}
