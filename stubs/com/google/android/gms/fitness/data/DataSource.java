/* Stand-in for Google Fit's DataSource (play-services-fitness, not served). */
package com.google.android.gms.fitness.data;

public final class DataSource {
    public static final int TYPE_RAW = 0;
    public static final int TYPE_DERIVED = 1;

    private final DataType dataType;
    private final int type;

    public DataSource(DataType dataType, int type) {
        this.dataType = dataType;
        this.type = type;
    }

    public DataType getDataType() {
        return dataType;
    }

    public int getType() {
        return type;
    }
}
