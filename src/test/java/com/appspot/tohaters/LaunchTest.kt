/*
 * Starts the app from its launcher intent at SplashActivity and follows it through the
 * activity-recognition question. A grant leads to GoogleConnectActivity on the first run, or to
 * MainActivity once the Google check is stored. A denial leads through a dialog to the app
 * settings, and two quick back presses leave the app.
 */
package com.appspot.tohaters

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import com.appspot.tohaters.manager.PropertyManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

class LaunchTest : AppTest() {

    /** The launcher's start: the splash, its delay, then the permission question. */
    private fun launch(): ActivityController<SplashActivity> {
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launcher.component!!.className)
        val controller = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup()
        // 2500 ms passes the splash delay, after which the permission request is made.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS)
        return controller
    }

    private fun answer(splash: SplashActivity, result: Int) {
        val request = shadowOf(splash).lastRequestedPermission
        assertEquals(Manifest.permission.ACTIVITY_RECOGNITION, request.requestedPermissions[0])
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Granted on the application too, so later permission checks agree with the delivered
            // result.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
        }
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
    }

    @Test
    fun grantOpensGoogleConnectionOnFirstRunAndMainOnceChecked() {
        val first = launch().get()
        answer(first, PackageManager.PERMISSION_GRANTED)
        assertEquals(GoogleConnectActivity::class.java.name, shadowOf(first).nextStartedActivity.component!!.className)
        assertTrue(first.isFinishing)

        PropertyManager.getInstance().googleChecked = true
        val again = launch().get()
        // No answer is needed here: the application still holds the grant from the first launch,
        // so the splash goes straight on.
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun denialShowsDialogThatOpensTheAppSettingsAndAGrantThereMovesOn() {
        val splash = launch().get()
        // Empty arrays, as for an interrupted request, also bring up the dialog.
        splash.onRequestPermissionsResult(shadowOf(splash).lastRequestedPermission.requestCode, arrayOf(), intArrayOf())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        answer(splash, PackageManager.PERMISSION_DENIED)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val settings = shadowOf(splash).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:com.appspot.tohaters", settings.dataString)
        // The splash stays open while the settings screen is up.
        assertFalse(splash.isFinishing)

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
        // Even with RESULT_CANCELED, the permission now held is enough for the splash to move on.
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null)
        assertEquals(GoogleConnectActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun backTwiceWithinTwoSecondsLeaves() {
        val splash = launch().get()
        splash.onBackPressed()
        assertEquals(splash.getString(R.string.end_app), ShadowToast.getTextOfLatestToast())
        // 2100 ms lets the two-second window lapse, so the next press only starts a new window.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS)
        splash.onBackPressed()
        assertFalse(splash.isFinishing)
        splash.onBackPressed()
        assertTrue(splash.isFinishing)

        val early = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        early.onBackPressed()
        // Leaving during the splash delay stops what follows it: once the delay has run out, no
        // permission request has been made.
        early.onBackPressed()
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS)
        assertNull(shadowOf(early).lastRequestedPermission)
    }
}
