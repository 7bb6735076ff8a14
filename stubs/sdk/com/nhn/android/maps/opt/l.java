// Stand-in for Naver Maps' tile (part of a map renderer that cannot be had here): its state: 1
// waiting for the base layer, 2 for the base under an overlay, 3 to 6 for an overlay of that type,
// 7 done, 8 failed. Its bitmap is the renderer's to draw.
package com.nhn.android.maps.opt;

import android.graphics.Bitmap;

public class l {

	static Bitmap.Config a = Bitmap.Config.ARGB_8888;
	static Bitmap.Config b = Bitmap.Config.RGB_565;

	private int state;

	/** Whether overlays keep full colour. */
	static boolean b() {
		return false;
	}

	void a(int state) {
		this.state = state;
	}

	void a(Bitmap bitmap) {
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
