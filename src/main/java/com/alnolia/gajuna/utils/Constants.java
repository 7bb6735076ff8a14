/*
 * Holds app-wide constant values: result and request codes, Y/N and ON/OFF flags, fragment tag
 * strings, content type ids, server hosts, storage folder paths, carrier codes and display fields.
 * Most are compile-time constants. The storage paths are computed when the class loads, and the
 * non-final fields are shared state that any code can reassign.
 */
package com.alnolia.gajuna.utils;

import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.File;

public class Constants {
	public static final String DEFAULT_CHARSET = "UTF-8";
	/**
	 * 단축 URL 
	 */
	public static final String GAJUNA_URL = "http://goo.gl/25bHUa";
	
	/**
	 * 반환값 성공 값
	 */
	public static final String RESULT_SUCESSES_CODE = "200";
	public static final String NO = "N";
	public static final String YES = "Y";
	public static final String ON = "ON";
	public static final String OFF = "OFF";
	
	/**
	 * Request 구분값
	 */
	public static final int REQUEST_LOGIN_SUCCESS = 100;
	public static final int REQUEST_LOGIN_FAIL = 101;
	public static final int REQUEST_LOGOUT_SUCCESS = 200;
	public static final int REQUEST_LOGOUT_FAIL = 201;
	
	/**
	 * 이미지 폴더 명
	 */
	public static final String FOLDER_NAME = "GaJuNa";
	
	/**
	 * 이미지 캐쉬 폴더
	 */
	public static final String IMAGE_CACHE_DIR = "GaJuNa";
	
	/**
	 * 프로파일 이미지 Max Size
	 */
	public static final int PROFILE_IMAGE_WIDTH = 256;
	public static final int PROFILE_IMAGE_HEIGHT = 256;
	
	public static final String UN_KNOW = "UN_KNOW";
	

	
	/**
	 * Every tag value here and in the Fragment Tag group below is distinct; TAG_DIALOG_POPUP is
	 * the only one without the fm_ prefix.
	 */
	public static final String TAG_MAIN = "fm_main";
	public static final String TAG_INTRO = "fm_intro";
	public static final String TAG_JOIN = "fm_join";
	public static final String TAG_LOGIN = "fm_login";
	public static final String TAG_DIALOG_POPUP = "dialog";
	public static final String TAG_TAB_COURSE = "fm_tab_course";
	public static final String TAG_TAB_COURSE_LIST = "fm_tab_course_list";
	public static final String TAG_TAB_COURSE_DETAIL = "fm_tab_course_detail";
	public static final String TAG_TAB_COURSE_DETAIL_STEP2 = "fm_tab_course_detail_step2";
	public static final String TAG_TAB_NOTE = "fm_tab_note";
	public static final String TAG_TAB_SURROUNDING = "fm_tab_surrounding";
	public static final String TAG_TAB_SURROUNDING_LIST = "fm_tab_surrounding_list";
	public static final String TAG_TAB_SURROUNDING_DETAIL = "fm_tab_surrounding_detail";
	public static final String TAG_TAB_SETTING = "fm_tab_setting";
	public static final String TAG_SETTING_DISCARD = "fm_setting_discard";
	public static final String TAG_SETTING_PW_CHANGE = "fm_pw_change";
	public static final String TAG_PROFILE = "fm_profile";
	public static final String TAG_PW_FIND = "fm_pw_find";
	public static final String TAG_WEB_VIEW = "fm_web_view";
	
	/**
	 * Surrounding ID
	 */
	public static final String TYPE_ID_TOUR = "12";
	public static final String TYPE_ID_SIGHTSEEING = "32";
	public static final String TYPE_ID_FOOD = "39";
	
	/**
	 * Fragment Tag
	 * */
	public static final String TAG_SHARE = "fm_share";
	public static final String TAG_SHARE_POPUP = "fm_share_popup";
	public static final String TAG_REVIEW_WRITE = "fm_review_write";
	public static final String TAG_REVIEW = "fm_review";
	
	
	/**
	 * URL
	 */
	public static final String HOST = "http://api.app-server.example:8080/app/";  // 운영서버
	public static final String TEST_HOST = "http://203.0.113.10:9000/app/";  //개발서버
	public static final String URL_NAVER_ROAD_SEARCH = "http://m.map.naver.com/index.nhn?menu=route";
	
	
	/**
	 * These are non-final and are not plain URLs; the values are kept exactly as stored.
	 */
	public static String SERVER_URL_TEST =  "rb3eBj4qvWHWNaRbpAXZ5cbZQYcL4lfQDdd6ITBZtdA=";
	public static String SERVER_URL_STAGING =  "nu1oopJBJcKEcu+ARt+7H5hR929zMcKku5eKDmod8wNbb6j6LKKOEE9FTyCK9oUj";
	public static String SERVER_URL_REAL =  "7eSx+swvNFZJ0UCrPvZBN3ahtTIHfpHFPWah43n06DM=";
	
	
	/* FACEBOOK */
	public static String FACE_BOOK_APP_ID =  "YOUR_FACEBOOK_APP_ID";
	

	/* SDCARD PATH */
	public static final String SDCARD_INVISIBLE_PATH="" + Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"."+FOLDER_NAME;
	public static final String SDCARD_VISIBLE_PATH="" + Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+IMAGE_CACHE_DIR;
	
	/** 통신사 구분  */
	public static final String KTF = "K";
	public static final String SKT = "S";
	public static final String LGT = "L";
	
	/**
	 * Non-final display values that start at the 160 dpi baseline and zero; they hold real metrics
	 * only after some code assigns them.
	 */
	public static float DPI = DisplayMetrics.DENSITY_DEFAULT;
	public static int DisWidth = 0;
	public static int DisHeght = 0;

}
