package com.sy4399.hl.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the boot broadcast but schedules nothing, so alarms set by EventManager are not
 * restored after a restart.
 */
public class BootReceiver extends BroadcastReceiver {
	/**
	 * 广播监听手机重启
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
