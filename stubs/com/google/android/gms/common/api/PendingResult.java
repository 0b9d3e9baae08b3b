/*
 * Stand-in for Google Play services' PendingResult (play-services-base). The stand-in's calls are
 * answered on the calling thread, so the result is ready when this is made.
 */
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await(long time, TimeUnit unit) {
        return result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
