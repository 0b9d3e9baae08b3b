/*
 * Ties a year, month and day to a StepCountData and orders such entries through CalendarManager's
 * comparison interface. Both comparisons fold the date difference into one number, weighting a
 * year as 12 months and a month as 31 days, so only its sign and zero give the order.
 */
package com.appspot.tohaters.data;

import com.appspot.tohaters.manager.CalendarManager;

public class ItemData implements CalendarManager.CalendarComparable<ItemData> {
	
	public int year; /* 년 */
	public int month; /* 월 */
	public int day; /* 일 */
	public StepCountData stepCountData; /* 표시할 데이타 */

	public ItemData(int year, int month, int day, StepCountData data) {
		this.year = year;
		this.month = month;
		this.day = day;
		stepCountData = data;
	}
	
	@Override
	public int compareDate(int year, int month, int day) {
		// Example: month 3 day 5 against month 2 day 28 of the same year gives y2m = 1 and 31 + 5
		// - 28 = 8, which is positive, so this entry is later; days never exceed 31, so the sign
		// holds.
		int y2m = (this.year - year) * 12 + (this.month - month);
		int m2d = y2m * 31 + this.day - day;
		return m2d;
	}
	
	@Override
	public int compareToUsingCalendar(ItemData data) {
		int y2m = (year - data.year) * 12 + (month - data.month);
		int m2d = y2m * 31 + day - data.day;
		return m2d;
	}

	public StepCountData getData() {
		return stepCountData;
	}
	
	public void setData(StepCountData data) {
		this.stepCountData = data;
	}	
	
}
