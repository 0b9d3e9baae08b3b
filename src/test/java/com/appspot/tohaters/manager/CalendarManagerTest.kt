/*
 * Checks the month grid from CalendarManager: day cells that start on a Sunday and are padded with
 * days of the neighbouring months to whole weeks. It also checks month stepping, item placement
 * and millisecond conversion. The manager is one shared instance, so getCalendarData sets the
 * month that nextMonthCalendarData and lastMonthCalendarData step from and that calendarData
 * returns.
 */
package com.appspot.tohaters.manager

import com.appspot.tohaters.AppTest
import com.appspot.tohaters.data.CalendarData
import com.appspot.tohaters.data.ItemData
import com.appspot.tohaters.data.StepCountData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Calendar

class CalendarManagerTest : AppTest() {
    private val cm get() = CalendarManager.getInstance()

    /**
     * The month in a cell is zero-based like Calendar.MONTH, so 1 is February.
     */
    private fun CalendarData.cell(i: Int) = days[i].let { listOf(it.year, it.month, it.dayOfMonth, it.dayOfWeek) }

    @Test
    fun monthStartingOnSundayHasNoLeadingDays() {
        val feb = cm.getCalendarData(2026, Calendar.FEBRUARY)
        // 1 February 2026 is a Sunday, and 28 days fill four weeks exactly, so there is no
        // padding.
        assertEquals(28, feb.days.size)
        assertTrue(feb.days.all { it.inMonth })
        assertEquals(listOf(2026, 1, 1, Calendar.SUNDAY), feb.cell(0))
        assertEquals(listOf(2026, 1, 28, Calendar.SATURDAY), feb.cell(27))
    }

    @Test
    fun monthStartingOnSaturdayIsFilledFromTheNeighbouringMonths() {
        val aug = cm.getCalendarData(2026, Calendar.AUGUST)
        assertEquals(42, aug.days.size)
        // 1 August 2026 is a Saturday, so July 26 to 31 fill cells 0 to 5.
        assertEquals(listOf(2026, 6, 26, Calendar.SUNDAY), aug.cell(0))
        assertEquals(listOf(2026, 7, 1, Calendar.SATURDAY), aug.cell(6))
        // Six leading days plus 31 make 37, padded to 42 with 1 to 5 September.
        assertEquals(listOf(2026, 8, 5, Calendar.SATURDAY), aug.cell(41))
        assertEquals((0 until 42).map { it in 6..36 }, aug.days.map { it.inMonth })
        // 42 cells make six rows of seven.
        assertEquals(6, aug.weekOfMonth)
    }

    @Test
    fun februaryOfALeapYearHas29Days() {
        val feb = cm.getCalendarData(2028, Calendar.FEBRUARY)
        // 1 February 2028 is a Tuesday. Two leading January days plus 29 make 31, padded to 35,
        // and 29 February lands in cell 30.
        assertEquals(35, feb.days.size)
        assertEquals(listOf(2028, 1, 29, Calendar.TUESDAY), feb.cell(30))
        assertEquals(29, feb.days.count { it.inMonth })
    }

    @Test
    fun nextAndLastMonthCrossTheYearsEnd() {
        cm.getCalendarData(2026, Calendar.DECEMBER)
        val jan = cm.nextMonthCalendarData
        assertEquals(listOf(2027, Calendar.JANUARY), listOf(jan.year, jan.month))
        // Stepping changes the stored month, not only the returned object.
        assertEquals(jan.month, cm.calendarData.month)
        val dec = cm.lastMonthCalendarData
        assertEquals(listOf(2026, Calendar.DECEMBER), listOf(dec.year, dec.month))
        val now = Calendar.getInstance()
        // nowMonthCalendarData goes to the current month, whatever month was shown before.
        assertEquals(listOf(now[Calendar.YEAR], now[Calendar.MONTH]), cm.nowMonthCalendarData.let { listOf(it.year, it.month) })
    }

    @Test
    fun itemsArePlacedOnTheirOwnDay() {
        val items = listOf(ItemData(2026, 7, 15, StepCountData()), ItemData(2026, 7, 15, StepCountData()), ItemData(2026, 8, 1, StepCountData()))
        cm.setDataObject(items)
        val aug = cm.getCalendarData(2026, Calendar.AUGUST)
        val placed = aug.days.filter { it.items.isNotEmpty() }.map { listOf(it.month, it.dayOfMonth, it.items.size) }
        // Both items on 15 August share one cell, and cells come out in grid order.
        assertEquals(listOf(listOf(7, 15, 2), listOf(8, 1, 1)), placed)
    }

    @Test(expected = CalendarManager.NoComparableObjectException::class)
    fun dataThatIsNotComparableIsRefused() {
        // A String among the items makes the whole list rejected.
        cm.setDataObject(listOf(ItemData(2026, 7, 15, StepCountData()), "7000"))
    }

    @Test
    fun millisAreReadInTheLocalCalendar() {
        val mills = cm.changeMill(2026, Calendar.MARCH, 9) + 13 * 3_600_000L
        // Thirteen hours after changeMill's result must read as hour 13, so changeMill gives local
        // midnight.
        assertEquals(listOf(2026, Calendar.MARCH, 9, 13), listOf(cm.changeYear(mills), cm.changeMonth(mills), cm.changeDay(mills), cm.changeHour(mills)))
        val now = Calendar.getInstance()
        // Uses the same unpadded year.month.day form as the main screen's title.
        assertEquals("${now[Calendar.YEAR]}.${now[Calendar.MONTH] + 1}.${now[Calendar.DATE]}", cm.nowDate)
        // Nothing here sets the hour, so the expected 12 rests on the clock that the shared test
        // setup leaves.
        assertEquals(12, cm.nowHour)
    }
}
