package com.alnolia.ImageDownLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of downloaded bitmaps, keyed by URL and sized in kilobytes.
 */
public class ImageCache {

	private final LruCache<String, Bitmap> mMemoryCache;

	public ImageCache(ImageCacheParams params) {
		mMemoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return Math.max(1, bitmap.getByteCount() / 1024);
			}
		};
	}

	public Bitmap get(String url) {
		return mMemoryCache.get(url);
	}

	public void put(String url, Bitmap bitmap) {
		mMemoryCache.put(url, bitmap);
	}

	public static class ImageCacheParams {
		/** In kilobytes. */
		public int memCacheSize = 1024 * 5;

		/**
		 * uniqueName names a disk cache folder; only the memory cache is kept.
		 */
		public ImageCacheParams(Context context, String uniqueName) {
		}

		/**
		 * Sizes the memory cache as a share of the heap, e.g. 0.5f for half of it.
		 */
		public void setMemCacheSizePercent(Context context, float percent) {
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
		}
	}
}
