/*
 * A plain holder for one notification record, with a get/set pair over each package-private field,
 * so code in this package can also set the fields directly. The title and content text, a type,
 * and a month, day, hour and minute are stored as read, with no checks.
 */
package com.sy4399.hl.notify;

/**
 * One notification record of assets/tpl_tuisong.xml.
 */
public class EventInfo {
	int id;
	String title;
	String content;
	int type;
	/**
	 * No range is enforced: month 13 or min 75 is kept as given.
	 */
	int month;
	int day;
	int hour;
	int min;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMin() {
		return min;
	}

	public void setMin(int min) {
		this.min = min;
	}
}
