/*
 * Holds one step-count record: a millisecond timestamp, the year, month, day and hour taken from
 * it, a count, a row id and a success flag. Constructors fill the fields directly or convert a
 * timestamp through the CalendarManager singleton. setstepMills keeps year, month and date in step
 * with the timestamp. setStepYearMonthDate goes the other way, parsing text into those fields and
 * deriving a local-midnight timestamp.
 */
package com.appspot.tohaters.data;

import com.appspot.tohaters.manager.CalendarManager;

import java.util.Calendar;

public class StepCountData {

	private int id;
	private int stepDate; /* 날짜 */
	private int stepHour; /* 걸음수를 측정한 시간 */
	private int stepCount; /* 걸음수 */
	private long stepMills;
	private int stepYear;
	private int stepMonth;
	CalendarManager cm;

	private boolean stepSuccess; 
	
	public StepCountData() {
		cm = CalendarManager.getInstance();
	}
	
	public StepCountData(int date, int hour, int count) {
		cm = CalendarManager.getInstance();
		setStepDate(date);
		setStepHour(hour);
		setStepCount(count);
	}
	
	public StepCountData(long mills, int count) {
		cm = CalendarManager.getInstance();
		setStepDate(cm.changeDate(mills));
		setStepHour(cm.changeHour(mills));
		setStepCount(count);
		// Runs last, so the date it derives with changeDay replaces the one set from changeDate
		// above; it also fills year and month.
		setstepMills(mills);
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getStepDate() {
		return stepDate;
	}

	public void setStepDate(int stepDate) {
		this.stepDate = stepDate;
	}

	public int getStepHour() {
		return stepHour;
	}

	public void setStepHour(int stepHour) {
		this.stepHour = stepHour;
	}

	public int getStepCount() {
		return stepCount;
	}

	public void setStepCount(int stepCount) {
		this.stepCount = stepCount;
	}

	public long getstepMills() {
		return stepMills;
	}

	public void setstepMills(long stepMills) {
		this.stepMills = stepMills;
		setStepYear(CalendarManager.getInstance().changeYear(stepMills));
		setStepMonth(CalendarManager.getInstance().changeMonth(stepMills));
		setStepDate(CalendarManager.getInstance().changeDay(stepMills));
	}
	
	/**
	 * Only the text before the first space is read, as three dash-separated integers: year, then
	 * month counted from 1 and shifted to Calendar's 0-based form (1 becomes 0), then day. A
	 * missing part or a non-number throws.
	 */
	public void setStepYearMonthDate(String ymd) {
		
		String[] array = ymd.split(" ");
		
		// 년-월-일
		String[] ymd2 = array[0].split("-");
		
		// 년
		Integer year = Integer.parseInt(ymd2[0].trim());
		setStepYear(year);
		
		// 월
		Integer month = Integer.parseInt(ymd2[1].trim()) - 1;
		setStepMonth(month);
		
		// 일
		Integer day = Integer.parseInt(ymd2[2].trim());
		setStepDate(day);
		
		// Calendar.getInstance uses the default time zone, so the stored timestamp is local
		// midnight of the parsed day. It is assigned directly, so the setter's recomputation of
		// year, month and date is skipped.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.DATE, day);
		
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		long mills = cal.getTimeInMillis();
		stepMills = mills;
	}

	public void setStepYear(int stepYear) {
		this.stepYear = stepYear;
	}

	public int getStepYear() {
		return stepYear;
	}

	public void setStepMonth(int stepMonth) {
		this.stepMonth = stepMonth;
	}

	public int getStepMonth() {
		return stepMonth;
	}

	public boolean getstepSuccess() {
		return stepSuccess;
	}

	public void setstepSuccess(boolean stepSuccess) {
		this.stepSuccess = stepSuccess;
	}
}
