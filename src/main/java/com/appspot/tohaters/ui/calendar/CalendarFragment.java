/*
 * Shows a month grid of daily step results and reports overall goal statistics. On view creation
 * it loads every stored step row, merges rows into one total per day, and counts days at or above
 * the step goal. It saves the success rate and the success and fail counts to PropertyManager, and
 * switches between two layouts once enough days succeed. The goal and event thresholds switch to
 * development values when dev mode is on. Tapping a day opens CalendarSelectedActivity with that
 * day's merged step total and whether it met the goal; month navigation and grid data come from
 * CalendarManager.
 */
package com.appspot.tohaters.ui.calendar;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.appspot.tohaters.CalendarSelectedActivity;
import com.appspot.tohaters.R;
import com.appspot.tohaters.adapter.CalendarAdapter;
import com.appspot.tohaters.data.CalendarData;
import com.appspot.tohaters.data.CalendarItem;
import com.appspot.tohaters.data.ItemData;
import com.appspot.tohaters.data.StepCountData;
import com.appspot.tohaters.manager.CalendarManager;
import com.appspot.tohaters.manager.DBManager;
import com.appspot.tohaters.manager.PropertyManager;
import com.appspot.tohaters.util.Constants;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class CalendarFragment extends Fragment{
	/**
	 * Passed as dotIndex to OnItemDataClickListener when a day cell is tapped.
	 */
	public static final int CALENDAR_DATE_CLICK = 6;
    DBManager dbManager;
    private Cursor cur;
	private AdView mAdView;
	OnItemDataClickListener mListener;
	private CalendarAdapter cAdapter;
	private TextView ex;
	private GridView gridView1;
	/**
	 * mItemdata holds one entry per database row; dayItemList holds one merged entry per calendar
	 * day, filled by getSuccessCount.
	 */
	private ArrayList<ItemData> mItemdata = new ArrayList<>();
    private ArrayList<ItemData> dayItemList = new ArrayList<>();
    private Calendar c = new GregorianCalendar(Locale.KOREA);
	private Calendar cal = Calendar.getInstance();
	private long selectDay;
	private TextView titleView;
	private TextView info1Fail;
	private TextView info1Success;
	private TextView info2Fail;
	private TextView info2Success;
	private LinearLayout notVModeLayout;
	private LinearLayout vModeLayout;

	private long today;
	private long installDay;

	/**
	 * Taken from cal when the fragment is constructed, before onCreateView clears cal, so they
	 * start at today's month, year and day.
	 */
	private int cMonth = cal.get(Calendar.MONTH);
	private int cYear = cal.get(Calendar.YEAR);
	private int cDate = cal.get(Calendar.DATE);

    private boolean stepSuccess;
    private boolean popupStepSuccess;
    private int selectStepCount;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.calendar_fragment_layout, container, false);

        dbManager = DBManager.getInstance(getActivity());

		titleView = view.findViewById(R.id.title);
		info1Fail = view.findViewById(R.id.info1_fail);
		info2Fail = view.findViewById(R.id.info2_fail);
		info1Success = view.findViewById(R.id.info1_success);
		info2Success = view.findViewById(R.id.info2_success);
		ex = view.findViewById(R.id.eee);
		notVModeLayout = view.findViewById(R.id.not_v_coco_mode);
		vModeLayout = view.findViewById(R.id.v_coco_mode);

		// Months are zero-based here, so 1 is added for display; the navigation buttons below do
		// the same.
		titleView.setText((c.get(Calendar.MONTH)+1) + "");
		ImageView nextBtn = view.findViewById(R.id.nextMonth);

		// cal is cleared after the fields above have already copied today's values from it, so
		// those values are unaffected.
		cal.clear();


		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the adapter and title change here; cMonth and cYear keep their old values.
				CalendarData cd = CalendarManager.getInstance().getNextMonthCalendarData();
				titleView.setText((cd.month+1) + "");
				cAdapter.setCalendarData(cd);
			}
		});


		installDay = PropertyManager.getInstance().getInstallDate();




		ImageView backBtn = view.findViewById(R.id.lastMonth);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CalendarData cd = CalendarManager.getInstance().getLastMonthCalendarData();
				titleView.setText((cd.month+1) + "");
				cAdapter.setCalendarData(cd);
			}
		});

        String info1 =  getString(R.string.cal_coco_success_info1, Constants.EVENT_COUNT);
        String info2 =  getString(R.string.cal_coco_success_info2, Constants.GOAL_STEP);
        String info3 =  getString(R.string.cal_coco_success_info3, Constants.EVENT_COUNT);
        String info4 =  getString(R.string.cal_coco_success_info4, Constants.GOAL_STEP);

        // In dev mode all four texts are rebuilt with the development event count and goal
        // instead.
        if(PropertyManager.getInstance().getDevMode()){
            info1 =  getString(R.string.cal_coco_success_info1, Constants.EVENT_COUNT_DEV);
            info2 =  getString(R.string.cal_coco_success_info2, Constants.GOAL_STEP_DEV);
            info3 =  getString(R.string.cal_coco_success_info3, Constants.EVENT_COUNT_DEV);
            info4 =  getString(R.string.cal_coco_success_info4, Constants.GOAL_STEP_DEV);
        }



		info1Fail.setText(info1);
		info1Success.setText(info3);
		info2Fail.setText(info2);
		info2Success.setText(info4);


        MobileAds.initialize(getActivity(), getString(R.string.admob_app_id));
		mAdView = view.findViewById(R.id.adView_cal);

		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);


		gridView1 = view.findViewById(R.id.main_gridview1);
        // Must run after gridView1 and the layouts are found, since it builds the adapter and
        // toggles the layout visibility.
        calItemSelectServer();



        return view;
	}

	
	public void setOnItemDataClickListener(OnItemDataClickListener listener) {
		mListener = listener;
	}
	
	private void init() {
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(new Date());
		today = cal1.getTimeInMillis();




		try {
			// If CalendarManager rejects the list, the exception is printed and the grid is still
			// built from whatever data CalendarManager holds.
			CalendarManager.getInstance().setDataObject(mItemdata);
		} catch (CalendarManager.NoComparableObjectException e) {
			e.printStackTrace();
		}
		CalendarData cd = CalendarManager.getInstance().getCalendarData();

		cAdapter = new CalendarAdapter(getActivity(), cd);


		cAdapter.setCurrentDay(cDate);
		gridView1.setAdapter(cAdapter);
		// cYear, cMonth and cDate still hold their starting values, so setDate only marks the
		// current day and does not reload the month.
		setDate(cYear, cMonth, cDate);


		CalendarData cd1 = CalendarManager.getInstance().getNowMonthCalendarData();
		cAdapter.setCalendarData(cd1);


		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				CalendarItem item = (CalendarItem) gridView1.getItemAtPosition(position);
				// The tapped cell's date is turned into milliseconds and kept in selectDay.
				selectDay = CalendarManager.getInstance().changeMill(item.year, item.month, item.dayOfMonth);
				// Switches the grid when the tapped cell belongs to another month.
				setDate(item.year, item.month, item.dayOfMonth);

				if (mListener != null) {
					mListener.onItemClick(view, CALENDAR_DATE_CLICK);
				}

				// Looks up the merged day total, so a day with several stored rows is judged on
				// their sum; a day with no rows gives 0 and counts as not reaching the goal.
				int stepResult = getStepCountOnItemData(item.year, item.month, item.dayOfMonth);
				boolean stepSuc = false;
				if(PropertyManager.getInstance().getDevMode()){
					stepSuc = stepResult >= Constants.GOAL_STEP_DEV;
				}else{
					stepSuc = stepResult >= Constants.GOAL_STEP;

				}

				Intent intent = new Intent(getActivity(),CalendarSelectedActivity.class);

				intent.putExtra("year",item.year);
				// The activity gets a one-based month, the same way the title shows months.
				intent.putExtra("month",item.month + 1);
				intent.putExtra("day",item.dayOfMonth);
				intent.putExtra("stepCount",stepResult);
				intent.putExtra("stepSuccess",stepSuc);

				startActivity(intent);

			}

		});
	
	}

	public void setMonth(int year, int month) {
		CalendarData cd = CalendarManager.getInstance().getCalendarData(year, month);
		cAdapter.setCalendarData(cd);
	}

	public void setDate(int year, int month, int date) {
		cDate = date;

		// The month data is reloaded only when the month or year actually changes; the highlighted
		// day is updated every time.
		if(cMonth != month || cYear != year) {
			cMonth = month;
			cYear = year;
			CalendarData cd = CalendarManager.getInstance().getCalendarData(year, month, date);
			cAdapter.setCalendarData(cd);
		}
		cAdapter.setCurrentDay(cDate);
	}
	
	public int getYear() {
		return cYear;
	}
	
	public int getMonth() {
		return cMonth;
	}
	
	public int getDay() {
		return cDate;
	}


    /**
     * The order matters: rows are read into mItemdata first, getSuccessCount then fills
     * dayItemList, init then builds the grid from mItemdata, and event uses the success count
     * last.
     */
    private void calItemSelectServer() {
        dbManager.open();

        cur = dbManager.getAllData();
        mItemdata.clear();

        int count = cur.getCount();

        for(int i = 0 ; i < count ; i++){
            cur.moveToPosition(i);
            selectStepCount = cur.getInt(cur.getColumnIndex("step_count"));

            StepCountData s = new StepCountData();


            Log.i("nkek","time : " + cur.getString(cur.getColumnIndex("step_time"))+"steps: "+ selectStepCount);

            // step_time is read as a string and parsed to a long; a non-numeric value would throw
            // NumberFormatException.
            s.setstepMills(Long.parseLong(cur.getString(cur.getColumnIndex("step_time"))));
            s.setStepCount(cur.getInt(cur.getColumnIndex("step_count")));


            int stepGoals = Constants.GOAL_STEP;

            if(PropertyManager.getInstance().getDevMode()){
                stepGoals = Constants.GOAL_STEP_DEV;
            }


            // This flag is judged on one row's count alone, while getSuccessCount judges merged
            // daily totals.
            if(selectStepCount >= stepGoals){
                stepSuccess = true;
            }else{
                stepSuccess = false;
            }

            s.setstepSuccess(stepSuccess);


            ItemData itemData = new ItemData(s.getStepYear(),s.getStepMonth(),s.getStepDate(),s);
            mItemdata.add(itemData);
        }
        cur.close();

        int successNum = getSuccessCount(mItemdata);

        init();
        event(successNum);
    }

    /**
     * Linear scan of dayItemList that keeps the last match. It returns 0 when no entry has that
     * year, month and day.
     */
    private int getStepCountOnItemData(int year, int month, int date) {

        int result = 0;

        for(int i = 0 ; i < dayItemList.size(); i++ ){
            if((dayItemList.get(i).year == year) &&
                    (dayItemList.get(i).month == month) && (dayItemList.get(i).day == date)){
                result = dayItemList.get(i).getData().getStepCount();
            }
        }

        return result;
    }

	private void event(int success_num){
		// Success days at or above this threshold (the dev value in dev mode) show the second
		// layout and set auto-checked to true; fewer show the first layout and set it to false.
		int child = Constants.EVENT_COUNT;
		if(PropertyManager.getInstance().getDevMode()){
			child = Constants.EVENT_COUNT_DEV;
		}

		if(success_num >= child){

			notVModeLayout.setVisibility(View.GONE);
			vModeLayout.setVisibility(View.VISIBLE);
			PropertyManager.getInstance().setAutoChecked(true);
		}else{
			notVModeLayout.setVisibility(View.VISIBLE);
			vModeLayout.setVisibility(View.GONE);
			PropertyManager.getInstance().setAutoChecked(false);
		}
	}
	
	private int getSuccessCount(ArrayList<ItemData> item){
		int step_goal = Constants.GOAL_STEP;

		if(PropertyManager.getInstance().getDevMode()){
			step_goal = Constants.GOAL_STEP_DEV;
		}

		int successCount = 0;
		int failCount = 0;

		dayItemList.clear();
		// The copy holds the same ItemData references as the argument; only the list itself is
		// new.
		ArrayList<ItemData> items = new ArrayList<>();
		items.addAll(item);


		// Merge entries of the same day into one item per day
		for(int i = 0 ; i < items.size() ; i++ ){
			if( i != 0){
				int index = dayItemList.size();
				for(int k = 0; k < index ; k++){
					if((dayItemList.get(k).year == items.get(i).year) &&
							(dayItemList.get(k).month == items.get(i).month) &&
							(dayItemList.get(k).day == items.get(i).day)){
						dayItemList.get(k).getData().setStepCount(dayItemList.get(k).getData().getStepCount() + items.get(i).getData().getStepCount());
						break;
					}else{

						if(k == index-1){
							dayItemList.add(items.get(i));
							break;
						}
					}
				}

				Log.i("sss","sss");


			}else{
				dayItemList.add(items.get(i));
			}

		}

		// Each merged day counts once, as a success when its total reaches the goal and as a
		// failure otherwise.
		for(int i = 0; i < dayItemList.size(); i++ ){
			int cal = dayItemList.get(i).getData().getStepCount();

			if(cal >= step_goal){
				successCount++;
			}else{
				failCount++;
			}
		}


		int total = failCount + successCount;
		// The division is done on ints before widening, so it truncates: 2 successes of 3 days
		// gives 200/3 = 66. No days gives 0.
		double temp = total == 0 ? 0 : (successCount*100) / total;

		PropertyManager.getInstance().setSuccessRate((int)temp);
		PropertyManager.getInstance().setFailCount(failCount);
		PropertyManager.getInstance().setSuccessCount(successCount);

		return successCount;
	}

	/**
	 * dotIndex receives CALENDAR_DATE_CLICK when a day cell is tapped.
	 */
	public interface OnItemDataClickListener {
		public void onItemClick(View v, int dotIndex);
	}

}
