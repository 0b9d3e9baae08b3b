/*
 * Stand-in for Google Cast's CastRemoteDisplayLocalService (play-services-cast), which works only
 * through Google Play services: the members that the first commit's cast/zz* files use, so that
 * they compile and run as written.
 */
package com.google.android.gms.cast;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.common.api.Status;

import java.lang.ref.WeakReference;

/**
 * Unlike Google Cast's service, this stub starts no remote display; its helpers only store
 * settings or a flag, or write to the log.
 */
public abstract class CastRemoteDisplayLocalService extends Service {
    private static final String TAG = "CastRemoteDisplayLocalService";

    public interface Callbacks {
        void onRemoteDisplaySessionError(Status status);
    }

    public static final class NotificationSettings {
    }

    WeakReference<Callbacks> zzf = new WeakReference<>(null);
    boolean zzr;
    private NotificationSettings notificationSettings;
    private boolean enabled;

    static void access$5300(CastRemoteDisplayLocalService service, NotificationSettings settings) {
        service.notificationSettings = settings;
    }

    static void access$5400(CastRemoteDisplayLocalService service, String message) {
        Log.d(TAG, message);
    }

    static void access$5500(CastRemoteDisplayLocalService service, boolean enabled) {
        service.enabled = enabled;
    }

    static void access$5800(CastRemoteDisplayLocalService service, Object display) {
        service.notificationSettings = null;
    }

    static void access$6000(CastRemoteDisplayLocalService service, String message) {
        Log.e(TAG, message);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
