/*
 * Shows a full-screen intro, and 2.5 seconds later checks the activity recognition permission. If
 * it is granted, the splash moves to MainActivity or GoogleConnectActivity depending on
 * PropertyManager's googleChecked flag. Otherwise it requests the permission; a grant rechecks,
 * and a denial offers a dialog that opens the app's settings screen, with a recheck on return.
 * Back has to be pressed twice within a timeout to finish, timed by mHandler messages.
 */
package com.appspot.tohaters

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.Toast

import com.appspot.tohaters.manager.PropertyManager
import com.appspot.tohaters.util.Constants
import com.appspot.tohaters.util.PermissionUtil

class SplashActivity : Activity() {
    /**
     * True during the window after a first back press; mHandler resets it when the window ends.
     */
    private var isBackPressed = false
    private var trendGraphMax: LinearLayout? = null
    private var trendGraphDevice: LinearLayout? = null

    // Handler 를 통해서 2초후에 메시지를 호출함
    var mHandler: Handler = object : Handler() {
        // The delayed MESSAGE_FINISH_TIMEOUT closes the back-press window, so a later press shows
        // the toast again instead of finishing.
        override fun handleMessage(msg: Message) {
            if (msg.what == Constants.MESSAGE_FINISH_TIMEOUT) {
                isBackPressed = false
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features have to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_intro)
        trendGraphMax = findViewById(R.id.trend_graph_max)
        trendGraphDevice = findViewById(R.id.trend_graph_device)

        // The permission check runs after DELAY_MILLIS (2500 ms), which is how long the splash
        // screen stays up. It is skipped once back has finished the activity.
        Handler().postDelayed({
            if (!isFinishing) checkPermission()
        }, DELAY_MILLIS)
    }

    override fun onBackPressed() {
        if (!isBackPressed) {
            isBackPressed = true
            Toast.makeText(this, getString(R.string.end_app), Toast.LENGTH_SHORT).show()
            // The window lasts BACK_PRESS_TIMEOUT (2000 ms). A second press inside it removes the
            // pending message and finishes.
            mHandler.sendMessageDelayed(mHandler.obtainMessage(Constants.MESSAGE_FINISH_TIMEOUT), Constants.BACK_PRESS_TIMEOUT.toLong())
        } else {
            mHandler.removeMessages(Constants.MESSAGE_FINISH_TIMEOUT)
            finish()
        }
    }

    private fun checkPermission() {
        // Reset to 0 on every check, including the rechecks after a permission grant or a return
        // from settings.
        PropertyManager.getInstance().eventCount = 0
        if (PermissionUtil.checkPermissions(
                this,
                android.Manifest.permission.ACTIVITY_RECOGNITION
            )
        ) {
            if (PropertyManager.getInstance().googleChecked) {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            } else {
                startActivity(Intent(this, GoogleConnectActivity::class.java))
                finish()
            }
            // Read 2.5 seconds after layout, so the view has been measured; both sizes come from
            // trendGraphMax.
            PropertyManager.getInstance().trendHeight = trendGraphMax!!.height
            PropertyManager.getInstance().mainWidth = trendGraphMax!!.width
        } else {
            PermissionUtil.requestPermissions(
                this,
                arrayOf(android.Manifest.permission.ACTIVITY_RECOGNITION),
                REQUEST_ACTIVITY_RECOGNITION
            )
            // Below Android 10 the splash moves on right after the request, without waiting for
            // its result.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (PropertyManager.getInstance().googleChecked) {
                    startActivity(Intent(this, MainActivity::class.java))
                    finish()
                } else {
                    startActivity(Intent(this, GoogleConnectActivity::class.java))
                    finish()
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == REQUEST_ACTIVITY_RECOGNITION) {
            // Either every result granted or the first result granted counts as a grant.
            // checkPermission then runs again and navigates. An interrupted request gives no
            // results and counts as a denial.
            if (verifyPermission(grantResults) || grantResults.getOrNull(0) == PackageManager.PERMISSION_GRANTED) {
                checkPermission()
            } else {
                // On denial the app stays on the splash screen until the user changes the setting
                // and returns from it.
                showRequestAgainDialog()
            }
        }
        // The base class is called after the result has been handled.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Rechecks on any result code, because the settings screen reports nothing about the
        // permission.
        if (requestCode == REQUEST_PERMISSION) {
            checkPermission()
        }
    }

    /**
     * True only if the array has entries and every one is granted; an empty array gives false.
     */
    private fun verifyPermission(results: IntArray): Boolean {
        if (results.isEmpty()) {
            return false
        }
        for (result in results) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    private fun showRequestAgainDialog() {
        val dialog = AlertDialog.Builder(this)
        dialog.setMessage("이 권한은 앱 기능에 꼭 필요한 권한이므로, 설정에서 활성화 부탁드립니다.")
        dialog.setPositiveButton(
            "설정"
        ) { _, _ ->
            // 설정으로 이동
            try {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:$packageName"))
                startActivityForResult(intent, REQUEST_PERMISSION)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                // Fallback when the app details screen can't be opened; it is started without a
                // result, so returning from it doesn't recheck.
                val intent = Intent(Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS)
                startActivity(intent)
            }
        }
        dialog.show()
    }

    companion object {
        /**
         * How long the splash stays before the permission check, in milliseconds.
         */
        private const val DELAY_MILLIS: Long = 2500
        /**
         * Request codes, kept apart so onRequestPermissionsResult and onActivityResult can tell
         * their callbacks apart.
         */
        private const val REQUEST_ACTIVITY_RECOGNITION = 0x01
        private const val REQUEST_PERMISSION = 0x02
    }
}
