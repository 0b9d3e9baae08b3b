/* Stand-in for Google Fit's DataPoint (play-services-fitness, not served): one step delta at a time. */
package com.google.android.gms.fitness.data;

public final class DataPoint {
    private final DataType dataType;
    private final long time;
    private final Value value;

    public DataPoint(DataType dataType, long time, int steps) {
        this.dataType = dataType;
        this.time = time;
        this.value = new Value(steps);
    }

    public DataType getDataType() {
        return dataType;
    }

    public long getTime() {
        return time;
    }

    public Value getValue(Field field) {
        return value;
    }
}
