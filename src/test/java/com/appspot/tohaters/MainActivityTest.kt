/*
 * Drives MainActivity under Robolectric and checks its launch state, drawer navigation, back
 * handling, consent retries, the step rows it reads, and the intents that the share and send items
 * start. Every test builds a fresh activity through main(). Checks go through the activity's own
 * callbacks, the shadow queues of started services and activities, and private fields read by
 * reflection. Navigation calls onNavigationItemSelected directly, then idle(), and only after that
 * reads the fragment in the content container.
 */
package com.appspot.tohaters

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.appspot.tohaters.fragment.HomeFragment
import com.appspot.tohaters.manager.PropertyManager
import com.appspot.tohaters.service.GoogleFitService
import com.appspot.tohaters.ui.calendar.CalendarFragment
import com.appspot.tohaters.ui.gallery.GalleryFragment
import com.appspot.tohaters.ui.slideshow.SlideshowFragment
import com.appspot.tohaters.ui.you.AboutYouFragment
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.util.Calendar

class MainActivityTest : AppTest() {

    /**
     * setup() runs the lifecycle through create, start, post-create, resume and visible, so the
     * content view and the first fragment exist when it returns.
     */
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun select(activity: MainActivity, id: Int) {
        activity.onNavigationItemSelected(activity.findViewById<NavigationView>(R.id.nav_view).menu.findItem(id))
        idle()
    }

    /**
     * Gives null when the container holds no fragment, which makes the is-checks fail rather than
     * throw.
     */
    private fun shown(activity: MainActivity) = activity.supportFragmentManager.findFragmentById(R.id.content_fragment_layout)

    /**
     * nextStartedService pops the shadow application's queue, and the sequence ends at the first
     * null, so a call drains the queue and a later call sees only services started since. A
     * missing extra shows as -1.
     */
    private fun startedTypes(): List<Int> = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedService }
        .map { it.getIntExtra("requestType", -1) }.toList()

    @Test
    fun mainScreenShowsTodayHomeAndSwapsFragmentsFromTheDrawer() {
        val activity = main()
        val now = Calendar.getInstance()
        // Calendar.MONTH is zero-based and nothing is padded, so 9 March 2026 is expected as
        // "2026.3.9".
        assertEquals("${now[Calendar.YEAR]}.${now[Calendar.MONTH] + 1}.${now[Calendar.DATE]}", activity.findViewById<TextView>(R.id.today_title).text)
        assertTrue(shown(activity) is HomeFragment)
        // The list comparison fails if the launch starts these requestType values in another order
        // or starts any extra service.
        assertEquals(listOf(2, 1, 3), startedTypes())
        val options = MenuBuilder(activity)
        // The options menu must be reported as shown and must hold the settings action first.
        assertTrue(activity.onCreateOptionsMenu(options))
        assertEquals(R.id.action_settings, options.getItem(0).itemId)

        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        // Pins the drawer's item order as well as its ids.
        assertEquals(listOf(R.id.nav_home, R.id.nav_about_you, R.id.nav_gallery, R.id.nav_calendar, R.id.nav_share, R.id.nav_send),
            (0 until menu.size()).map { menu.getItem(it).itemId })
        select(activity, R.id.nav_about_you); assertTrue(shown(activity) is AboutYouFragment)
        select(activity, R.id.nav_gallery); assertTrue(shown(activity) is GalleryFragment)
        select(activity, R.id.nav_calendar); assertTrue(shown(activity) is CalendarFragment)
        // Returning home last shows that a later replace can bring the first fragment back.
        select(activity, R.id.nav_home); assertTrue(shown(activity) is HomeFragment)
    }

    @Test
    fun backClosesAnOpenDrawerFirst() {
        val activity = main()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        // Without animation the drawer is fully open before back is pressed.
        drawer.openDrawer(GravityCompat.START, false)
        activity.onBackPressed()
        // Only the closing bit of the drawer's private openState is checked, so the test passes
        // while the close is still under way and other bits are ignored.
        val closing = 0x4
        val navigation = activity.findViewById<NavigationView>(R.id.nav_view)
        assertEquals(closing, ReflectionHelpers.getField<Int>(navigation.layoutParams, "openState") and closing)
        // Back must close the drawer instead of finishing the activity.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun refusedConsentLetsALaterFailureAskAgainAndConsentReconnectsAndReadsStoredRows() {
        storeSteps(todayAt(9), 1200)
        val activity = main()
        // Drains the launch services so that the check further down sees only what consent starts.
        startedTypes()
        fail5000(activity)
        val refused = shadowOf(activity).nextStartedActivityForResult
        // Request code 1431 marks the consent request started for result.
        assertEquals(1431, refused.requestCode)
        shadowOf(activity).receiveResult(refused.intent, Activity.RESULT_CANCELED, null)
        // Empties any further for-result starts, so the next read sees only what the second
        // failure starts.
        while (shadowOf(activity).nextStartedActivityForResult != null) Unit
        // A refusal must not stop a later failure from asking again.
        fail5000(activity)
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(1431, started.requestCode)
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null)
        // After consent, one service is started, with requestType 2.
        assertEquals(listOf(2), startedTypes())
        LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent(GoogleFitService.HISTORY_INTENT).putExtra("stepsToday", 5))
        idle()
        // The stored row's 1200 is expected here, not the broadcast's 5.
        assertEquals("1200", activity.findViewById<TextView>(R.id.today_count).text)
        val read = ReflectionHelpers.getField<Cursor>(activity, "cur")
        assertEquals(1, read.count)
        // Exactly one stored row was read, and the cursor was closed afterwards.
        assertTrue(read.isClosed)
    }

    @Test
    fun afterARestartOnlyRowsSinceTheLastServerUpdateDayAreRead() {
        storeSteps(todayAt(9, -2), 500)
        storeSteps(todayAt(9), 1200)
        // Only rows on or after this day should be read back.
        PropertyManager.getInstance().lastServerDBUpdateTime = todayAt(0)
        // Clearing the singleton makes the next getInstance build PropertyManager again, as after
        // a restart, instead of reusing the object in memory.
        ReflectionHelpers.setStaticField(PropertyManager::class.java, "instance", null)
        val activity = main()
        // The row from two days back is left out.
        assertEquals(1, ReflectionHelpers.getField<Cursor>(activity, "cur").count)
    }

    @Test
    fun shareAndSendStartTheirIntents() {
        val activity = main()
        select(activity, R.id.nav_share)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the plain-text share intent as its EXTRA_INTENT.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", share.type)
        assertEquals("http://play.google.com/store/apps/details?id=com.appspot.tohaters", share.getStringExtra(Intent.EXTRA_TEXT))

        select(activity, R.id.nav_send)
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals("developer@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])
        // Share and send start activities without replacing the home fragment.
        assertTrue(shown(activity) is HomeFragment)
    }

    @Test
    fun slideshowShowsItsViewModelText() {
        val activity = main()
        // commitNow runs the transaction at once, so the slideshow's view exists for the lookup
        // below.
        activity.supportFragmentManager.beginTransaction().replace(R.id.content_fragment_layout, SlideshowFragment()).commitNow()
        assertEquals("This is slideshow Fragment", activity.findViewById<TextView>(R.id.text_slideshow).text)
    }
}
