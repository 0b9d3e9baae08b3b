/* Stand-in for Google Fit's Subscription (play-services-fitness, not served). */
package com.google.android.gms.fitness.data;

public final class Subscription {
    private final DataType dataType;

    public Subscription(DataType dataType) {
        this.dataType = dataType;
    }

    public DataType getDataType() {
        return dataType;
    }
}
