// Stand-in for Naver Maps' point type (part of a map renderer that cannot be had here).
package com.nhn.android.maps.maplib;

public class NGPoint {
	public int x;
	public int y;

	public NGPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
