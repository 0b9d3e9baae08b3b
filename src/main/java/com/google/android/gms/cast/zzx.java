/*
 * Runnable that holds a service and a boolean, and passes the boolean to the service's access$5500
 * only when run.
 */
package com.google.android.gms.cast;

final class zzx implements Runnable {
    private boolean zza;
    private CastRemoteDisplayLocalService zzb;

    zzx(CastRemoteDisplayLocalService service, boolean enabled) {
        this.zzb = service;
        this.zza = enabled;
    }

    @Override
    public final void run() {
        CastRemoteDisplayLocalService.access$5500(this.zzb, this.zza);
    }
}
