/*
 * Plain holder of a list of day cells plus the year, month, week and today fields describing them.
 */
package com.appspot.tohaters.data;

import java.util.ArrayList;

public class CalendarData {
	
	public ArrayList<CalendarItem> days = new ArrayList<CalendarItem>();
	public int year;
	public int month;
	public int weekOfYear;
	public int weekOfMonth;
	public int today;

}
