/*
 * Holds process-wide static state: image-loading objects, push, login and guard flags, and a
 * handle to the Application itself. The constructor stores the instance that getInstance returns.
 * onCreate builds the shared ImageFetcher and its cache settings once, then creates a fresh
 * ImageDownloader. setManager attaches the image cache through a FragmentManager and depends on
 * onCreate having run first.
 */
package com.alnolia.gajuna;

import android.app.Application;
import android.support.v4.app.FragmentManager;

import com.alnolia.ImageDownLoader.ImageCache;
import com.alnolia.ImageDownLoader.ImageDownloader;
import com.alnolia.ImageDownLoader.ImageFetcher;
import com.alnolia.gajuna.utils.Logger;

public class ApplicationBase extends Application {

	public static ImageDownloader mDownload;	
	public static ImageFetcher mImageFetcher;
	public static ImageCache.ImageCacheParams cacheParams;

	public static boolean Logout = false;

	public static boolean guardToastShowing = true;
	private static int guardTimeCount = 0;
	public static boolean isShowingGuard = true;

	public static boolean LoginFirstFlag = true;
	public static boolean pushYn = false; 
	public static int pushType = 0;
	public static String pushUpayTrdNo = null, pushPaymethodCode = null;
	public static String mobileTrdNo = null;
	public static String otherAppTrdNo = null;

	public static boolean nfcModeOn = false;

	public static boolean flagKillMe = true;
	public static boolean flagGuard = true;
	public static boolean cFlagGuard = true;
	private static int killMeCount = 0;

	public static String encKeySeq = null;
	public static String token = null;
	public static String encKey = null;

	private static ApplicationBase _instance;
	/**
	 * Returns null until the system has constructed the Application object.
	 */
	public static ApplicationBase getInstance(){
		return _instance;
	}

	public ApplicationBase() {
		_instance = this;
	}

	@Override
	public void onCreate() {
		Logger.d("FLOW", " Application Base onCreate ");
		if(mImageFetcher == null) {
			Logger.d("Static_Setting", "Static mImageFetcher");

			// Cache settings are kept in a static field so that setManager can hand the same
			// parameters to the fetcher later.
			cacheParams = new ImageCache.ImageCacheParams(this,"GaJuNa");    
			cacheParams.setMemCacheSizePercent(this,0.5f);  

			mImageFetcher = new ImageFetcher(this,1024);
			mImageFetcher.setLoadingImage(R.drawable.empty);
		}
		mDownload = new ImageDownloader();
	}

	/**
	 * Needs onCreate to have set mImageFetcher first. If it is called earlier, it throws a
	 * NullPointerException.
	 */
	public static void setManager(FragmentManager manager) {
		mImageFetcher.addImageCache(manager, cacheParams);
	}

	/**
	 * A user counts as logged in exactly when token holds any non-null value.
	 */
	public static boolean isLoginUser() {
		if(token != null) {
			return true;
		}

		return false;
	}
}
