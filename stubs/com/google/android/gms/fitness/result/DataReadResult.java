/* Stand-in for Google Fit's DataReadResult (play-services-fitness, not served). */
package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;

import java.util.Collections;
import java.util.List;

public final class DataReadResult implements Result {
    private final List<DataSet> dataSets;

    public DataReadResult(List<DataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public DataSet getDataSet(DataType dataType) {
        for (DataSet set : dataSets) {
            if (set.getDataType().equals(dataType)) {
                return set;
            }
        }
        return new DataSet(dataType, Collections.emptyList());
    }

    @Override
    public Status getStatus() {
        // Always success here, while Google Fit's result carries the real outcome of the read.
        return Status.RESULT_SUCCESS;
    }
}
