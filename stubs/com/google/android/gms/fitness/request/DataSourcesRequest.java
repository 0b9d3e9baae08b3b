/* Stand-in for Google Fit's DataSourcesRequest (play-services-fitness, not served). */
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class DataSourcesRequest {
    private final List<DataType> dataTypes;
    private final List<Integer> sourceTypes;

    private DataSourcesRequest(Builder builder) {
        dataTypes = builder.dataTypes;
        sourceTypes = builder.sourceTypes;
    }

    public List<DataType> getDataTypes() {
        return dataTypes;
    }

    public List<Integer> getDataSourceTypes() {
        return sourceTypes;
    }

    public static final class Builder {
        private List<DataType> dataTypes = new ArrayList<>();
        private final List<Integer> sourceTypes = new ArrayList<>();

        public Builder setDataTypes(DataType... types) {
            dataTypes = Arrays.asList(types);
            return this;
        }

        public Builder setDataSourceTypes(int... types) {
            sourceTypes.clear();
            for (int type : types) {
                sourceTypes.add(type);
            }
            return this;
        }

        /**
         * Google Fit refuses to build with no data type set, but this stub builds regardless.
         */
        public DataSourcesRequest build() {
            return new DataSourcesRequest(this);
        }
    }
}
