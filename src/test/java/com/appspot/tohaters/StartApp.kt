/*
 * Walks the launch path under Robolectric with native drawing. Each activity is built from the
 * intent that the previous one started, and a PNG is written after each screen appears. The order
 * carries the flow: the permission answer lets the splash start the connect screen, and the
 * consent result lets the connect screen start the main one. After each step, runStartedServices
 * runs the services that screen started, before the next picture is taken.
 */
package com.appspot.tohaters

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.common.api.ConsentActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The start (README: mvn test -Dtest=StartApp): the launcher's activity with the real Application,
 * the splash delay let pass, ACTIVITY_RECOGNITION granted as a user grants it, and each screen that
 * follows, written as a picture into target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    /**
     * The path is relative to the working directory; mkdirs creates the folder on first use.
     */
    private val folder = File("target/screens").apply { mkdirs() }
    /**
     * Prefixes file names so they sort in capture order: 1-splash, 2-google-connect, 3-consent,
     * 4-main.
     */
    private var count = 0

    private fun picture(activity: Activity, name: String) {
        // Runs pending layout and posted work so the drawing shows the settled screen.
        ShadowLooper.idleMainLooper()
        val view = activity.window.decorView
        // The decor view must already be laid out. visible() on each controller attaches it, and a
        // zero width or height would make createBitmap throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(folder, "${++count}-$name.png")
        // PNG is lossless, so the quality of 100 is ignored; use closes the stream.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: ${file.absolutePath}")
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().visible().get()
        picture(splash, "splash")
        // The 2500 ms must reach past the splash's delay, or no permission request will be
        // recorded for the next line to read.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS)

        val request = shadowOf(splash).lastRequestedPermission
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
        // Robolectric shows no permission dialog, so the grant is made on the shadow and the
        // result callback is called by hand.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val connect = Robolectric.buildActivity(GoogleConnectActivity::class.java, shadowOf(splash).nextStartedActivity).setup().visible().get()
        runStartedServices()
        picture(connect, "google-connect")

        connect.findViewById<TextView>(R.id.google_btn).performClick()
        val consentRequest = shadowOf(connect).nextStartedActivityForResult
        val consent = Robolectric.buildActivity(ConsentActivity::class.java, consentRequest.intent).setup().visible().get()
        picture(consent, "consent")
        ((consent.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as LinearLayout).getChildAt(1) as Button).performClick()
        // The consent screen's result, RESULT_OK after Allow, goes back to the connect screen's
        // request.
        shadowOf(connect).receiveResult(consentRequest.intent, shadowOf(consent).resultCode, null)
        runStartedServices()

        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(connect).nextStartedActivity).setup().visible().get()
        runStartedServices()
        picture(main, "main")
    }
}
