/*
 * Drives MainActivity's month page against step rows stored on days 1 to 4 of the current month,
 * then checks the cell marks, the success counts and month navigation. It also checks how a
 * neighbouring-month cell looks and the detail screen that a tapped day opens.
 */
package com.appspot.tohaters

import android.view.View
import android.widget.GridView
import android.widget.TextView
import com.appspot.tohaters.data.CalendarItem
import com.appspot.tohaters.manager.PropertyManager
import com.appspot.tohaters.view.CalendarItemView
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

class CalendarTest : AppTest() {
    private lateinit var activity: MainActivity
    private val now get() = Calendar.getInstance()

    /** Days of this month other than today, each with two hourly rows, stored hour by hour across the days. */
    private fun storedDays(vararg hourly: Int): List<Int> {
        val today = now[Calendar.DATE]
        // Days 1 to 4 minus today always leave at least three, so up to three totals can be
        // stored.
        val days = (1..4).filter { it != today }.take(hourly.size)
        // Each day gets the same count at 9 and at 10 o'clock, so its total is twice the value:
        // 3500, 3499 and 100 give 7000, 6998 and 200.
        for (hour in 9..10) days.forEachIndexed { i, day -> storeSteps(todayAt(hour, day - today), hourly[i]) }
        return days
    }

    private fun calendar() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.onNavigationItemSelected(activity.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_calendar))
        idle()
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    private val grid get() = activity.findViewById<GridView>(R.id.main_gridview1)
    /**
     * Only in-month cells count, because the leading and trailing cells of neighbouring months
     * reuse numbers such as 1 or 30.
     */
    private fun position(day: Int) = (0 until grid.adapter.count).first { (grid.adapter.getItem(it) as CalendarItem).let { c -> c.inMonth && c.dayOfMonth == day } }
    private fun cell(day: Int): View = grid.adapter.getView(position(day), null, grid)
    private fun shown(view: View, id: Int) = view.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun monthGridMarksGoalDaysAndToday() {
        val (goal, short, shortToo) = storedDays(3500, 3499, 100)
        calendar()
        assertEquals("${now[Calendar.MONTH] + 1}", text(R.id.title))
        assertEquals(0, grid.adapter.count % 7)
        assertTrue(shown(cell(goal), R.id.cal_success))
        assertTrue(shown(cell(short), R.id.cal_fail) && shown(cell(shortToo), R.id.cal_fail))
        assertTrue(shown(cell(now[Calendar.DATE]), R.id.cal_cur))
        // One of the three stored days reached the goal, and the expected rate is 33.0 rather than
        // 33.33.
        assertEquals(listOf(33.0, 1, 2), PropertyManager.getInstance().let { listOf(it.successRate, it.successCount, it.failCount) })
        assertEquals(activity.getString(R.string.cal_coco_success_info1, 7), text(R.id.info1_fail))
        assertEquals(activity.getString(R.string.cal_coco_success_info2, 7000), text(R.id.info2_fail))
        assertTrue(activity.findViewById<View>(R.id.not_v_coco_mode).visibility == View.VISIBLE)
        assertEquals(false, PropertyManager.getInstance().autoChecked)

        activity.findViewById<View>(R.id.nextMonth).performClick()
        // Titles wrap: month index 11 plus one gives (12 % 12) + 1 = 1.
        assertEquals("${(now[Calendar.MONTH] + 1) % 12 + 1}", text(R.id.title))
        assertEquals(1, (grid.adapter.getItem(position(1)) as CalendarItem).dayOfMonth)
        activity.findViewById<View>(R.id.lastMonth).performClick()
        // Two steps back from the next month land on the previous month, whose title for index 0
        // is (0 + 11) % 12 + 1 = 12.
        activity.findViewById<View>(R.id.lastMonth).performClick()
        assertEquals("${(now[Calendar.MONTH] + 11) % 12 + 1}", text(R.id.title))
    }

    @Test
    fun neighbouringMonthsNumbersTakeTheOtherMonthColour() {
        val cell = CalendarItemView(RuntimeEnvironment.getApplication())
        // Only inMonth and the day number are set on the item.
        cell.setData(CalendarItem().apply { inMonth = false; dayOfMonth = 30 }, 1)
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.othermonth), cell.findViewById<TextView>(R.id.number).currentTextColor)
        assertTrue(shown(cell, R.id.cal_out))
    }

    @Test
    fun developerModeGoalsAndReachingTheGoalCountShowTheVMode() {
        PropertyManager.getInstance().devMode = true
        // Two days of 2 × 200 = 400 steps each; the expected texts below carry 2 and 400.
        storedDays(200, 200)
        calendar()
        assertEquals(activity.getString(R.string.cal_coco_success_info3, 2), text(R.id.info1_success))
        assertEquals(activity.getString(R.string.cal_coco_success_info4, 400), text(R.id.info2_success))
        assertTrue(activity.findViewById<View>(R.id.v_coco_mode).visibility == View.VISIBLE)
        assertEquals(true, PropertyManager.getInstance().autoChecked)
    }

    @Test
    fun tappingADayOpensItsDetailWhichATapCloses() {
        // One day of 2 × 3600 = 7200 steps, above the 7000 shown as the goal.
        val (goal) = storedDays(3600)
        calendar()
        // The click makes MainActivity start the detail activity, and that intent is used to build
        // it.
        grid.performItemClick(null, position(goal), 0)
        val intent = shadowOf(activity).nextStartedActivity
        val detail = Robolectric.buildActivity(CalendarSelectedActivity::class.java, intent).setup().get()
        assertEquals("${now[Calendar.YEAR]}년 ${now[Calendar.MONTH] + 1}월 ${goal}일", detail.findViewById<TextView>(R.id.selected_date).text)
        assertEquals("7200보", detail.findViewById<TextView>(R.id.selected_steps).text)
        assertEquals("목표 : 7000보", detail.findViewById<TextView>(R.id.goal_steps).text)
        assertTrue(shown(detail.window.decorView, R.id.success_mark) && !shown(detail.window.decorView, R.id.fail_mark))
        detail.findViewById<View>(R.id.cal_item_background).performClick()
        assertTrue(detail.isFinishing)
    }
}
