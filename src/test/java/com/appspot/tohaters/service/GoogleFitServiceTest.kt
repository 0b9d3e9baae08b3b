/*
 * Runs GoogleFitService against steps recorded through Fitness.recordSteps. It checks the hourly
 * rows the service writes into the app's database, the last-update time it keeps in
 * PropertyManager, and the local broadcasts it sends. Consent is set in the same preferences that
 * ConsentActivity reads, so the service's client connects without the consent screen. The expected
 * results put the current hour at 12, the hour a stored time ahead of now is set back to.
 */
package com.appspot.tohaters.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.appspot.tohaters.AppTest
import com.appspot.tohaters.idle
import com.appspot.tohaters.runStartedServices
import com.appspot.tohaters.data.StepCountData
import com.appspot.tohaters.manager.PropertyManager
import com.google.android.gms.fitness.Fitness
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

class GoogleFitServiceTest : AppTest() {
    private val broadcasts = mutableListOf<Intent>()

    @Before
    fun consentAndListen() {
        val app = RuntimeEnvironment.getApplication()
        // commit writes at once, so the flag is in place before any service connects.
        app.getSharedPreferences("gms_stand_in", Context.MODE_PRIVATE).edit().putBoolean("fitness_consent", true).commit()
        // One receiver on all three actions keeps broadcasts in arrival order across actions.
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { broadcasts += intent }
        }
        for (action in listOf(GoogleFitService.HISTORY_INTENT, GoogleFitService.RECORDING_INTENT, GoogleFitService.FIT_NOTIFY_INTENT)) {
            LocalBroadcastManager.getInstance(app).registerReceiver(receiver, IntentFilter(action))
        }
        // Hours 9 to 12 each get 10 × hour steps, ten minutes after the hour: 90, 100, 110 and
        // 120.
        for (hour in 9..12) Fitness.recordSteps(todayAt(hour) + 600_000, 10 * hour)
    }

    private fun sync(requestType: Int = GoogleFitService.TYPE_GET_STEP_TIME_DATA) {
        RuntimeEnvironment.getApplication().startService(
            Intent(RuntimeEnvironment.getApplication(), GoogleFitService::class.java).putExtra("requestType", requestType))
        // Starting through the application only queues the service; runStartedServices runs it.
        runStartedServices()
    }

    /**
     * Column 2 holds the step count; a missing row reads as null.
     */
    private fun stored(hour: Int): Int? = db().getData(todayAt(hour)).let { if (it.count == 0) null else it.getInt(2) }

    private fun history() = broadcasts.filter { it.action == GoogleFitService.HISTORY_INTENT }

    @Test
    fun missedHoursAreStoredOneRowEachAndTheStoredTimeMovesOn() {
        PropertyManager.getInstance().lastUpdateTime = todayAt(9)
        sync()
        // From a stored 9, every hour up to the current 12 gets its own row; hour 9 holds 10 × 9 =
        // 90.
        assertEquals(listOf(90, 100, 110, 120), (9..12).map { stored(it) })
        assertEquals(null, stored(8))
        assertEquals(todayAt(12), PropertyManager.getInstance().lastUpdateTime)
        // Catching up on past hours sends no history broadcast.
        assertEquals(0, history().size)
    }

    @Test
    fun sameHourStoresAndBroadcastsTheCurrentHour() {
        PropertyManager.getInstance().lastUpdateTime = todayAt(12)
        sync()
        assertEquals(120, stored(12))
        assertEquals(null, stored(11))
        // When the stored hour is the current one, only that hour is stored, and its 120 steps are
        // broadcast as today's count.
        assertEquals(120, history().single().getIntExtra(GoogleFitService.HISTORY_EXTRA_STEPS_TODAY, -1))
        assertEquals(todayAt(12), PropertyManager.getInstance().lastUpdateTime)
    }

    @Test
    fun storedTimeAheadOfNowIsPutBackToTheCurrentHour() {
        PropertyManager.getInstance().lastUpdateTime = todayAt(15)
        sync()
        // A stored 15 lies ahead of the current 12, so it is set back and hour 12 is synced;
        // nothing is written for 15.
        assertEquals(todayAt(12), PropertyManager.getInstance().lastUpdateTime)
        assertEquals(120, stored(12))
        assertEquals(null, stored(15))
    }

    @Test
    fun connectionSubscribesAndTodayLookupListensToTheCumulativeSource() {
        val intent = Intent(RuntimeEnvironment.getApplication(), GoogleFitService::class.java)
            .putExtra("requestType", GoogleFitService.TYPE_GET_STEP_TODAY_DATA)
        val service = Robolectric.buildService(GoogleFitService::class.java, intent).create().startCommand(0, 1).get()
        // The service's own looper must be idled first; only then does idling the main looper
        // deliver the local broadcasts.
        shadowOf(ReflectionHelpers.getField<Looper>(service, "mServiceLooper")).idle()
        idle()
        // Expects exactly a connection notice and then a recording broadcast, in that order, with
        // no history broadcast.
        assertEquals(listOf(GoogleFitService.FIT_NOTIFY_INTENT, GoogleFitService.RECORDING_INTENT), broadcasts.map { it.action })
        assertEquals(true, broadcasts[0].hasExtra(GoogleFitService.FIT_EXTRA_CONNECTION_MESSAGE))
        // A listener must be registered by the time both loopers are idle.
        assertNotNull(ReflectionHelpers.getField<Any?>(service, "mListener"))
    }

    @Test
    fun updateStepCountUpsertsOneRowPerHour() {
        db().updateStepCount(StepCountData(todayAt(10), 5))
        // A second write for the same hour replaces 5 with 7 rather than adding a row.
        db().updateStepCount(StepCountData(todayAt(10), 7))
        db().updateStepCount(StepCountData(todayAt(11), 3))
        // Two rows are expected only if the database holds no rows before this test.
        assertEquals(2, db().allData.count)
        assertEquals(7, stored(10))
    }
}
