package com.google.android.gms.cast;

/**
 * Runnable that hands the captured NotificationSettings to access$5300 on the service when run.
 * Both are fixed at construction.
 */
final class zzy implements Runnable {
    private CastRemoteDisplayLocalService zzb;
    private CastRemoteDisplayLocalService.NotificationSettings zza;

    zzy(CastRemoteDisplayLocalService service2, CastRemoteDisplayLocalService.NotificationSettings settings2) {
        this.zzb = service2;
        this.zza = settings2;
    }

    @Override
    public final void run() {
        CastRemoteDisplayLocalService.access$5300(this.zzb, this.zza);
    }
}
