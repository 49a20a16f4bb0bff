/*
 * Receives the alarms set by EventManager and turns them into status-bar notifications that open
 * MainActivity. Since-last-login alarms are shown at once. Other types are shown only if they
 * arrive within five minutes of the configured hour and minute, and one-time and weekly records
 * must also fall on their configured date or weekday. Nothing is shown while the app's own task is
 * on top.
 */
package com.sy4399.hl.notify;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sy4399.hl.MainActivity;
import com.sy4399.hl.R;

import java.util.Calendar;
import java.util.List;

public class EventReceiver extends BroadcastReceiver
{
	public static final String ACTION_EVENT_ALARM = "com.sy4399.hl.notify.ACTION_EVENT_ALARM";
	
	/**
	 * This returns true only when the top activity of the most recent running task belongs to this
	 * package; an empty task list counts as background.
	 */
	protected boolean isTopActivity(Context ct) {

		 // check using ActivityManager
		 String packageName = ct.getPackageName();
		 ActivityManager am = (ActivityManager) ct
	       .getSystemService(Context.ACTIVITY_SERVICE);
		 List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(1);
		 boolean isForeGround = false;
		 if (tasksInfo.size() > 0) {
		    if (packageName.equals(tasksInfo.get(0).topActivity.getPackageName())) {
		        isForeGround = true;
		    }
		 }
		 return isForeGround;
	 }	

    private void notification(int id,Context ct,String title,String content)
    {
    	if(!isTopActivity(ct)){
		     NotificationManager notificationManager = (NotificationManager) ct
		       .getSystemService(Context.NOTIFICATION_SERVICE);
		     // The record id is the notification id, so a later alarm for the same record replaces
		     // the earlier notification, and FLAG_AUTO_CANCEL removes it when tapped.
		     Notification notification = new Notification(R.drawable.icon,
		       content, System.currentTimeMillis());
		     notification.defaults = Notification.DEFAULT_ALL;
		     notification.flags = Notification.FLAG_AUTO_CANCEL;
		     // CLEAR_TOP brings an existing MainActivity forward instead of stacking another copy.
		     Intent intent = new Intent(ct, MainActivity.class);
		     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		     PendingIntent contentIntent = PendingIntent.getActivity(ct.getApplicationContext(),
		       0, intent, 0);
		     notification.setLatestEventInfo(ct.getApplicationContext(), title,
		       content, contentIntent);
		     notificationManager.notify(id, notification);
	      }
    }

	@Override	
    public void onReceive(Context context, Intent intent) 
    {
	        //此处处理提醒的动作
	    	int eventtype = intent.getIntExtra("type",0);
	    	// A missing type reads as 0, which matches no constant, so it takes the time-window
	    	// path like a daily record.
	    	if(eventtype==EventManager.NoLoginEvent){
	    		notification(intent.getIntExtra("id",0),context,intent.getStringExtra("title"),intent.getStringExtra("content"));
	    	}else{
		    	long time = System.currentTimeMillis();
		    	Calendar mCalendar = Calendar.getInstance();
		    	mCalendar.setTimeInMillis(time);
		    	//现在是几点
		    	int eventMinutes = intent.getIntExtra("hour", 0)*60+intent.getIntExtra("min", 0);
		    	int nowMinutes = mCalendar.get(Calendar.HOUR_OF_DAY)*60+mCalendar.get(Calendar.MINUTE);
		    	// Drops alarms arriving more than 5 minutes from the configured time, for example
		    	// a repeating alarm delivered late. The difference is taken across midnight, so
		    	// 23:58 against 00:01 is 3, and the day checks below use the configured time's day.
		    	int late = nowMinutes-eventMinutes;
		    	if(late>12*60){
		    		late -= 24*60;
		    	}else if(late<-12*60){
		    		late += 24*60;
		    	}
		    	if((Math.abs(late)<=5)){
		    		// Example: a record configured for 23:59 that arrives at 00:02 the next day
		    		// gives late 3, so the calendar steps back to 23:59 of the previous day before
		    		// the weekday test.
		    		mCalendar.add(Calendar.MINUTE, -late);
		    		if(eventtype==EventManager.OnceEvent){
		    			//需要判断当前时间是不是等于那个时间了
				    	if(intent.getIntExtra("month", 0)==(mCalendar.get(Calendar.MONTH)+1)&&intent.getIntExtra("day", 0)==mCalendar.get(Calendar.DAY_OF_MONTH)){
				    		notification(intent.getIntExtra("id",0),context,intent.getStringExtra("title"),intent.getStringExtra("content"));
				    	}
		    		}else if(eventtype == EventManager.WeekEvent){
		    			//需要判断周几
				    	if((intent.getIntExtra("day", 0)+1)==mCalendar.get(Calendar.DAY_OF_WEEK)){
				    		notification(intent.getIntExtra("id",0),context,intent.getStringExtra("title"),intent.getStringExtra("content"));
				    	}
		    		}else{
		    			notification(intent.getIntExtra("id",0),context,intent.getStringExtra("title"),intent.getStringExtra("content"));
		    		}
		    	}
	    	}
	
	}

}
