/*
 * Stand-in for Google Fit (play-services-fitness, not served; on a phone it works through Google
 * Play services). The steps are the phone's part: recordSteps is the stand-in's own entry through
 * which a run or a test walks as the user. readData answers the recorded deltas inside the asked
 * range; subscriptions are kept; findDataSources answers the stand-in's step sources.
 */
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Subscription;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.DataSourcesRequest;
import com.google.android.gms.fitness.result.DataReadResult;
import com.google.android.gms.fitness.result.DataSourcesResult;
import com.google.android.gms.fitness.result.ListSubscriptionsResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Fitness {
    public static final Api HISTORY_API = new Api("Fitness.HISTORY_API");
    public static final Api RECORDING_API = new Api("Fitness.RECORDING_API");

    /**
     * Steps and subscriptions are static lists held in memory for the whole process, and nothing
     * here clears them, whereas real Google Fit keeps them with the signed-in account.
     */
    private static final List<DataPoint> steps = new ArrayList<>();
    private static final List<Subscription> subscriptions = new ArrayList<>();
    /**
     * The sources are a fixed pair here, while the real Sensors API reports the sources present on
     * the device.
     */
    private static final List<DataSource> stepSources = Arrays.asList(
            new DataSource(DataType.TYPE_STEP_COUNT_CUMULATIVE, DataSource.TYPE_RAW),
            new DataSource(DataType.TYPE_STEP_COUNT_DELTA, DataSource.TYPE_DERIVED));

    private Fitness() {
    }

    /** The walking user: records a step delta at the given time. */
    public static synchronized void recordSteps(long timeMillis, int count) {
        steps.add(new DataPoint(DataType.TYPE_STEP_COUNT_DELTA, timeMillis, count));
    }

    public static final HistoryApi HistoryApi = new HistoryApi();
    public static final RecordingApi RecordingApi = new RecordingApi();
    public static final SensorsApi SensorsApi = new SensorsApi();

    public static final class HistoryApi {
        public PendingResult<DataReadResult> readData(GoogleApiClient client, DataReadRequest request) {
            List<DataSet> sets = new ArrayList<>();
            synchronized (Fitness.class) {
                for (DataType type : request.getDataTypes()) {
                    List<DataPoint> points = new ArrayList<>();
                    for (DataPoint point : steps) {
                        long t = point.getTime();
                        if (point.getDataType().equals(type) && t >= request.getStartTimeMillis() && t < request.getEndTimeMillis()) {
                            points.add(point);
                        }
                    }
                    sets.add(new DataSet(type, points));
                }
            }
            return new PendingResult<>(new DataReadResult(sets));
        }
    }

    public static final class RecordingApi {
        public PendingResult<Status> subscribe(GoogleApiClient client, DataType dataType) {
            synchronized (Fitness.class) {
                boolean kept = false;
                for (Subscription s : subscriptions) {
                    kept |= s.getDataType().equals(dataType);
                }
                if (!kept) {
                    subscriptions.add(new Subscription(dataType));
                }
            }
            // Returns RESULT_SUCCESS even when the type was already subscribed, whereas the real
            // Recording API answers that case with an already-subscribed success code.
            return new PendingResult<>(Status.RESULT_SUCCESS);
        }

        public PendingResult<ListSubscriptionsResult> listSubscriptions(GoogleApiClient client, DataType dataType) {
            List<Subscription> kept = new ArrayList<>();
            synchronized (Fitness.class) {
                for (Subscription s : subscriptions) {
                    if (s.getDataType().equals(dataType)) {
                        kept.add(s);
                    }
                }
            }
            return new PendingResult<>(new ListSubscriptionsResult(kept));
        }
    }

    public static final class SensorsApi {
        public PendingResult<DataSourcesResult> findDataSources(GoogleApiClient client, DataSourcesRequest request) {
            List<DataSource> found = new ArrayList<>();
            for (DataSource source : stepSources) {
                if (request.getDataTypes().contains(source.getDataType()) && request.getDataSourceTypes().contains(source.getType())) {
                    found.add(source);
                }
            }
            return new PendingResult<>(new DataSourcesResult(found));
        }
    }
}
