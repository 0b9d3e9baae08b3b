/*
 * Covers the home page of MainActivity: how today's stored steps become the count, the remaining
 * steps, calories and distance, which clip band plays, and how refreshes and history broadcasts
 * redraw it. It also checks the sleeping hours, the runaway state, feeding, bathing, the photo
 * with its storage permission and the diary letters. Each test fixes the local hour through atHour
 * before storing steps, so todayAt refers to the same day the screen reads.
 */
package com.appspot.tohaters

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.appspot.tohaters.fragment.HomeFragment
import com.appspot.tohaters.manager.CalendarManager
import com.appspot.tohaters.manager.PropertyManager
import com.appspot.tohaters.service.GoogleFitService
import com.appspot.tohaters.view.FoodFragmentDialog
import com.appspot.tohaters.view.LetterFragmentDialog
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File

class HomeTest : AppTest() {
    private lateinit var activity: MainActivity

    private fun home(hour: Int = 12, vararg steps: Int) {
        // Runs first, so the rows are stored against the day the clock has just been moved to.
        atHour(hour)
        // Value i lands i hours after local midnight: 3000 and 1000 go to 0:00 and 1:00.
        steps.forEachIndexed { i, count -> storeSteps(todayAt(0) + i * 3_600_000L, count) }
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    private fun shown(id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE
    private fun clip() = shadowOf(activity.findViewById<VideoView>(R.id.animationView)).videoURIString
    private fun tap(id: Int) { activity.findViewById<View>(id).performClick(); idle() }
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun refresh() {
        // Calls the SwipeRefreshLayout's own listener through reflection, as a finished pull
        // would.
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(activity.findViewById(R.id.swipe_layout), "mListener").onRefresh()
    }
    /**
     * The screen's dialogs are found under the fragment tag "tag".
     */
    private fun dialog(): View = (activity.supportFragmentManager.findFragmentByTag("tag") as DialogFragment).requireView()

    @Test
    fun homeShowsTodaysStepsGoalKcalAndKm() {
        home(12, 3000, 1000)
        assertEquals("4000", text(R.id.today_count))
        // 3000 is what is left to reach 7000, which matches the "0" shown once 7000 steps are
        // stored in the next test.
        assertEquals("3000", text(R.id.daily_steps))
        assertEquals("200", text(R.id.kcal_id))
        assertEquals("2.82", text(R.id.km_id))
        assertEquals(4000, PropertyManager.getInstance().realStepCount)
        assertEquals("Lv. 0.0", text(R.id.level_text))
    }

    @Test
    fun bandsTurnAtTheGoalAndTheMiddle() {
        home(12, 7000)
        assertEquals("android.resource://com.appspot.tohaters/2131886091", clip())
        assertTrue(shown(R.id.goal_pedo_count) && !shown(R.id.basic_pedo_count))
        assertEquals("0", text(R.id.daily_steps))
        val middle = setOf(2131886080, 2131886081, 2131886089).map { "android.resource://com.appspot.tohaters/$it" }
        val low = setOf(2131886088, 2131886087).map { "android.resource://com.appspot.tohaters/$it" }
        // Storing at todayAt(0) again replaces that row, so each pass shows exactly the stored
        // count: 6999 and 3500 fall in the middle band, and 3499 in the low band. Clips within a
        // band may vary, so only membership is checked.
        for ((count, band) in listOf(6999 to middle, 3500 to middle, 3499 to low)) {
            storeSteps(todayAt(0), count)
            refresh()
            assertTrue("$count", clip() in band)
            assertTrue(shown(R.id.basic_pedo_count) && !shown(R.id.goal_pedo_count))
        }
        PropertyManager.getInstance().autoChecked = true
        storeSteps(todayAt(0), 7000)
        // Thirty refreshes with autoChecked on are expected to show both goal clips and no other.
        val looks = (1..30).map { refresh(); clip() }.toSet()
        assertEquals(setOf(2131886090, 2131886091).map { "android.resource://com.appspot.tohaters/$it" }.toSet(), looks)
    }

    @Test
    fun swipeAsksTheServiceAndRedraws() {
        home(12, 100)
        // Drains the services started while the screen was built, so the next start seen is the
        // one the refresh makes.
        generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedService }.toList()
        storeSteps(todayAt(1), 250)
        refresh()
        assertEquals("350", text(R.id.today_count))
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).nextStartedService.getIntExtra("requestType", -1))
    }

    @Test
    fun historyRedrawsHomeOnlyWhileItIsShown() {
        home(12, 100)
        val history = Intent(GoogleFitService.HISTORY_INTENT).putExtra("stepsToday", 350)
        storeSteps(todayAt(1), 250)
        LocalBroadcastManager.getInstance(activity).sendBroadcast(history)
        idle()
        assertEquals("350", text(R.id.today_count))

        // Switching pages hides home; the 50 extra steps then must not reach realStepCount, which
        // stays at 350 instead of 400.
        activity.onNavigationItemSelected(activity.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_about_you))
        idle()
        storeSteps(todayAt(2), 50)
        LocalBroadcastManager.getInstance(activity).sendBroadcast(history)
        idle()
        assertEquals(350, PropertyManager.getInstance().realStepCount)
    }

    @Test
    fun outsideEightToTwentyOneCocoSleepsAndRefusesFoodAndBath() {
        // 22:30 is past 21, so the sleeping state is shown and the food and bath buttons only
        // toast.
        home(22, 5000)
        assertTrue(shown(R.id.empty_image) && !shown(R.id.animationView))
        assertEquals("무무는 자는 중.. 오늘도 수고 많았어요 굿나잇!", text(R.id.content_text))
        tap(R.id.eat_btn)
        assertEquals("무무가 자는 중에는 밥을 줄 수 없습니다.", toast())
        tap(R.id.shower_btn)
        assertEquals("무무가 자는 중에는 목욕을 할 수 없습니다.", toast())
    }

    @Test
    fun lowSuccessRateWithManyFailsMakesCocoRunAway() {
        // A rate of 6 with 11 failures puts the screen in the runaway state, in which food and
        // bath are refused.
        PropertyManager.getInstance().setSuccessRate(6f)
        PropertyManager.getInstance().failCount = 11
        home(12, 5000)
        assertEquals("님이 너무 걷지 않아 무무가 가출했습니다.. 되찾아 오세요..", text(R.id.content_text))
        tap(R.id.eat_btn)
        assertEquals("무무가 없어 밥을 줄 수 없습니다.", toast())
        tap(R.id.shower_btn)
        assertEquals("무무가 없어 목욕을 시킬 수 없습니다.", toast())
    }

    @Test
    fun feedingPlaysTheChosenFruitAndRefusesWhileEating() {
        home(12, 4000)
        tap(R.id.eat_btn)
        assertTrue(activity.supportFragmentManager.findFragmentByTag("tag") is FoodFragmentDialog)
        // A second tap while the food dialog is open is refused with a toast.
        tap(R.id.eat_btn)
        assertEquals("무무 식사가 끝나지 않았습니다.", toast())
        dialog().findViewById<View>(R.id.banana_btn).performClick()
        idle()
        assertEquals("무무가 바나나를 맛있게 먹습니다.", text(R.id.content_text))
        assertEquals("android.resource://com.appspot.tohaters/2131886082", clip())

        storeSteps(todayAt(0), 100)
        // After a refresh the eat button opens the dialog again, and a different fruit plays its
        // own clip.
        refresh()
        tap(R.id.eat_btn)
        dialog().findViewById<View>(R.id.blueberry_btn).performClick()
        idle()
        assertEquals("무무가 블루베리를 맛있게 먹습니다.", text(R.id.content_text))
        assertEquals("android.resource://com.appspot.tohaters/2131886085", clip())
    }

    @Test
    fun bathPlaysTheBathClipOnce() {
        home(12, 4000)
        tap(R.id.shower_btn)
        assertEquals("목욕을 해줍니다.", toast())
        assertEquals("즐거운 목욕시간~~", text(R.id.content_text))
        assertEquals("android.resource://com.appspot.tohaters/2131886083", clip())
        tap(R.id.shower_btn)
        assertEquals("무무가 이미 목욕 중입니다.", toast())
    }

    @Test
    fun photoIsSavedToPicturesAfterTheStorageGrant() {
        home(12, 4000)
        val picture = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "my_screenshot.jpg")
        // Without the storage grant the tap toasts but writes nothing, and asks for
        // WRITE_EXTERNAL_STORAGE; the file appears only once the grant's result is delivered.
        tap(R.id.camera_btn)
        assertEquals("무무가 촬영되었습니다.", toast())
        assertTrue(!picture.exists())
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0])
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(picture.length() > 0)

        // Deleted so the second check shows a fresh write; the grant held by the application
        // carries over to the new activity, so this tap saves at once and asks the media scanner
        // to index the file.
        picture.delete()
        home(12, 4000)
        tap(R.id.camera_btn)
        assertTrue(picture.length() > 0)
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.last().action)
    }

    @Test
    fun diaryOpensOnlyForTheGoalOrTheFirstFail() {
        PropertyManager.getInstance().userName = "민지"
        home(12, 6999)
        // 6999 steps miss the goal and no failure is counted yet, so no letter exists.
        tap(R.id.diary_btn)
        assertEquals("무무가 작성한 일기가 없습니다.", toast())
        assertNull(activity.supportFragmentManager.findFragmentByTag("tag"))

        // One counted failure is enough for the first letter, which is dated with
        // CalendarManager's year.month.day string.
        PropertyManager.getInstance().failCount = 1
        tap(R.id.diary_btn)
        assertTrue(activity.supportFragmentManager.findFragmentByTag("tag") is LetterFragmentDialog)
        assertEquals("제목 : 무무의 첫 일기", dialog().findViewById<TextView>(R.id.letter_title).text)
        assertTrue(dialog().findViewById<TextView>(R.id.letter_content).text.startsWith("민지님 안녕하세요!"))
        assertEquals(CalendarManager.getInstance().nowDate, dialog().findViewById<TextView>(R.id.letter_date).text)
    }

    @Test
    fun diaryLetterFollowsTheSuccessCount() {
        PropertyManager.getInstance().userName = "민지"
        PropertyManager.getInstance().successCount = 1
        home(12, 7000)
        tap(R.id.diary_btn)
        assertEquals("제목 : 첫 번째 목표 달성", dialog().findViewById<TextView>(R.id.letter_title).text)
        assertEquals("민지님과 함께 7000보를 걸었어요! 무무는 정말 기뻐요.", dialog().findViewById<TextView>(R.id.letter_content).text)

        (activity.supportFragmentManager.findFragmentByTag("tag") as DialogFragment).dismiss()
        // Dismissed and idled so the next tap can open a new dialog.
        idle()
        // The letter text follows successCount: 1 gives the first-goal letter, and 10 gives the
        // week letter.
        PropertyManager.getInstance().successCount = 10
        tap(R.id.diary_btn)
        assertEquals("민지님, 일주일 동안 목표를 채웠어요! 무무는 민지님이 자랑스러워요.", dialog().findViewById<TextView>(R.id.letter_content).text)
    }
}
