/*
 * Runnable that holds a service and its NotificationSettings. It passes the settings to the
 * service's access$5300 only when, and on whichever thread, it is run.
 */
package com.google.android.gms.cast;

final class zzy implements Runnable {
    private CastRemoteDisplayLocalService zzb;
    private CastRemoteDisplayLocalService.NotificationSettings zza;

    zzy(CastRemoteDisplayLocalService service, CastRemoteDisplayLocalService.NotificationSettings settings) {
        this.zzb = service;
        this.zza = settings;
    }

    @Override
    public final void run() {
        CastRemoteDisplayLocalService.access$5300(this.zzb, this.zza);
    }
}
