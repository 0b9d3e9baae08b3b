/* Stand-in for Google Fit's ListSubscriptionsResult (play-services-fitness, not served). */
package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.Subscription;

import java.util.List;

public final class ListSubscriptionsResult implements Result {
    private final List<Subscription> subscriptions;

    public ListSubscriptionsResult(List<Subscription> subscriptions) {
        this.subscriptions = subscriptions;
    }

    public List<Subscription> getSubscriptions() {
        return subscriptions;
    }

    @Override
    public Status getStatus() {
        // Fixed success here, while Google Fit's result reports the real status of the listing.
        return Status.RESULT_SUCCESS;
    }
}
