/*
 * Reacts to a finished Task<Void> for a CastRemoteDisplayLocalService. On failure it reports a
 * Status with code 2202 to the object in zzf, if zzf holds one. In both cases it passes a message
 * to access$5400 and ends by calling access$5800 with null.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class zzaa implements OnCompleteListener<Void> {
    private CastRemoteDisplayLocalService zza;

    zzaa(CastRemoteDisplayLocalService service) {
        this.zza = service;
    }

    @Override
    public final void onComplete(Task<Void> task) {
        if (!task.isSuccessful()) {
            CastRemoteDisplayLocalService.access$5400(this.zza, "Unable to stop the remote display, result unsuccessful");
            if (this.zza.zzf.get() != null) {
                this.zza.zzf.get().onRemoteDisplaySessionError(new Status(2202));
            }
        } else {
            CastRemoteDisplayLocalService.access$5400(this.zza, "remote display stopped");
        }
        CastRemoteDisplayLocalService.access$5800(this.zza, null);
    }
}
