/*
 * One calendar cell: date fields, weekday, an inMonth flag and an untyped list of attached items.
 */
package com.appspot.tohaters.data;

import java.util.ArrayList;

public class CalendarItem {

	public int dayOfMonth;
	public int dayOfWeek;
	public int month;
	public int year;
	public boolean inMonth;
	
	public ArrayList items = new ArrayList();

}
