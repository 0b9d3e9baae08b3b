/*
 * Feeds the day cells of a CalendarData to an AdapterView, binding each cell to a CalendarItemView
 * together with the adapter's current day. Replacing the data or the current day calls
 * notifyDataSetChanged, so visible cells are rebound.
 */
package com.appspot.tohaters.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.appspot.tohaters.data.CalendarData;
import com.appspot.tohaters.view.CalendarItemView;

public class CalendarAdapter extends BaseAdapter {

	private Context mContext;
	private CalendarData mData;
	/**
	 * Passed to every cell on bind; stays 0 until setCurrentDay is called.
	 */
	private int currentDay = 0;
	
	public CalendarAdapter(Context context, CalendarData data) {
		mContext = context;
		mData = data;
	}
	
	public void setCurrentDay(int day) {
		currentDay = day;
		notifyDataSetChanged();
	}
	
	public int getCurrentDay() {
		return currentDay;
	}

	public void setCalendarData(CalendarData data) {
		mData = data;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Null data gives a count of 0, so the view requests no cells.
		return mData != null ? mData.days.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mData.days.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CalendarItemView v = null;

		// Recycled views are reused as they are; the cast assumes every view this adapter hands
		// out is a CalendarItemView.
		if (convertView != null) {
			v = (CalendarItemView) convertView;
		}
		
		if (v == null) {
			v = new CalendarItemView(mContext);
		}

		v.setData(mData.days.get(position), currentDay);		

		return v;
	}
}
