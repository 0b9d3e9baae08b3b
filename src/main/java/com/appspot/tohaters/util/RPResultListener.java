package com.appspot.tohaters.util;

// receives runtime permission results

public interface RPResultListener {

    /**
     * Called once per granted entry, so a request for several permissions can trigger it more than
     * once.
     */
    void onPermissionGranted();

    void onPermissionDenied();
}
