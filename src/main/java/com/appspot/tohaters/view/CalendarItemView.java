/*
 * Draws one cell of a month calendar: the day number, stacked background images with exactly one
 * base background shown, and a success or fail overlay on top. setData picks the base from whether
 * the day is in the month and whether it is today. It then picks the overlay by comparing the
 * day's step total with the goal for the current mode.
 */
package com.appspot.tohaters.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appspot.tohaters.R;
import com.appspot.tohaters.data.CalendarItem;
import com.appspot.tohaters.data.ItemData;
import com.appspot.tohaters.manager.PropertyManager;
import com.appspot.tohaters.util.Constants;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarItemView extends LinearLayout {
    public static final int SUN_COLOR           = 0xffff0000;
    public static final int SAT_COLOR           = 0xff0000ff;
    public static final int NUMBER_COLOR        = 0xff000000;
    public static final int BACKGROUND_COLOR    = 0;
    public static final int BACKGROUND_CURRENT_DAY = 0xff00ff00;
    /**
     * Unlike the colors above, this is a color resource id, not an ARGB value, so it must go
     * through getResources().getColor before use.
     */
    public static final int OUT_MONTH_TEXT_COLOR  = R.color.othermonth;

    public static final float IN_MONTH_TEXT_SIZE_SP  = 14.0f;
    public static final float OUT_MONTH_TEXT_SIZE_SP = 13.0f;
    CalendarItem mItem;
    ImageView successBackground;
    ImageView failBackground;
    ImageView background;
    ImageView outMonthBackground;
    ImageView todayBackground;
    ImageView iconView;
    TextView  numberView;

    public CalendarItemView(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.calendar_item, this);
        todayBackground = findViewById(R.id.cal_cur);
        background = findViewById(R.id.cal_normal);
        outMonthBackground = findViewById(R.id.cal_out);
        numberView = findViewById(R.id.number);
        successBackground = findViewById(R.id.cal_success);
        failBackground = findViewById(R.id.cal_fail);
    }

    /**
     * Every branch sets the visibility of each background it owns. A reused view therefore keeps
     * no state from the day it showed before.
     */
    public void setData(CalendarItem item, int todayDayOfMonth) {
        mItem = item;
        float textSize;
        int textColor;

        int maxStep = PropertyManager.getInstance().getDevMode() ? Constants.GOAL_STEP_DEV : Constants.GOAL_STEP;

        if (!item.inMonth) {
            textSize = OUT_MONTH_TEXT_SIZE_SP;
            textColor = getResources().getColor(OUT_MONTH_TEXT_COLOR);

            outMonthBackground.setVisibility(VISIBLE);
            todayBackground.setVisibility(INVISIBLE);
            background.setVisibility(INVISIBLE);
            successBackground.setVisibility(INVISIBLE);
            failBackground.setVisibility(INVISIBLE);
        } else {
            textSize = IN_MONTH_TEXT_SIZE_SP;
            textColor=NUMBER_COLOR;
            switch (item.dayOfWeek) {
                case Calendar.SUNDAY:  textColor = SUN_COLOR; break;
            }
            // Only the day number is compared, and only for in-month cells. A leading or trailing
            // day from a neighboring month with the same number is not highlighted as today.
            if (item.dayOfMonth ==  todayDayOfMonth){
                todayBackground.setVisibility(VISIBLE);
                background.setVisibility(INVISIBLE);
                outMonthBackground.setVisibility(INVISIBLE);
                successBackground.setVisibility(INVISIBLE);
                failBackground.setVisibility(INVISIBLE);
            } else {
                background.setVisibility(VISIBLE);
                todayBackground.setVisibility(INVISIBLE);
                outMonthBackground.setVisibility(INVISIBLE);
                successBackground.setVisibility(INVISIBLE);
                failBackground.setVisibility(INVISIBLE);
            }
        }
        // This runs after the base choice and overrides the overlay states set above. Non-dev
        // example: a total of 7000 shows success and 6999 shows fail. A day with no entries shows
        // neither overlay, out-of-month cells included.
        ArrayList<ItemData> items = item.items;
        if(items.size() > 0) {
            if (getStepCountOnItemData(items) >= maxStep) {
                successBackground.setVisibility(VISIBLE);
                failBackground.setVisibility(INVISIBLE);
            } else {
                successBackground.setVisibility(INVISIBLE);
                failBackground.setVisibility(VISIBLE);
            }
        } else {
            successBackground.setVisibility(INVISIBLE);
            failBackground.setVisibility(INVISIBLE);
        }
        // Sizes in sp units scale with the user's font setting.
        numberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        numberView.setTextColor(textColor);
        // Concatenation turns the int into text. Passing the int alone would pick the setText
        // overload that treats it as a string resource id.
        numberView.setText(""+ item.dayOfMonth);
    }

    /**
     * The day's total. CalendarFragment merges the rows of a day into that day's first entry, so
     * entry 0 already holds the sum of them all; adding the other entries again would count them
     * twice. The list must be non-empty, or get(0) throws.
     */
    private int getStepCountOnItemData(ArrayList<ItemData> items){
        return items.get(0).getData().getStepCount();
    }
}
