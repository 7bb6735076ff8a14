/*
 * Reads values out of JSON text with org.json and flattens JSON objects into maps of strings.
 * Single-value lookups parse the text again on every call; getResultCode chains three of them to
 * reach response.header.resultCode. List parsing either takes the array under the key "road" or
 * "item" of an outer object, or treats the whole text as an array, and turns each element object
 * into one Hashtable through the private flattening method. Parse errors are printed and give a
 * default ("", -1, or an empty or partial collection) instead of an exception.
 */
package com.alnolia.network;

import com.alnolia.gajuna.utils.Logger;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

	/**
	 * The string each inner lookup returns is parsed as JSON by the next outer call, so a missing
	 * level passes "" along and the final result is "".
	 */
	public static String getResultCode(String msg) {
		return getStrValue(getStrValue(getStrValue(msg, "response"),
				"header"), "resultCode");
	}

	/**
	 * Returns "" when the text is not a JSON object or the key is missing, because the exception
	 * is only printed.
	 */
	public static String getStrValue(String msg, String key) {
		String value = "";
		try {
			JSONObject json = new JSONObject(msg);
			value = json.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * The -1 returned on failure cannot be told apart from a real -1 in the data.
	 */
	public static int getIntValue(String msg, String key) {
		int value = -1;
		try {
			JSONObject json = new JSONObject(msg);
			value = json.getInt(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * On a parse error the empty map created first is returned.
	 */
	public static Hashtable<String, String> jsonParserObject(String msg) {
		Hashtable<String, String> ht = new Hashtable<String, String>();
		try {
			JSONObject jsonData = new JSONObject(msg);
			ht = jsonParserObject(jsonData);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ht;
	}

	public static ArrayList<Hashtable<String, String>> jsonParserList(
			String msg, String keyString) {
		ArrayList<Hashtable<String, String>> list = new ArrayList<Hashtable<String, String>>();
		JSONObject jObject = null;
		JSONArray jArray   = null;

		try {
			// Json data 에 Object 가 있으면 Object 파싱
			if("road".equals(keyString) || "item".equals(keyString)){
				jObject = new JSONObject(msg);
				// If the key holds something other than an array, the cast throws
				// ClassCastException, the generic catch handles it and an empty list is returned.
				jArray = (JSONArray) jObject.get(keyString);
				for (int i = 0; i < jArray.length(); i++) {
					try {
						JSONObject order = jArray.getJSONObject(i);	
						jsonParseObject(list, order, i);
					} catch (JSONException e1) {
						// For [{"a":1}, 5, {"b":2}], element 5 fails both reads, the outer catch
						// ends the loop, and the list holds only {"a"="1"}.
						jArray.getJSONArray(i);
					}
				}
				return list;
			} else { // Json data 에 Array 만 있으면 Array 파싱
				Logger.e("heylee", "msg " + msg);
				jArray = new JSONArray(msg);
				Logger.e("heylee", "ja size " + jArray.length());
				for (int i = 0; i < jArray.length(); i++) {
					try {
						JSONObject order = jArray.getJSONObject(i);
						jsonParseObject(list, order, i);
					} catch (JSONException e1) {
						e1.printStackTrace();
						jArray.getJSONArray(i);
					}
				}
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	private static void jsonParseObject(
			ArrayList<Hashtable<String, String>> list, JSONObject order, int i)
			throws JSONException {
		Hashtable<String, String> ht = jsonParserObject(order);
		list.add(ht);
	}

	/**
	 * String values are cast directly; any other value goes to String.valueOf, so
	 * {"n":3,"o":{"x":1}} gives "3" and {"x":1} as text.
	 */
	private static Hashtable<String, String> jsonParserObject(JSONObject order)
			throws JSONException {
		Hashtable<String, String> ht = new Hashtable<String, String>();
		for (Iterator<String> k = order.keys(); k.hasNext();) {
			String key = k.next();
			try {
				ht.put(key, (String) order.get(key));
			} catch (Exception e) {
				ht.put(key, String.valueOf(order.get(key)));
			}
		}
		return ht;
	}
}
