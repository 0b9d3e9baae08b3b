/*
 * Keeps one CalendarManager that remembers a year, month and day, and builds CalendarData grids of
 * whole Sunday-to-Saturday weeks for that month. It uses GregorianCalendar with Locale.KOREA in
 * the default time zone. getCalendarData(year, month, date) normalises its input, stores it as the
 * current position and then builds the grid, so the next-month and last-month methods step from
 * whatever was shown last. Objects given to setDataObject go into each cell whose date their
 * compareDate reports as 0.
 */
package com.appspot.tohaters.manager;

import com.appspot.tohaters.data.CalendarData;
import com.appspot.tohaters.data.CalendarItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * 날짜 계산과 달력 데이터를 담당하는 클래스. 한 주는 일요일부터 시작한다 (Locale.KOREA).
 */
public class CalendarManager {

	private static CalendarManager instance;

	// 현재 보고 있는 달 (month 는 Calendar.MONTH 와 같이 0부터)
	private int year;
	private int month;
	/**
	 * Day of month copied into CalendarData.today and used for weekOfYear; any month change resets
	 * it to 1.
	 */
	private int date;
	private List<?> dataObjects = new ArrayList<>();

	/**
	 * 달력 칸에 표시할 데이터가 구현하는 인터페이스. compareDate 가 0 이면 그 날의 데이터이다.
	 */
	public interface CalendarComparable<T> {
		int compareDate(int year, int month, int day);

		int compareToUsingCalendar(T data);
	}

	public static class NoComparableObjectException extends Exception {
		public NoComparableObjectException(String message) {
			super(message);
		}
	}

	public static CalendarManager getInstance() {
		if (instance == null) {
			instance = new CalendarManager();
		}
		return instance;
	}

	private CalendarManager() {
		getNowMonthCalendarData();
	}

	private Calendar getCalendar(long mills) {
		Calendar cal = new GregorianCalendar(Locale.KOREA);
		cal.setTimeInMillis(mills);
		return cal;
	}

	//현재 시각 (millis)
	public long getNowTime() {
		return System.currentTimeMillis();
	}

	//현재 시 (0-23)
	public int getNowHour() {
		return changeHour(getNowTime());
	}

	//오늘 날짜 (년.월.일)
	public String getNowDate() {
		long now = getNowTime();
		return changeYear(now) + "." + (changeMonth(now) + 1) + "." + changeDay(now);
	}

	public int changeYear(long mills) {
		return getCalendar(mills).get(Calendar.YEAR);
	}

	public int changeMonth(long mills) {
		return getCalendar(mills).get(Calendar.MONTH);
	}

	public int changeDay(long mills) {
		return getCalendar(mills).get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Calendar.DATE and Calendar.DAY_OF_MONTH are the same field, so this returns the same value
	 * as changeDay.
	 */
	public int changeDate(long mills) {
		return getCalendar(mills).get(Calendar.DATE);
	}

	public int changeHour(long mills) {
		return getCalendar(mills).get(Calendar.HOUR_OF_DAY);
	}

	//해당 날짜 0시의 millis
	public long changeMill(int year, int month, int day) {
		Calendar cal = new GregorianCalendar(Locale.KOREA);
		// clear() zeroes the time fields, so the result is local midnight; set is lenient, so day
		// 0 gives the last day of the previous month.
		cal.clear();
		cal.set(year, month, day);
		return cal.getTimeInMillis();
	}

	/**
	 * 달력 칸에 나눠 담을 데이터. 모든 원소가 CalendarComparable 이어야 한다.
	 */
	public void setDataObject(List<?> list) throws NoComparableObjectException {
		// Every element is checked before the list is replaced, so a rejected list leaves the
		// previous data in place; a null element is rejected too, since null is never an instance.
		for (Object object : list) {
			if (!(object instanceof CalendarComparable)) {
				throw new NoComparableObjectException(object + " is not a CalendarComparable");
			}
		}
		dataObjects = new ArrayList<>(list);
	}

	public CalendarData getCalendarData() {
		Calendar cal = new GregorianCalendar(Locale.KOREA);
		cal.clear();
		cal.set(year, month, 1);
		// SUNDAY is 1, so lead counts the cells before the 1st in a Sunday-first row, from 0 to 6;
		// a 1st on a Wednesday (DAY_OF_WEEK 4) gives 3.
		int lead = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

		CalendarData cd = new CalendarData();
		cd.year = year;
		cd.month = month;
		cd.today = date;
		cd.weekOfMonth = cal.getActualMaximum(Calendar.WEEK_OF_MONTH);
		cal.set(Calendar.DAY_OF_MONTH, date);
		cd.weekOfYear = cal.get(Calendar.WEEK_OF_YEAR);

		// 첫 주의 일요일부터 마지막 주의 토요일까지
		cal.set(year, month, 1 - lead);
		// Rounds up to whole weeks: lead 3 and 31 days give (3 + 31 + 6) / 7 * 7 = 35 cells, and
		// lead 6 and 31 days give 42.
		int cells = (lead + days + 6) / 7 * 7;
		for (int i = 0; i < cells; i++) {
			CalendarItem item = new CalendarItem();
			item.year = cal.get(Calendar.YEAR);
			item.month = cal.get(Calendar.MONTH);
			item.dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
			item.dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
			// Only the month index is compared; the leading and trailing cells always belong to a
			// different month.
			item.inMonth = item.month == month;
			for (Object object : dataObjects) {
				if (((CalendarComparable<?>) object).compareDate(item.year, item.month, item.dayOfMonth) == 0) {
					item.items.add(object);
				}
			}
			cd.days.add(item);
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
		return cd;
	}

	public CalendarData getCalendarData(int year, int month) {
		return getCalendarData(year, month, 1);
	}

	public CalendarData getCalendarData(int year, int month, int date) {
		Calendar cal = new GregorianCalendar(Locale.KOREA);
		cal.clear();
		// Lenient, so month 12 or -1 from the navigation methods rolls into January of the next
		// year or December of the previous one, and is read back below as normalised fields.
		cal.set(year, month, date);
		this.year = cal.get(Calendar.YEAR);
		this.month = cal.get(Calendar.MONTH);
		this.date = cal.get(Calendar.DAY_OF_MONTH);
		return getCalendarData();
	}

	public CalendarData getNowMonthCalendarData() {
		long now = getNowTime();
		return getCalendarData(changeYear(now), changeMonth(now), changeDay(now));
	}

	public CalendarData getNextMonthCalendarData() {
		return getCalendarData(year, month + 1);
	}

	public CalendarData getLastMonthCalendarData() {
		return getCalendarData(year, month - 1);
	}
}
