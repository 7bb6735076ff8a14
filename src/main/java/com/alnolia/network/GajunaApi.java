package com.alnolia.network;

import android.content.Context;
import android.os.Handler;

import com.alnolia.gajuna.utils.BlowfishEasyMplus;
import com.alnolia.gajuna.utils.Constants;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's server calls, the tourism ones included, which the server relays. Each call blocks,
 * so it runs inside an AsyncTask, and returns the reply body as RestClient gives it. The user is
 * the X-App-User-ID header RestClient adds; passwords go out as their sha512.
 */
public class GajunaApi {

	/**
	 * System property that points the app at another server, e.g. "http://127.0.0.1:8080/app/".
	 */
	public static final String SERVER_PROPERTY = "gajuna.server";

	static String host() {
		return System.getProperty(SERVER_PROPERTY, Constants.HOST);
	}

	/**
	 * Address of one of the server's web pages ("notice", "term", "privacy", "service",
	 * "company").
	 */
	public static String webPage(String name) {
		return URI.create(host()).resolve("../Gajuna/notice/" + name).toString();
	}

	/**
	 * POSTs the form keyValues (key, value, key, value ...) to path; a null value goes as "".
	 */
	private static String post(Context c, String path, Handler h, String... keyValues) {
		return RestClient.connect(c, host() + path, RestClient.HTTP_TYPE_POST, form(keyValues), false, h);
	}

	private static Map<String, String> form(String... keyValues) {
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
		}
		return params;
	}

	/**
	 * isPlain: pw is the typed password (FMLogin); false when it is the stored sha512 (FMIntro).
	 */
	public static String getLogin(Context c, String email, String pw, boolean isPlain, Handler h) {
		return post(c, "user/login", h, "email", email, "pw", isPlain ? BlowfishEasyMplus.sha512(pw) : pw);
	}

	public static String getJoin(Context c, String email, String pw, String nickname, Handler h) {
		return post(c, "user/join", h, "email", email, "pw", BlowfishEasyMplus.sha512(pw), "nickname", nickname);
	}

	public static String getPwFind(Context c, String email, Handler h) {
		return post(c, "user/pwfind", h, "email", email);
	}

	public static String getPWChange(Context c, String cPw, String newPw, Handler h) {
		return post(c, "user/pwchange", h, "pw", BlowfishEasyMplus.sha512(cPw), "new_pw", BlowfishEasyMplus.sha512(newPw));
	}

	public static String getDiscard(Context c, String pw, Handler h) {
		return post(c, "user/discard", h, "pw", BlowfishEasyMplus.sha512(pw));
	}

	/**
	 * image is CommonUtil.BitMapToString of the new picture, or null to keep the old one.
	 */
	public static String getProfileUpdate(Context c, String nickname, String image, Handler h) {
		Map<String, String> params = form("nickname", nickname);
		if (image != null) params.put("image", image);
		return RestClient.connect(c, host() + "user/profile", RestClient.HTTP_TYPE_POST, params, true, h);
	}

	public static String getSido(Context c, Handler h) {
		return post(c, "area/sido", h);
	}

	public static String getGugun(Context c, String sido_idx, Handler h) {
		return post(c, "area/gugun", h, "sido_idx", sido_idx);
	}

	/**
	 * gugun_select and theme_idx are comma lists; an empty gugun_select or a null cost_time_idx
	 * means all.
	 */
	public static String getCouseInfo(Context c, String area_idx, String gugun_select, String cost_time_idx,
			String theme_idx, String sort_type, String page, Handler h) {
		return post(c, "course/list", h, "area_idx", area_idx, "gugun_select", gugun_select, "cost_time_idx",
				cost_time_idx, "theme_idx", theme_idx, "sort_type", sort_type, "page", page);
	}

	public static String getCouseDetailInfo(Context c, String course_idx, String lat, String lng, Handler h) {
		return post(c, "course/detail", h, "course_idx", course_idx, "lat", lat, "lng", lng);
	}

	public static String getWishAdd(Context c, String course_idx, Handler h) {
		return post(c, "wish/add", h, "course_idx", course_idx);
	}

	public static String getWishDeleteList(Context c, String course_idx, Handler h) {
		return post(c, "wish/delete", h, "course_idx", course_idx);
	}

	public static String getWishList(Context c, String page, Handler h) {
		return post(c, "wish/list", h, "page", page);
	}

	public static String getTraceList(Context c, String page, Handler h) {
		return post(c, "trace/list", h, "page", page);
	}

	public static String getTraceDeleteList(Context c, String trace_idx, Handler h) {
		return post(c, "trace/delete", h, "trace_idx", trace_idx);
	}

	public static String getSpotList(Context c, String course_idx, Handler h) {
		return post(c, "spot/list", h, "course_idx", course_idx);
	}

	public static String getSpotCheckin(Context c, String course_idx, String spot_idx, Handler h) {
		return post(c, "spot/checkin", h, "course_idx", course_idx, "spot_idx", spot_idx);
	}

	public static String getReviewList(Context c, String course_idx, String page, Handler h) {
		return post(c, "review/list", h, "course_idx", course_idx, "page", page);
	}

	public static String getReviewWrite(Context c, String course_idx, String grade, String content, Handler h) {
		return post(c, "review/write", h, "course_idx", course_idx, "grade", grade, "content", content);
	}

	public static String getReviewDeleteList(Context c, String review_idx, Handler h) {
		return post(c, "review/delete", h, "review_idx", review_idx);
	}

	public static String getMyReviewList(Context c, String page, Handler h) {
		return post(c, "review/my", h, "page", page);
	}

	public static String getNote(Context c, Handler h) {
		return post(c, "note", h);
	}

	/**
	 * Places of typeId within radius metres of lat/lng, nearest first, 10 a page.
	 */
	public static String tourApiKey(Context c, String typeId, String lat, String lng, String radius, int page,
			Handler h) {
		return post(c, "tour/list", h, "contentTypeId", typeId, "mapY", lat, "mapX", lng, "radius", radius,
				"pageNo", String.valueOf(page));
	}

	public static String tourApiDetailCommon(Context c, String contentId, Handler h) {
		return post(c, "tour/common", h, "contentId", contentId);
	}

	public static String tourApiDetailIntro(Context c, String contentId, String contentTypeId, Handler h) {
		return post(c, "tour/intro", h, "contentId", contentId, "contentTypeId", contentTypeId);
	}

	public static String tourApidetailInfo(Context c, String contentId, String contentTypeId, Handler h) {
		return post(c, "tour/info", h, "contentId", contentId, "contentTypeId", contentTypeId);
	}

	public static String tourApiDetailImage(Context c, String contentId, String contentTypeId, Handler h) {
		return post(c, "tour/image", h, "contentId", contentId, "contentTypeId", contentTypeId);
	}
}
