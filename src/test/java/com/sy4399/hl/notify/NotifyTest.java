/*
 * Checks the notification scheduling from end to end. setNotify(id, cancel) sets or removes an
 * AlarmManager alarm per id: id 1 repeats daily at 12:00, id 4 fires once three days after the
 * saved login time, and an id the code does not handle sets nothing. EventReceiver posts a
 * notification only when an alarm's hour and minute match the current time. A boot broadcast sets
 * again just the alarms still switched on.
 */
package com.sy4399.hl.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.sy4399.hl.Game;
import com.sy4399.hl.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotifyTest {
	/**
	 * 86,400,000 ms.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	private static List<ShadowAlarmManager.ScheduledAlarm> alarms(Context context) {
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	private static int alarmId(ShadowAlarmManager.ScheduledAlarm alarm) {
		// The id is read from the intent saved in the alarm's PendingIntent, giving 0 when the
		// extra is missing.
		return shadowOf(alarm.operation).getSavedIntent().getIntExtra("id", 0);
	}

	@Test
	public void setNotifySetsAndCancelsAlarms() {
		MainActivity game = Game.launch();
		game.setNotify(1, false);
		ShadowAlarmManager.ScheduledAlarm daily = alarms(game).get(0);
		Calendar noon = Calendar.getInstance();
		noon.set(Calendar.HOUR_OF_DAY, 12);
		noon.set(Calendar.MINUTE, 0);
		noon.set(Calendar.SECOND, 0);
		noon.set(Calendar.MILLISECOND, 0);
		// If today's noon has already passed, the first trigger is expected at tomorrow's noon,
		// one DAY later.
		long next = noon.getTimeInMillis() < System.currentTimeMillis() ? noon.getTimeInMillis() + DAY : noon.getTimeInMillis();
		assertEquals(next, daily.triggerAtTime);
		assertEquals(DAY, daily.interval);

		game.setNotify(1, true);
		// After id 1 is cancelled, id 99 sets nothing, so no alarm is left.
		game.setNotify(99, false);
		assertTrue(alarms(game).isEmpty());

		game.setNotify(4, false);
		// The one-shot alarm counts from the loginTime stored in the preferences named after the
		// package.
		long loginTime = game.getSharedPreferences(game.getPackageName(), 0).getLong("loginTime", 0);
		assertEquals(1, alarms(game).size());
		assertEquals(loginTime + 3 * DAY, alarms(game).get(0).triggerAtTime);
		assertEquals(0, alarms(game).get(0).interval);
	}

	/**
	 * The hour and minute are taken from now shifted by minutesOff, so 0 means the current minute
	 * and 6 means six minutes ahead.
	 */
	private static Intent alarmIntent(int type, int day, int minutesOff) {
		Calendar now = Calendar.getInstance();
		now.add(Calendar.MINUTE, minutesOff);
		return new Intent(EventReceiver.ACTION_EVENT_ALARM).putExtra("id", 7).putExtra("type", type)
				.putExtra("title", "标题").putExtra("content", "内容").putExtra("day", day)
				.putExtra("hour", now.get(Calendar.HOUR_OF_DAY)).putExtra("min", now.get(Calendar.MINUTE));
	}

	@Test
	public void receiverNotifiesOnlyAtItsTime() {
		Context app = Game.launch().getApplicationContext();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		EventReceiver receiver = new EventReceiver();
		// Type 1 set six minutes ahead does not match the current minute, so nothing is posted.
		receiver.onReceive(app, alarmIntent(1, 0, 6));
		// DAY_OF_WEEK runs from 1 to 7, so today % 7 keeps 1 to 6 as they are and turns 7 into 0;
		// the test expects no notification for this type 2 alarm.
		receiver.onReceive(app, alarmIntent(2, today % 7, 0));
		assertEquals(0, shadowOf(nm).size());

		// Type 1 at the current minute posts a notification under the intent's id, 7, with the
		// given title and content.
		receiver.onReceive(app, alarmIntent(1, 0, 0));
		Notification n = shadowOf(nm).getNotification(7);
		assertEquals("标题", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("内容", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void bootSetsAgainTheAlarmsThatWereOn() {
		MainActivity game = Game.launch();
		game.setNotify(1, false);
		game.setNotify(2, false);
		// Id 2 is set and then switched off, so only id 1 remains on.
		game.setNotify(2, true);
		// a reboot loses every alarm
		AlarmManager am = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
		// Only the id 1 alarm is cancelled, since it is the only one left.
		am.cancel(alarms(game).get(0).operation);
		assertTrue(alarms(game).isEmpty());

		// No alarm exists at this point, so the one that comes back must be set again from what
		// setNotify recorded.
		game.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Game.idle();
		assertEquals(1, alarms(game).size());
		assertEquals(1, alarmId(alarms(game).get(0)));
	}
}
