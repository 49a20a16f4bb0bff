/*
 * Loads reminder records from an XML asset into a shared static list, then turns each record's
 * alarm on or off. initNotify must run first, because setNotify only searches the list, so an
 * unknown id or an empty list does nothing. Turning an alarm on or off also stores a notify_<id>
 * flag in the app's preferences, and BootReceiver reads these flags after a restart to call
 * setNotify again. Each alarm broadcasts EventReceiver.ACTION_EVENT_ALARM with the record's
 * fields, and the record's type chooses daily, weekly, one-time or since-last-login scheduling.
 */
package com.sy4399.hl.notify;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class EventManager {

	/**
	 * Only initNotify fills this list and nothing clears it, so each further call appends every
	 * parsed record again.
	 */
	private static ArrayList<EventInfo> eventlist = new ArrayList<EventInfo>();
	/**
	 * 86,400,000 ms fits in an int, as does DayTime*7; a multiple of 25 days or more only stays
	 * correct when computed as long.
	 */
	static int DayTime = 24*60*60*1000;//一天的毫秒数
	/**
	 * These are the values of a record's type element, and both setNotify and EventReceiver
	 * compare against them.
	 */
	static int EveryDayEvent = 1;//每天定时事件
	static int WeekEvent = 2;//每周定时的事件
	static int OnceEvent = 3;//一次性定时事件
	static int NoLoginEvent = 4;//没登陆的提示时间
	
	/**
	 * 初始化推送消息，从assets里面的xml文件里面读取,里面配置了所有的推送消息时间
	 * @param ct
	 */
	public static void initNotify(Context ct){
		Log.i("NotifyEventManager","initNotify");
		InputStream in = null;
		try {
			
    	     XmlPullParserFactory factory = XmlPullParserFactory.newInstance();  
    	     XmlPullParser xmlPullParser = factory.newPullParser(); 
    	     in = ct.getAssets().open("tpl_tuisong.xml");
    	     xmlPullParser.setInput(in,"UTF-8"); 
			 Log.i("NotifyEventManager","parserStart");
    	     int eventType = xmlPullParser.getEventType(); 
    	     EventInfo eventinfo = null;
    	     while (XmlPullParser.END_DOCUMENT != eventType) { 
    	    	 String nodeName=xmlPullParser.getName(); 
    	    	 switch (eventType) { 
    		     	    case XmlPullParser.START_DOCUMENT: 
    		     	    	break; 
    		     	    case XmlPullParser.START_TAG: 
	                          // A child tag seen before any record start tag leaves eventinfo
	                          // null, so its setter throws, the catch below ends parsing, and
	                          // records already added stay in the list.
	                          if(nodeName.equals("record")){
	                        	  eventinfo = new EventInfo();
	                           }
        	                  if(nodeName.equals("id")){
        	                       // nextText reads the element's text and leaves the parser on
        	                       // its end tag; a non-numeric id, type, month, day, hour or min
        	                       // ends parsing the same way.
        	                       eventinfo.setId(Integer.parseInt(xmlPullParser.nextText()));
        	                  }
        	                  if(nodeName.equals("title")){
        	                       eventinfo.setTitle(xmlPullParser.nextText());
        	                  }
        	                  if(nodeName.equals("desc")){
        	                       eventinfo.setContent(xmlPullParser.nextText());
        	                  }
        	                  if(nodeName.equals("type")){
        	                      eventinfo.setType(Integer.parseInt(xmlPullParser.nextText()));
        	                  }
        	                  if(nodeName.equals("month")){
        	                      eventinfo.setMonth(Integer.parseInt(xmlPullParser.nextText()));
        	                  }
        	                  if(nodeName.equals("day")){
        	                      eventinfo.setDay(Integer.parseInt(xmlPullParser.nextText()));
        	                  }
        	                  if(nodeName.equals("hour")){
        	                	  eventinfo.setHour(Integer.parseInt(xmlPullParser.nextText()));
        	                  }
        	                  if(nodeName.equals("min")){
        	                	  eventinfo.setMin(Integer.parseInt(xmlPullParser.nextText()));
        	                  };
       	    	    	      break; 
       	    	    	case XmlPullParser.END_TAG: 
	                          // An entry is added only at its closing record tag, so a record cut
	                          // short by a parse error is never added.
	                          if(nodeName.equals("record")&&eventinfo!=null){
	                        	  eventlist.add(eventinfo);
	                        	  Log.i("NotifyEventManager","eventlistAdd " + eventinfo.id);
	                          }
    	    	    	      break; 
	                        default: 
	                              break; 
    	    	 } 
    	         eventType = xmlPullParser.next(); 
    	     } 
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**

     * 设置/清除一个对时触发的事件,根据不同类型进行事件的设置
     * @param ct
     */
    public static void setNotify(Context ct,int id,boolean isClose) {
    	  // Any exception is caught and printed here, so the caller gets no error back.
    	  try {
    		  for(EventInfo eventinfo:eventlist){
    			  if(eventinfo.id==id){
    			  	  // 记住打开或关闭的推送，重启后由BootReceiver重新设置
    			  	  ct.getSharedPreferences(ct.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("notify_" + id, !isClose).commit();
		    		  Log.i("NotifyEventManager","TestEVENT " + eventinfo.getId() + " " + eventinfo.getType() + " "+eventinfo.getMonth() + " "+eventinfo.getDay() + " "+eventinfo.getHour() + " "+eventinfo.getMin() + " "+eventinfo.getTitle()+ " "+eventinfo.getContent());
			    	  // The extras carry the whole record, so EventReceiver can check the day and
			    	  // time without the list.
			    	  Intent intent = new Intent(EventReceiver.ACTION_EVENT_ALARM);
			    	  intent.putExtra("id",eventinfo.getId());
			    	  intent.putExtra("title",eventinfo.getTitle());
			    	  intent.putExtra("content",eventinfo.getContent());
			    	  intent.putExtra("type", eventinfo.getType());
			    	  intent.putExtra("month",eventinfo.getMonth());
			    	  intent.putExtra("day",eventinfo.getDay());
			    	  intent.putExtra("hour",eventinfo.getHour());
			    	  intent.putExtra("min",eventinfo.getMin());
			    	  AlarmManager am = (AlarmManager) ct.getSystemService(Context.ALARM_SERVICE);
			    	  // The record id is the request code and FLAG_UPDATE_CURRENT replaces the
			    	  // extras, so each id has one pending alarm; cancel finds it by request code
			    	  // and action, since Intent matching ignores extras.
			    	  PendingIntent pi = PendingIntent.getBroadcast(ct, eventinfo.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
			    	  if(isClose){
			    	    	am.cancel(pi);
			    	  }else{
			    		  	Calendar calendar = Calendar.getInstance();
		                    calendar.setTimeInMillis(System.currentTimeMillis());
		                    long alramtime = 0;//事件提醒的时间 
				    	  	// Each branch keeps today's date and overrides only the fields it
				    	  	// sets. Example: a daily 08:30 record set at 10:00 is already past
				    	  	// today, so it first fires tomorrow at 08:30 and then every 86,400,000
				    	  	// ms.
				    	  	if(eventinfo.type == EveryDayEvent){
				    	  		calendar.set(Calendar.HOUR_OF_DAY, eventinfo.getHour());
				    	  		calendar.set(Calendar.MINUTE, eventinfo.getMin());
			                    calendar.set(Calendar.SECOND, 0);
			                    calendar.set(Calendar.MILLISECOND, 0);
			                    alramtime = calendar.getTimeInMillis();
			                    //今天的时间已过，推迟到明天
			                    if(alramtime<System.currentTimeMillis()){
			                    	alramtime = alramtime+DayTime;
			                    }
			    	    	    am.setRepeating(AlarmManager.RTC_WAKEUP, alramtime, DayTime, pi);
			    	    	    Log.i("NotifyEventManager","setRepeating1 " + eventinfo.getId() + " " + alramtime);
				    	  	}else if(eventinfo.type == WeekEvent){
				    	  		// A day of 0 to 6 maps to Calendar SUNDAY (1) through SATURDAY
				    	  		// (7), the same +1 that EventReceiver checks, and the weekday is
				    	  		// set within the calendar's current week.
				    	  		calendar.set(Calendar.DAY_OF_WEEK, eventinfo.getDay()+1);
				    	  		calendar.set(Calendar.HOUR_OF_DAY, eventinfo.getHour());
				    	  		calendar.set(Calendar.MINUTE, eventinfo.getMin());
			                    calendar.set(Calendar.SECOND, 0);
			                    calendar.set(Calendar.MILLISECOND, 0);
			                    alramtime = calendar.getTimeInMillis();//事件提醒的时间 
			                    if(alramtime<System.currentTimeMillis()){
			                    	alramtime = alramtime+DayTime*7;
			                    }
				    	    	am.setRepeating(AlarmManager.RTC_WAKEUP, alramtime, DayTime*7, pi);
				    	  	}else if (eventinfo.type == NoLoginEvent){
				    	  		//获取用户上次登陆的时间
				    	  		SharedPreferences sharedata = ct.getSharedPreferences(ct.getPackageName(), Context.MODE_PRIVATE);
				    	  		// With no stored loginTime the default 0 puts the time just days
				    	  		// after the epoch, which is past, so no alarm is set. Example: day
				    	  		// 3 gives loginTime + 259,200,000 ms, and the long cast keeps
				    	  		// day*DayTime from overflowing int.
				    	  		long loginTime = sharedata.getLong("loginTime", 0);
			    	  			alramtime = loginTime+(long)eventinfo.getDay()*DayTime;//事件提醒的时间 
				    	  		// The alarm is set once and only for a future time, so a reminder
				    	  		// that is already due is skipped.
				    	  		if(alramtime>System.currentTimeMillis()){
				    	  			am.set(AlarmManager.RTC_WAKEUP, alramtime, pi);
					    	  	}
						    	  
				    	  	}else if(eventinfo.type == OnceEvent){
				    	  		// The record's month runs 1 to 12 while Calendar.MONTH counts from
				    	  		// 0, so month 5 is set as 4, which is May.
				    	  		calendar.set(Calendar.MONTH, eventinfo.getMonth()-1);
				    	  		calendar.set(Calendar.DATE, eventinfo.getDay());
				    	  		calendar.set(Calendar.HOUR_OF_DAY, eventinfo.getHour());
				    	  		calendar.set(Calendar.MINUTE, eventinfo.getMin());
			                    calendar.set(Calendar.SECOND, 0);
			                    calendar.set(Calendar.MILLISECOND, 0);
			                    alramtime = calendar.getTimeInMillis();
			                    if(alramtime<System.currentTimeMillis()){
			                    	// A calendar year later, so a leap day between keeps the date.
			                    	calendar.add(Calendar.YEAR, 1);
			                    	alramtime = calendar.getTimeInMillis();
			                    }
				    	    	    if(alramtime>System.currentTimeMillis()){
				    	    	    	am.set(AlarmManager.RTC_WAKEUP, alramtime, pi);
				    	    	    }
				    	  	}
			    	  }
    			  }
    		  }
          } catch (Exception e) {
        	  e.printStackTrace();
          }
    }
    
   
    
}
