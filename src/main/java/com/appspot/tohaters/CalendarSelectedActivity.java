/*
 * Shows a full-screen, title-less summary of one calendar day's walking result, built entirely
 * from extras on the launching intent. onCreate binds the views, formats the date and step count
 * with localized unit strings, and picks the goal text from the dev-mode flag in PropertyManager.
 * It then switches the layout between a success look and a fail look. Tapping the background
 * closes the screen.
 */
package com.appspot.tohaters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.appspot.tohaters.manager.PropertyManager;

public class CalendarSelectedActivity extends Activity {
    private FrameLayout calItemBackground;
    private TextView goalSteps;
    private ImageView failBoxbg;
    private ImageView failMark;
    private TextView selectedDate;
    private TextView selectedSteps;
    private TextView successSteps;
    private ImageView successBoxbg;
    private ImageView successMark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both arguments are FLAG_FULLSCREEN, so only that flag is changed; it and the no-title
        // request come before setContentView, because window features must be requested before
        // content is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.calendar_selected_activity_layout);
        calItemBackground = findViewById(R.id.cal_item_background);
        selectedSteps = findViewById(R.id.selected_steps);
        goalSteps = findViewById(R.id.goal_steps);

        // The whole background acts as a dismiss area; finish returns to whatever started this
        // screen.
        calItemBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        successBoxbg = findViewById(R.id.success_box_bg);
        failBoxbg = findViewById(R.id.fail_box_bg);
        successMark = findViewById(R.id.success_mark);
        failMark = findViewById(R.id.fail_mark);
        selectedDate = findViewById(R.id.selected_date);
        successSteps = findViewById(R.id.success_steps);
        String year = getString(R.string.cal_year);
        String month = getString(R.string.cal_month);
        String day = getString(R.string.cal_day);
        String steps = getString(R.string.string_step_bo);
        // Missing extras fall back to 0 and false, so a bare intent shows a date of 0, 0, 0, zero
        // steps and the fail look. The month is printed exactly as passed, with no offset added.
        Intent intent = getIntent();
        int mYear = intent.getIntExtra("year", 0);
        int mMonth = intent.getIntExtra("month", 0);
        int mDay = intent.getIntExtra("day", 0);
        int mStepCount = intent.getIntExtra("stepCount", 0);
        boolean mStepSuccess = intent.getBooleanExtra("stepSuccess", false);
        // For year 2024, month 5 and day 3, this joins each number with its unit string: "2024" +
        // year + " " + "5" + month + " " + "3" + day.
        selectedDate.setText(mYear + year + " " + mMonth + month + " " + mDay + day);
        selectedSteps.setText(mStepCount + steps);
        // The goal text is fixed here and never compared with mStepCount; success comes only from
        // the stepSuccess extra.
        if (PropertyManager.getInstance().getDevMode()) {
            goalSteps.setText("목표 : 400보");
        } else {
            goalSteps.setText("목표 : 7000보");
        }

        // Each branch sets all five toggled views and both text colors, so the two looks never
        // mix.
        if (mStepSuccess) {
            successBoxbg.setVisibility(View.VISIBLE);
            successMark.setVisibility(View.VISIBLE);
            failBoxbg.setVisibility(View.GONE);
            failMark.setVisibility(View.GONE);
            successSteps.setVisibility(View.VISIBLE);
            selectedDate.setTextColor(getResources().getColor(R.color.light_grey));
            selectedSteps.setTextColor(getResources().getColor(R.color.white));
        } else {
            successBoxbg.setVisibility(View.GONE);
            successMark.setVisibility(View.GONE);
            failBoxbg.setVisibility(View.VISIBLE);
            failMark.setVisibility(View.VISIBLE);
            successSteps.setVisibility(View.GONE);
            selectedDate.setTextColor(getResources().getColor(R.color.black));
            selectedSteps.setTextColor(getResources().getColor(R.color.google_text_color));
        }


    }
}
