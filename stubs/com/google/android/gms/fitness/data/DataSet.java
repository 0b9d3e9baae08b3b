/* Stand-in for Google Fit's DataSet (play-services-fitness, not served). */
package com.google.android.gms.fitness.data;

import java.util.List;

public final class DataSet {
    private final DataType dataType;
    private final List<DataPoint> dataPoints;

    public DataSet(DataType dataType, List<DataPoint> dataPoints) {
        this.dataType = dataType;
        this.dataPoints = dataPoints;
    }

    public DataType getDataType() {
        return dataType;
    }

    /**
     * Gives back the stored list itself, which callers can change, whereas Google Fit's DataSet
     * gives an unmodifiable list.
     */
    public List<DataPoint> getDataPoints() {
        return dataPoints;
    }
}
