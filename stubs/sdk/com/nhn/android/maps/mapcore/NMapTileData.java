// Stand-in for Naver Maps' tile request (part of a map renderer that cannot be had here): it holds
// the bitmap decoded for it. The requested tile type, the cache key and the URL are the
// renderer's to set, and it is not here: they stay 0, 0 and null.
package com.nhn.android.maps.mapcore;

import android.graphics.Bitmap;

import java.io.InputStream;

public class NMapTileData {

	private Bitmap mBitmap;

	/** The requested tile type. */
	public int a() {
		return 0;
	}

	/** The tile's key in the cache. */
	public int b() {
		return 0;
	}

	public Bitmap c() {
		return mBitmap;
	}

	/** Drops the bitmap no tile took. */
	public void d() {
		mBitmap = null;
	}

	public void a(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	public String getRequestUrl() {
		return null;
	}

	public interface Callback {
		void processData(InputStream inputStream, int mapInfoSequence, NMapTileData tileData, int errCode);
	}
}
