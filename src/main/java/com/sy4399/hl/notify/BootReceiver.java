package com.sy4399.hl.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * Sets again, after a restart, the alarms of the records that EventManager had turned on.
 */
public class BootReceiver extends BroadcastReceiver {
	/**
	 * 广播监听手机重启
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		EventManager.initNotify(context);
		Map<String, ?> saved = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getAll();
		for (Map.Entry<String, ?> e : saved.entrySet()) {
			if (e.getKey().startsWith("notify_") && Boolean.TRUE.equals(e.getValue())) {
				EventManager.setNotify(context, Integer.parseInt(e.getKey().substring("notify_".length())), false);
			}
		}
	}

}
