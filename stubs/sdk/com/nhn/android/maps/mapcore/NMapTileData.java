// Stand-in for Naver Maps' tile request (part of a map renderer that cannot be had here): the
// requested tile type, the tile's key in the cache, its URL and the bitmap decoded for it.
package com.nhn.android.maps.mapcore;

import android.graphics.Bitmap;

import java.io.InputStream;

public class NMapTileData {

	private final int mRequestType;
	private final int mKey;
	private final String mRequestUrl;
	private Bitmap mBitmap;
	private boolean mDiscarded;

	public NMapTileData(int requestType, int key, String requestUrl) {
		mRequestType = requestType;
		mKey = key;
		mRequestUrl = requestUrl;
	}

	/** The requested tile type. */
	public int a() {
		return mRequestType;
	}

	/** The tile's key in the cache. */
	public int b() {
		return mKey;
	}

	public Bitmap c() {
		return mBitmap;
	}

	/** Drops the bitmap no tile took. */
	public void d() {
		mBitmap = null;
		mDiscarded = true;
	}

	public void a(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	public boolean isDiscarded() {
		return mDiscarded;
	}

	public String getRequestUrl() {
		return mRequestUrl;
	}

	public interface Callback {
		void processData(InputStream inputStream, int mapInfoSequence, NMapTileData tileData, int errCode);
	}
}
