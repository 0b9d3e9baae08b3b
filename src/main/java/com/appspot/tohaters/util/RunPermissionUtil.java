/*
 * Static helpers around the ActivityCompat runtime permission calls. They request one or several
 * permissions, check a single permission, and turn the grant results of a request into calls on an
 * RPResultListener.
 */
package com.appspot.tohaters.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

//runtime Permission check  util

public class RunPermissionUtil {

    /**
     * The constructor is private, so the class is used only through its static methods.
     */
    private RunPermissionUtil(){}

    public static void onRequestPermissionsResult(int[] grantResults, RPResultListener listener) {
        // notify the listener once for each result
        if (grantResults.length > 0) {
            // A request for three permissions with two granted fires onPermissionGranted twice and
            // onPermissionDenied once. A listener that needs every permission must count the
            // calls, and an empty array fires nothing.
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    listener.onPermissionGranted();
                } else {
                    listener.onPermissionDenied();
                }
            }
        }
    }

    public static void requestPermission(Activity activity, String[] permission, int requestCode){
        ActivityCompat.requestPermissions(activity, permission, requestCode);
    }

    public static void requestPermission(Activity activity, String permission, int requestCode){
        // Wraps the single permission in a one-element array, the form that ActivityCompat takes.
        ActivityCompat.requestPermissions(activity, new String[]{ permission }, requestCode);
    }

    public static boolean checkPermissionGranted(Context context, String permission){
        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
