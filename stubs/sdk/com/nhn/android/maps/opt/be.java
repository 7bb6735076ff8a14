// Stand-in for Naver Maps' tile sink (part of a map renderer that cannot be had here): it keeps
// the tiles handed to it for drawing and converts decoded bitmaps to the tile format.
package com.nhn.android.maps.opt;

import android.graphics.Bitmap;

import com.nhn.android.maps.maplib.NGPoint;

import java.util.ArrayList;

public class be {

	public final ArrayList<l> delivered = new ArrayList<l>();

	void a(l tile) {
		delivered.add(tile);
	}

	Bitmap a(Bitmap bitmap, NGPoint point, Bitmap.Config config) {
		return bitmap == null ? null : bitmap.copy(config, false);
	}
}
