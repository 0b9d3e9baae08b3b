/*
 * Runnable that reports the service's zzr flag through access$5400. When zzr is false, it passes a
 * message to access$6000 and calls stopSelf on the service.
 */
package com.google.android.gms.cast;

final class zzv implements Runnable {
    private CastRemoteDisplayLocalService zza;

    zzv(CastRemoteDisplayLocalService service) {
        this.zza = service;
    }

    @Override
    public final void run() {
        CastRemoteDisplayLocalService service = this.zza;
        boolean z = service.zzr;
        // 59 is only the starting capacity, and the builder grows if the text is longer.
        StringBuilder sb = new StringBuilder(59);
        sb.append("onCreate after delay. The local service been started: ");
        sb.append(z);
        CastRemoteDisplayLocalService.access$5400(service, sb.toString());
        if (!this.zza.zzr) {
            CastRemoteDisplayLocalService.access$6000(this.zza, "The local service has not been been started, stopping it");
            this.zza.stopSelf();
        }
    }
}
