// Stand-in for Naver Maps' tile sink (part of a map renderer that cannot be had here): it converts
// decoded bitmaps to the tile format; the tiles handed to it are the renderer's to draw.
package com.nhn.android.maps.opt;

import android.graphics.Bitmap;

import com.nhn.android.maps.maplib.NGPoint;

public class be {

	void a(l tile) {
	}

	Bitmap a(Bitmap bitmap, NGPoint point, Bitmap.Config config) {
		return bitmap == null ? null : bitmap.copy(config, false);
	}
}
