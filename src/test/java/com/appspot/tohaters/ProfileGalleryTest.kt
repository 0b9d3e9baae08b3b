/*
 * Checks that the about-you screen keeps what was typed after saving, and that taps on the
 * gallery's centre image switch developer mode on and off. Tests build MainActivity into the
 * lateinit field that select() and text() read, so those helpers fail if called before the build.
 */
package com.appspot.tohaters

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.appspot.tohaters.manager.PropertyManager
import com.google.android.gms.ads.AdView
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

class ProfileGalleryTest : AppTest() {
    private lateinit var activity: MainActivity

    private fun select(id: Int) {
        activity.onNavigationItemSelected(activity.findViewById<NavigationView>(R.id.nav_view).menu.findItem(id))
        idle()
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun aboutYouSavesWhatWasTypedAndShowsItAgain() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        select(R.id.nav_about_you)
        // Once shown, the fragment must hold its ad view in adviewAbout.
        assertNotNull(ReflectionHelpers.getField<AdView>(activity.supportFragmentManager.findFragmentById(R.id.content_fragment_layout), "adviewAbout"))
        activity.findViewById<EditText>(R.id.your_name).setText("민지")
        activity.findViewById<EditText>(R.id.your_season).setText("가을")
        activity.findViewById<EditText>(R.id.your_word).setText("같이 걷자")
        activity.findViewById<View>(R.id.save_btn).performClick()
        assertEquals("저장 되었습니다.", ShadowToast.getTextOfLatestToast())
        // The reply text ends in a newline, and the match is exact.
        assertEquals("헤헷\n저장했어!\n", text(R.id.about_cocos_words))

        select(R.id.nav_home)
        select(R.id.nav_about_you)
        // Going home and back must refill the three fields from what was saved.
        assertEquals(listOf("민지", "가을", "같이 걷자"), listOf(text(R.id.your_name), text(R.id.your_season), text(R.id.your_word)))
    }

    @Test
    fun eighthGalleryTapTurnsDeveloperModeOnAndTheNextTurnsItOff() {
        atHour(12)
        storeSteps(todayAt(0), 100)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        select(R.id.nav_gallery)
        assertTrue(text(R.id.cocos_words).isNotEmpty())
        val coco = activity.findViewById<View>(R.id.coco_center)
        // Seven taps must leave developer mode off; the eighth turns it on.
        repeat(7) { coco.performClick() }
        assertFalse(PropertyManager.getInstance().devMode)
        coco.performClick()
        assertTrue(PropertyManager.getInstance().devMode)
        assertEquals("개발자 모드 on", ShadowToast.getTextOfLatestToast())
        assertEquals(activity.getString(R.string.app_dev), text(R.id.cocos_words))

        select(R.id.nav_home)
        // With developer mode on, home is expected to show 300, though only 100 steps were stored
        // above.
        assertEquals("300", text(R.id.daily_steps))

        select(R.id.nav_gallery)
        // Once developer mode is on, a single tap turns it off; no new run of eight taps is
        // needed.
        activity.findViewById<View>(R.id.coco_center).performClick()
        assertFalse(PropertyManager.getInstance().devMode)
        assertEquals("개발자 모드 off", ShadowToast.getTextOfLatestToast())
    }
}
