package com.appspot.tohaters

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.appspot.tohaters.data.StepCountData
import com.appspot.tohaters.manager.CalendarManager
import com.appspot.tohaters.manager.DBManager
import com.appspot.tohaters.manager.PropertyManager
import com.appspot.tohaters.service.GoogleFitService
import com.google.android.gms.common.api.ConsentActivity
import com.google.android.gms.fitness.Fitness
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.util.Calendar
import java.util.TimeZone

/**
 * Base of the app's tests: each test starts with the app's singletons and the Fit stand-in's
 * recorded steps cleared, and with the local clock put at a chosen hour through the time zone,
 * so that no test depends on the hour or day at which it runs.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    private val zone = TimeZone.getDefault()

    @Before
    fun resetApp() {
        ReflectionHelpers.setStaticField(PropertyManager::class.java, "instance", null)
        ReflectionHelpers.setStaticField(DBManager::class.java, "uniqueinstance", null)
        ReflectionHelpers.setStaticField(CalendarManager::class.java, "instance", null)
        ReflectionHelpers.setStaticField(LocalBroadcastManager::class.java, "mInstance", null)
        ReflectionHelpers.getStaticField<MutableList<*>>(Fitness::class.java, "steps").clear()
        atHour(12)
    }

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    /** Puts the local time at hour:30 of some day by choosing the time zone. */
    fun atHour(hour: Int) {
        val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        var minutes = (hour * 60 + 30) - (utc[Calendar.HOUR_OF_DAY] * 60 + utc[Calendar.MINUTE])
        if (minutes > 12 * 60) minutes -= 24 * 60
        if (minutes < -11 * 60) minutes += 24 * 60
        val sign = if (minutes < 0) "-" else "+"
        val abs = Math.abs(minutes)
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", sign, abs / 60, abs % 60)))
        CalendarManager.getInstance().getNowMonthCalendarData()
    }

    /** Millis of today's local hour (0-23), at minute 0. */
    fun todayAt(hour: Int, dayOffset: Int = 0): Long = Calendar.getInstance().apply {
        add(Calendar.DATE, dayOffset)
        set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    private val openedDb by lazy { DBManager.getInstance(RuntimeEnvironment.getApplication()).apply { open() } }

    /** The app's DBManager, opened once for the test. */
    fun db(): DBManager = openedDb

    fun storeSteps(millis: Long, count: Int) = db().updateStepCount(StepCountData(millis, count))
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Broadcasts the service's report of a connection that failed with code 5000, resolved by the consent screen. */
fun fail5000(activity: Activity) {
    val consent = PendingIntent.getActivity(activity, 0, Intent(activity, ConsentActivity::class.java), PendingIntent.FLAG_IMMUTABLE)
    LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent(GoogleFitService.FIT_NOTIFY_INTENT)
        .putExtra(GoogleFitService.FIT_EXTRA_NOTIFY_FAILED_STATUS_CODE, 5000)
        .putExtra(GoogleFitService.FIT_EXTRA_NOTIFY_FAILED_INTENT, consent))
    idle()
}

/**
 * Runs every started GoogleFitService intent as Android would: one service instance takes the
 * starts that arrive while it works, and is destroyed once none is left.
 */
fun runStartedServices(): List<Intent> {
    val ran = mutableListOf<Intent>()
    val app = shadowOf(RuntimeEnvironment.getApplication())
    idle()
    var intent = app.nextStartedService ?: return ran
    val controller = Robolectric.buildService(GoogleFitService::class.java, intent).create()
    val looper = ReflectionHelpers.getField<Looper>(controller.get(), "mServiceLooper")
    while (true) {
        ran += intent
        controller.withIntent(intent).startCommand(0, ran.size)
        shadowOf(looper).idle()
        idle()
        intent = app.nextStartedService ?: break
    }
    controller.destroy()
    return ran
}
