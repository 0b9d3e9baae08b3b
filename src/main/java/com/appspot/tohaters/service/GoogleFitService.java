/*
 * Keeps a local database of step counts up to date from Google Fit, for each intent handed to its
 * worker thread. Each request first makes sure the Fit client is connected, blocking until one of
 * the client's connection callbacks clears a shared flag, and only then runs the requested work.
 * Step history is read in one-hour windows through the history API, summed, and written through
 * DBManager keyed by the window's start time. PropertyManager's last-update time records how far
 * that hourly catch-up has reached. Connection results, recording start and the current hour's
 * total are announced with local broadcasts under the public constants.
 */
package com.appspot.tohaters.service;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.appspot.tohaters.data.StepCountData;
import com.appspot.tohaters.manager.CalendarManager;
import com.appspot.tohaters.manager.DBManager;
import com.appspot.tohaters.manager.PropertyManager;
import com.appspot.tohaters.util.Constants;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Subscription;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.DataSourcesRequest;
import com.google.android.gms.fitness.request.OnDataPointListener;
import com.google.android.gms.fitness.result.DataReadResult;
import com.google.android.gms.fitness.result.DataSourcesResult;
import com.google.android.gms.fitness.result.ListSubscriptionsResult;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class GoogleFitService extends IntentService {
    public static final String SERVICE_REQUEST_TYPE = "requestType";

    /**
     * Values of the SERVICE_REQUEST_TYPE extra. TYPE_REQUEST_CONNECTION only triggers the connect
     * step in onHandleIntent and then does nothing else.
     */
    public static final int TYPE_GET_STEP_TODAY_DATA = 1;
    public static final int TYPE_REQUEST_CONNECTION = 2;
    public static final int TYPE_GET_STEP_TIME_DATA = 3;


    /**
     * Action and extras of the connection-status broadcast. On success only
     * FIT_EXTRA_CONNECTION_MESSAGE is set; on failure the error code and resolution extras are set
     * instead, so receivers can tell the two apart by which extras are present.
     */
    public static final String FIT_NOTIFY_INTENT = "fitStatusUpdateIntent";
    public static final String FIT_EXTRA_CONNECTION_MESSAGE = "fitFirstConnection";
    public static final String FIT_EXTRA_NOTIFY_FAILED_STATUS_CODE = "fitExtraFailedStatusCode";
    public static final String FIT_EXTRA_NOTIFY_FAILED_INTENT = "fitExtraFailedIntent";

    /**
     * RECORDING_INTENT carries no extras. HISTORY_INTENT carries the current hour's total under
     * HISTORY_EXTRA_STEPS_TODAY.
     */
    public static final String RECORDING_INTENT = "recordSteps";
    public static final String HISTORY_INTENT = "fitHistory";
    public static final String HISTORY_EXTRA_STEPS_TODAY = "stepsToday";

    private GoogleApiClient mGoogleApiFitnessClient;
    private OnDataPointListener mListener;

    /**
     * Written from the client's connection callbacks and polled by the wait loop on the worker
     * thread; volatile makes the write visible to that thread.
     */
    private volatile boolean mTryingToConnect = false;

    DBManager dbManager = DBManager.getInstance(GoogleFitService.this);

    /**
     * Shared scratch calendar, used only by the one-argument getStepsTime, which clears it before
     * each use.
     */
    Calendar cal;

    CalendarManager cm;


    public GoogleFitService() {
        super("GoogleFitService");

        cal = Calendar.getInstance();
        cm = CalendarManager.getInstance();

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The client is built once per service instance and reused for every intent until
        // onDestroy disconnects it.
        buildFitnessClient();

        dbManager.open();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // If the extra is absent the type is -1, so no case below matches, but the connect step
        // still runs.
        int requestType = intent.getIntExtra(SERVICE_REQUEST_TYPE, -1);


        // 만약 아직 connect를 지정하지 않았었다면
        if (!mGoogleApiFitnessClient.isConnected()) {
            mTryingToConnect = true;
            mGoogleApiFitnessClient.connect();

            //블로킹 형태로 connect 연결할때까지 기다림.
            while (mTryingToConnect) {
                try {
                    Thread.sleep(100, 0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // After a failed or suspended connection the client is still not connected, so the request
        // is dropped without any broadcast from this method.
        if (mGoogleApiFitnessClient.isConnected()) {
            switch (requestType) {
                case TYPE_GET_STEP_TODAY_DATA:
                    getStepsToday();
                    break;

                case TYPE_GET_STEP_TIME_DATA:
                    // last is the start of the next unread window. millis is the start of the
                    // current hour, and nowTime is the present moment.
                    long last = PropertyManager.getInstance().getLastUpdateTime();
                    Calendar c = Calendar.getInstance();
                    c.setTime(new Date());
                    long nowTime = c.getTimeInMillis();
                    c.set(Calendar.MINUTE, 0);
                    c.set(Calendar.SECOND, 0);
                    c.set(Calendar.MILLISECOND, 0);

                    long millis = c.getTimeInMillis();

                    // When some time remains between the stored time and the current hour, that
                    // span is read hour by hour and the partial current hour is read last.
                    if (millis != last) {
                        long d = (millis - last);
                        // Whole hours only. For example, a gap of 2.5 hours gives count 2.
                        int count = (int) (d / Constants.ONE_HOUR_MILL);

                        int missData = 0;

                        // A stored time later than the current hour's start is pulled back to that
                        // start. missData stays 0, so the loop runs once and reads only the
                        // current hour so far.
                        if (d < 0) {
                            PropertyManager.getInstance().setLastUpdateTime(millis);
                        } else {
                            missData = count;
                        }

                        // Runs missData+1 times. Example: last 10:00, now 13:25, so millis is
                        // 13:00 and count is 3. Iterations 0–2 read 10–11, 11–12 and 12–13.
                        // Iteration 3 reads 13:00–13:25 and leaves the stored time at 13:00.
                        for (int i = 0; i <= missData; i++) {
                            // Re-read on every pass because each successful one-hour read has just
                            // advanced the stored time by an hour. A failed read leaves it
                            // unchanged, so the next pass reads the same hour again.
                            long lastTime = PropertyManager.getInstance().getLastUpdateTime();


                            if (i == missData) {//마지막 데이터
                                getStepsTime(lastTime, nowTime);
                            } else {
                                getStepsTime(lastTime);
                            }
                        }
                    } else {
                        // Here the stored time already equals the current hour's start: only the
                        // partial current hour is read, broadcast and stored.
                        long lastTime = PropertyManager.getInstance().getLastUpdateTime();
                        getStepsLastTime(lastTime, nowTime);
                    }
                    break;
                case TYPE_REQUEST_CONNECTION:
                    break;


            }
        }
    }

    private void getStepsToday() {

        // Looks up cumulative step sources, raw and derived. Because mListener is assigned inside
        // registerFitnessDataListener, only the first matching source gets registered for the life
        // of this instance.
        Fitness.SensorsApi.findDataSources(mGoogleApiFitnessClient, new DataSourcesRequest.Builder()
                .setDataTypes(DataType.TYPE_STEP_COUNT_CUMULATIVE)
                .setDataSourceTypes(DataSource.TYPE_RAW, DataSource.TYPE_DERIVED)
                .build())
                .setResultCallback(new ResultCallback<DataSourcesResult>() {
                    @Override
                    public void onResult(DataSourcesResult dataSourcesResult) {
                        for (DataSource dataSource : dataSourcesResult.getDataSources()) {
                            if (dataSource.getDataType().equals(DataType.TYPE_STEP_COUNT_CUMULATIVE)) {
                                if (mListener == null) {
                                    registerFitnessDataListener(dataSource, DataType.TYPE_STEP_COUNT_CUMULATIVE);
                                }
                            }
                        }
                    }
                });
    }


    /**
     * Reads the full hour starting at startMill and stores it keyed by startMill. It then moves
     * the stored last-update time to the end of that hour. A failed or timed-out read changes
     * neither, so the hour is read again later. Blocks the worker thread for up to one minute.
     */
    private void getStepsTime(long startMill) {
        // clear() resets every field of the shared calendar before it is set to startMill. add()
        // then moves it exactly one hour, for example 10:00 to 11:00.
        cal.clear();
        cal.setTimeInMillis(startMill);
        cal.add(Calendar.HOUR_OF_DAY, 1);

        long endTime = cal.getTimeInMillis();


        // Both ends are in milliseconds, and the window is exactly one hour starting at startMill.
        DataReadRequest readRequest = new DataReadRequest.Builder().read(DataType.TYPE_STEP_COUNT_DELTA).setTimeRange(startMill, endTime, TimeUnit.MILLISECONDS).build();

        DataReadResult dataReadResult = Fitness.HistoryApi.readData(mGoogleApiFitnessClient, readRequest).await(1, TimeUnit.MINUTES);
        if (!dataReadResult.getStatus().isSuccess()) {
            return;
        }

        int total = 0;

        // Each data point contributes every field of its data type, so total is the sum of all
        // step deltas in the window. No data points gives a total of 0, which is still stored.
        for (DataPoint dp : dataReadResult.getDataSet(DataType.TYPE_STEP_COUNT_DELTA).getDataPoints()) {
            for (Field field : dp.getDataType().getFields()) {
                total += dp.getValue(field).asInt();
            }
        }

        StepCountData sc = new StepCountData(startMill,total);


        dbManager.updateStepCount(sc);
        // Advanced only after the row is written. The next call to this method therefore starts
        // where this window ended.
        PropertyManager.getInstance().setLastUpdateTime(endTime);




    }


    /**
     * Reads startTime to endTime once and stores the total under startTime. It never touches the
     * stored last-update time, so the same hour can be rewritten on later requests.
     */
    private void getStepsTime(long startTime, long endTime) {
        DataReadRequest readRequest = new DataReadRequest.Builder().read(DataType.TYPE_STEP_COUNT_DELTA).setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS).build();

        // Waits at most 10 seconds, against one minute in the other readers. A timed-out read
        // fails the status check and returns without writing.
        DataReadResult dataReadResult = Fitness.HistoryApi.readData(mGoogleApiFitnessClient, readRequest).await(10, TimeUnit.SECONDS);
        if (!dataReadResult.getStatus().isSuccess()) {
            return;
        }


        int total = 0;

        for (DataPoint dp : dataReadResult.getDataSet(DataType.TYPE_STEP_COUNT_DELTA).getDataPoints()) {
            for (Field field : dp.getDataType().getFields()) {
                total += dp.getValue(field).asInt();
            }
        }
        StepCountData sc = new StepCountData(startTime, total);

        // The cursor is only counted and then closed; either count leads to the same
        // updateStepCount call.
        Cursor cursor = dbManager.getData(startTime);
        int count = cursor.getCount();
        if(count != 0){
            dbManager.updateStepCount(sc);
        }else{
            dbManager.updateStepCount(sc);
        }
        cursor.close();
    }


    /**
     * Reads the current hour so far, broadcasts the total on HISTORY_INTENT and stores it under
     * startTime. A failed or timed-out read does neither.
     */
    private void getStepsLastTime(long startTime, long endTime) {
        DataReadRequest readRequest = new DataReadRequest.Builder().read(DataType.TYPE_STEP_COUNT_DELTA).setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS).build();

        // Blocks the worker thread for up to a minute; a timed-out or failed read returns before
        // anything is broadcast or stored.
        DataReadResult dataReadResult = Fitness.HistoryApi.readData(mGoogleApiFitnessClient, readRequest).await(1, TimeUnit.MINUTES);
        if (!dataReadResult.getStatus().isSuccess()) {
            return;
        }

        //Used for aggregated data
        int total = 0;

        for (DataPoint dp : dataReadResult.getDataSet(DataType.TYPE_STEP_COUNT_DELTA).getDataPoints()) {
            for (Field field : dp.getDataType().getFields()) {
                total += dp.getValue(field).asInt();
            }
        }


        // The broadcast goes out before the database write, so receivers may see the total before
        // the row exists.
        publishTodaysStepData(total);

        StepCountData sc = new StepCountData(startTime,total);

        dbManager.updateStepCount(sc);

    }

    //Broadcasts the calculated step total
    private void publishTodaysStepData(int stepsToday) {
        Intent intent = new Intent(HISTORY_INTENT);
        intent.putExtra(HISTORY_EXTRA_STEPS_TODAY, stepsToday);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    //Broadcasts that the recording of the step count can start now
    private void publishRecordingStart() {
        Intent intent = new Intent(RECORDING_INTENT);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


    //Creates the Google Fit service client
    private void buildFitnessClient() {
        // Built with the history and recording APIs plus three write scopes. Its three callbacks
        // each clear mTryingToConnect, which releases the wait loop in onHandleIntent.
        mGoogleApiFitnessClient = new GoogleApiClient.Builder(this)
                .addApi(Fitness.HISTORY_API)
                .addApi(Fitness.RECORDING_API)
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.body.write"))
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write"))
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.location.write"))
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        // The UI is notified before the flag is cleared, so the broadcast goes out
                        // before the waiting request continues.
                        notifyUiFitConnected();
                        Log.i("NKEK GoogleFitService"," connect success!!");
                        mTryingToConnect = false;
                        // Subscribes on every connection. On success, the RECORDING_INTENT
                        // broadcast tells receivers that recording can start.
                        subscribe();
                    }


                    @Override
                    public void onConnectionSuspended(int i) {
                        // Clearing the flag ends the wait loop. The request is then skipped
                        // because isConnected() is false.
                        mTryingToConnect = false;

                    }
                }).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        // Ends the wait first, then broadcasts the error code and resolution so
                        // the UI can react to the failure.
                        mTryingToConnect = false;
                        notifyUiFailedConnection(connectionResult);
                    }
                })
                .build();

    }


    public void subscribe() {
        Fitness.RecordingApi.subscribe(mGoogleApiFitnessClient, DataType.TYPE_STEP_COUNT_CUMULATIVE)
                .setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        if (status.isSuccess()) {
                            publishRecordingStart();
                        }
                    }
                });
    }

    //Creates the step data listener and lists the current subscriptions
    private void registerFitnessDataListener(DataSource dataSource, DataType dataType) {

        // Stored so that getStepsToday registers at most once per instance; its callback ignores
        // incoming points.
        mListener = new OnDataPointListener() {
            @Override
            public void onDataPoint(DataPoint dataPoint) {
            }
        };


        Fitness.RecordingApi.listSubscriptions(mGoogleApiFitnessClient, DataType.TYPE_STEP_COUNT_CUMULATIVE)
                .setResultCallback(new ResultCallback<ListSubscriptionsResult>() {

                    @Override
                    public void onResult(ListSubscriptionsResult listSubscriptionsResult) {
                        for (Subscription sc : listSubscriptionsResult.getSubscriptions()) {
                            DataType dp = sc.getDataType();

                        }
                    }

                });

    }

    //Broadcasts that the Fit client has connected
    private void notifyUiFitConnected() {
        Intent intent = new Intent(FIT_NOTIFY_INTENT);
        // The constant is used as both key and value, so receivers only need to check whether the
        // key is present.
        intent.putExtra(FIT_EXTRA_CONNECTION_MESSAGE, FIT_EXTRA_CONNECTION_MESSAGE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    //updates the UI that we failed to connected
    private void notifyUiFailedConnection(ConnectionResult connectionResult) {
        Intent intent = new Intent(FIT_NOTIFY_INTENT);
        intent.putExtra(FIT_EXTRA_NOTIFY_FAILED_STATUS_CODE, connectionResult.getErrorCode());
        intent.putExtra(FIT_EXTRA_NOTIFY_FAILED_INTENT, connectionResult.getResolution());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        // Only a connected client is disconnected here; the open database is left as it is.
        if (mGoogleApiFitnessClient.isConnected())
            mGoogleApiFitnessClient.disconnect();
        super.onDestroy();
    }
}
