/*
 * Stores lost orders as a JSON array with one object per order, each holding LostOrder's seven
 * fields under their own names. The files-dir and external-storage variants share load and save
 * and differ only in the folder they pass. Loading reads the whole file as UTF-8, and any read or
 * parse failure gives an empty list rather than a partial one. Saving rewrites the whole file and
 * only logs a failure, so a caller cannot tell whether the write happened.
 */
package com.lanvelor.fnsdk.platform;

import android.content.Context;
import android.os.Environment;

import com.lanvelor.fnsdk.core.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Keeps the lost orders as a JSON list, in the app's files dir and on external storage.
 */
public class FNYybUtils {
	public static ArrayList<LostOrder> loadFromData(Context context, String fileName) {
		return load(new File(context.getFilesDir(), fileName));
	}

	public static void saveToData(Context context, ArrayList<LostOrder> orders, String fileName) {
		save(new File(context.getFilesDir(), fileName), orders);
	}

	public static ArrayList<LostOrder> loadFromSDcard(Context context, String fileName) {
		// The file sits directly in the external storage root, not in a folder of the app's own.
		return load(new File(Environment.getExternalStorageDirectory(), fileName));
	}

	public static void saveToSDcard(Context context, ArrayList<LostOrder> orders, String fileName) {
		save(new File(Environment.getExternalStorageDirectory(), fileName), orders);
	}

	/** A missing or unreadable file loads as an empty list. */
	private static ArrayList<LostOrder> load(File file) {
		ArrayList<LostOrder> orders = new ArrayList<LostOrder>();
		try {
			JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				LostOrder order = new LostOrder();
				// save leaves out a null field, because org.json's put with a null value removes
				// the key, and optString with a null fallback turns that missing key back into
				// null.
				order.roleId = o.optString("roleId", null);
				order.money = o.optString("money", null);
				order.orderId = o.optString("orderId", null);
				order.serverId = o.optString("serverId", null);
				order.callbackInfo = o.optString("callbackInfo", null);
				// time and tryCnt use the throwing getters, so a record missing either one fails
				// the load of every record.
				order.time = o.getLong("time");
				order.tryCnt = o.getInt("tryCnt");
				orders.add(order);
			}
		} catch (Exception e) {
			// If reading fails at, for example, record 3 of 5, this returns none of them rather
			// than the first two.
			orders.clear();
		}
		return orders;
	}

	private static void save(File file, ArrayList<LostOrder> orders) {
		try {
			JSONArray array = new JSONArray();
			for (LostOrder order : orders) {
				JSONObject o = new JSONObject();
				o.put("roleId", order.roleId);
				o.put("money", order.money);
				o.put("orderId", order.orderId);
				o.put("serverId", order.serverId);
				o.put("callbackInfo", order.callbackInfo);
				o.put("time", order.time);
				o.put("tryCnt", order.tryCnt);
				array.put(o);
			}
			// The stream truncates the old content, so the array written replaces the stored list;
			// an empty list is written as "[]".
			FileOutputStream out = new FileOutputStream(file);
			out.write(array.toString().getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			LogUtil.i("save lost orders failed: " + e);
		}
	}
}
