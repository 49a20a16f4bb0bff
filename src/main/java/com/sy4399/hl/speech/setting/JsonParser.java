package com.sy4399.hl.speech.setting;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the text out of iFlytek's dictation results.
 */
public class JsonParser {
	/** Joins the first candidate word of each entry; "" when the text is not such a result. */
	public static String parseIatResult(String json) {
		StringBuilder ret = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				// Only cw[0] is taken. An empty cw array throws, and the whole result becomes "".
				ret.append(items.getJSONObject(0).getString("w"));
			}
		} catch (Exception e) {
			return "";
		}
		return ret.toString();
	}
}
