// Stand-in for Naver Maps' null check helper (part of a map renderer that cannot be had here).
package com.nhn.android.maps.opt;

class o {
	static boolean a(Object object) {
		return object != null;
	}
}
