/*
 * Runs GoogleConnectActivity together with GoogleFitService, whose first start fails until consent
 * is given. The button launches the consent activity for a result, and the answer decides whether
 * the Google check is stored, today's steps are synced and MainActivity opens. Status code 5000 is
 * also shown to start consent directly, and the boot receiver to start the service.
 */
package com.appspot.tohaters

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.appspot.tohaters.manager.PropertyManager
import com.appspot.tohaters.receiver.BootReceiver
import com.appspot.tohaters.service.GoogleFitService
import com.google.android.gms.common.api.ConsentActivity
import com.google.android.gms.fitness.Fitness
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class GoogleConnectTest : AppTest() {

    /** Opens the screen and lets the service's first connection fail for want of consent. */
    private fun connectScreen(): GoogleConnectActivity {
        val activity = Robolectric.buildActivity(GoogleConnectActivity::class.java).setup().get()
        val ran = runStartedServices()
        assertEquals(listOf(2), ran.map { it.getIntExtra("requestType", -1) })
        return activity
    }

    private fun consentResult(activity: Activity, allow: Boolean): Int {
        // The consent screen is the next activity started for a result; its request code is
        // returned so callers can compare it.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ConsentActivity::class.java.name, started.intent.component!!.className)
        val consent = Robolectric.buildActivity(ConsentActivity::class.java, started.intent).setup().get()
        if (allow) {
            ((consent.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as LinearLayout)
                .getChildAt(1) as Button).performClick()
        } else {
            consent.onBackPressed()
        }
        val code = shadowOf(consent).resultCode
        // Hands the consent result back to the connect screen, as the system would once the
        // consent activity finishes.
        shadowOf(activity).receiveResult(started.intent, code, null)
        return started.requestCode
    }

    @Test
    fun consentStoresGoogleCheckSyncsTodayAndOpensMain() {
        // Each hour from 8 to 11 gets 100 × hour steps one minute past the hour, for example 800
        // at 8:01.
        for (hour in 8..11) Fitness.recordSteps(todayAt(hour) + 60_000, 100 * hour)
        val activity = connectScreen()
        val button = activity.findViewById<TextView>(R.id.google_btn)
        assertTrue(button.isEnabled)

        button.performClick()
        assertEquals(1431, consentResult(activity, allow = true))
        assertTrue(PropertyManager.getInstance().googleChecked)

        val ran = runStartedServices().map { it.getIntExtra("requestType", -1) }
        // After consent the service runs again with requestType 2 and then twice with requestType
        // 3.
        assertEquals(listOf(2, 3, 3), ran)
        val rows = db().allData
        assertEquals(13, rows.count)
        // The minute-past records are read back at the start of their hour.
        for (hour in 8..11) assertEquals(100 * hour, db().getData(todayAt(hour)).getInt(2))
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun refusedConsentShowsTheErrorToastAndALaterFailureAsksAgain() {
        val activity = connectScreen()
        activity.findViewById<TextView>(R.id.google_btn).performClick()
        consentResult(activity, allow = false)
        assertEquals(activity.getString(R.string.error_toast), ShadowToast.getTextOfLatestToast())
        assertFalse(PropertyManager.getInstance().googleChecked)
        fail5000(activity)
        assertEquals(1431, shadowOf(activity).nextStartedActivityForResult.requestCode)
    }

    @Test
    fun code5000StartsTheConsentAtOnceUntilTheScreenIsGone() {
        val controller = Robolectric.buildActivity(GoogleConnectActivity::class.java).setup()
        val activity = controller.get()
        fail5000(activity)
        assertEquals(1431, shadowOf(activity).nextStartedActivityForResult.requestCode)
        assertFalse(activity.findViewById<TextView>(R.id.google_btn).isEnabled)

        // Drains every started activity, so the final null check only sees starts made after the
        // destroy.
        while (shadowOf(activity).nextStartedActivity != null) Unit
        controller.pause().stop().destroy()
        PropertyManager.getInstance().googleChecked = true
        LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent(GoogleFitService.HISTORY_INTENT).putExtra("stepsToday", 5))
        idle()
        // The destroyed screen does not react to the history broadcast, even with googleChecked
        // set.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun bootStartsTheService() {
        val app = RuntimeEnvironment.getApplication()
        BootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertEquals(GoogleFitService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        // Exactly one service start.
        assertNull(shadowOf(app).nextStartedService)
    }
}
