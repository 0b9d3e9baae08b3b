/* Stand-in for Google Fit's DataSourcesResult (play-services-fitness, not served). */
package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataSource;

import java.util.List;

public final class DataSourcesResult implements Result {
    private final List<DataSource> dataSources;

    public DataSourcesResult(List<DataSource> dataSources) {
        this.dataSources = dataSources;
    }

    public List<DataSource> getDataSources() {
        return dataSources;
    }

    @Override
    public Status getStatus() {
        // Fixed success here, while the real result reports the lookup's actual status.
        return Status.RESULT_SUCCESS;
    }
}
