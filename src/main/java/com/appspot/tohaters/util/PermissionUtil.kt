/*
 * Wraps permission checks and requests so the caller gets a result callback. From Android M the
 * request goes through ActivityCompat. On older releases, when the activity implements the result
 * callback, the grant states are read from the package manager and passed to that callback.
 */
package com.appspot.tohaters.util

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper

import androidx.core.app.ActivityCompat

object PermissionUtil {
    /**
     * Returns true only when the permission is currently granted to the activity.
     */
    fun checkPermissions(activity: Activity, permission:String) = (ActivityCompat.checkSelfPermission(activity,permission) == PackageManager.PERMISSION_GRANTED)
    fun requestPermissions(activity: Activity,permissions: Array<String>?,requestCode: Int){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            assert(permissions != null)
            // A null array makes the non-null assertion throw a NullPointerException here.
            ActivityCompat.requestPermissions(activity,permissions!!,requestCode)
        } else if (activity is ActivityCompat.OnRequestPermissionsResultCallback) {
            // Before runtime permissions, report the install-time grant state to the callback
            Handler(Looper.getMainLooper()).post {
                assert(permissions != null)
                val pm = activity.packageManager
                val packageName = activity.packageName
                val grantResults = IntArray(permissions!!.size)
                for (i in permissions.indices) {
                    // Each entry becomes PERMISSION_GRANTED or PERMISSION_DENIED, in the same
                    // order as permissions.
                    grantResults[i] = pm.checkPermission(permissions[i], packageName)
                }
                // Because this runs in a posted task, the callback arrives after
                // requestPermissions has returned, as a real request result would.
                activity.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }
}
