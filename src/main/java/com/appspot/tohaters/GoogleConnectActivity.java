package com.appspot.tohaters;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.appspot.tohaters.manager.PropertyManager;
import com.appspot.tohaters.service.GoogleFitService;
import com.appspot.tohaters.util.Constants;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class GoogleConnectActivity extends Activity {
    private TextView googleBtn;
    private boolean authInProgress = false;
    private ConnectionResult mFitResultResolution;
    private BroadcastReceiver mFitDataReceiver = new BroadcastReceiver() {

        /*
         * Receives the step history broadcast by the background fitness
         * service.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            /*
             * Step History:
             * Once history data arrives and the Google account is connected,
             * move on to the MainActivity.
             */
            if (intent.hasExtra("stepsToday")) {
                int stepsToday = intent.getIntExtra("stepsToday", 0);
                // Nothing happens until the Google account has been marked connected, which
                // fitActivityResult does after a successful consent.
                if (PropertyManager.getInstance().getGoogleChecked()) {
                    // A user code of 1011 moves on every time history arrives. Any other user
                    // moves on only the first time, because Google2Checked is set before
                    // MainActivity starts and later broadcasts then fall through.
                    if (PropertyManager.getInstance().getAlreadyUserCode() == 1011) {
                        startActivity(new Intent(GoogleConnectActivity.this, MainActivity.class));
                        finish();
                    } else {
                        if (!PropertyManager.getInstance().getGoogle2Checked()) {
                            PropertyManager.getInstance().setGoogle2Checked(true);
                            startActivity(new Intent(GoogleConnectActivity.this, MainActivity.class));
                            finish();
                        }
                    }
                }


            }
        }
    };
    private BroadcastReceiver mFitStatusReceiver = new BroadcastReceiver() {

        /*
         * This is the secondary broadcast receiver for this activity. It is
         * used in this case, to receive status information from the fitness
         * APIs - so things like request failures, etc. The extras contain
         * this status in the form of a connection code for the result.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("fitExtraFailedStatusCode")) {
                int statusCode = intent.getIntExtra(
                        "fitExtraFailedStatusCode", 0);
                // The failure is rebuilt from the code and the pending intent, so ConnectionResult
                // can report hasResolution and start it.
                PendingIntent fitFailedIntent = intent.getParcelableExtra(
                        "fitExtraFailedIntent");
                ConnectionResult fitFailedResult = new ConnectionResult(statusCode,
                        fitFailedIntent);
                fitHandleFailedConnection(fitFailedResult);
            }
            // This is checked on its own, so one broadcast can both report a failure and request
            // history.
            if (intent.hasExtra("fitFirstConnection")) {
                handleGetHistoryButton();
            }
        }
    };
    private BroadcastReceiver mRecordingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any "recordSteps" broadcast, whatever its extras, triggers a history request.
            handleGetHistoryButton();
        }
    };
    private boolean isBackPressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.google_connect_activity_layout);
        googleBtn = findViewById(R.id.google_btn);
        googleBtn.setBackgroundResource(R.drawable.google_btn_selector);
        // The receivers are registered before requestFitConnection so the service's replies have
        // somewhere to land. onDestroy unregisters them.
        LocalBroadcastManager.getInstance(this).registerReceiver(mFitStatusReceiver,
                new IntentFilter("fitStatusUpdateIntent")
        );
        LocalBroadcastManager.getInstance(this).registerReceiver(mFitDataReceiver,
                new IntentFilter("fitHistory")
        );
        LocalBroadcastManager.getInstance(this).registerReceiver(mRecordingReceiver,
                new IntentFilter("recordSteps")
        );


        requestFitConnection();

        // The button stays disabled until a resolvable failure has been stored, which keeps
        // mFitResultResolution non-null whenever the click handler runs.
        googleBtn.setEnabled(false);
        googleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleConnectButton();
            }
        });
    }

    private void requestFitConnection() {
        Intent serviceIntent = new Intent(this, GoogleFitService.class);
        // The request type selects the service action: a connection here, step time data for
        // history, today's steps for the step request.
        serviceIntent.putExtra(GoogleFitService.SERVICE_REQUEST_TYPE, GoogleFitService.TYPE_REQUEST_CONNECTION);
        startService(serviceIntent);
    }

    private void fitHandleFailedConnection(ConnectionResult result) {
        /*
         * Handles a failed fitness API connection reported by the service:
         * either shows the error dialog, starts the resolution directly, or
         * keeps the result so the user can start it from the button.
         */
        if (!result.hasResolution()) {
            // show the localized error dialog.
            GooglePlayServicesUtil
                    .getErrorDialog(result.getErrorCode(), this, 0)
                    .show();
            return;
        }

        // If we are already in progress, don't go any further...
        if (!authInProgress) {

            // Error code 5000 starts the resolution at once; any other resolvable error waits for
            // the user to press the button.
            if (result.getErrorCode() == 5000) {
                try {
                    // startResolutionForResult(), to get access and consent
                    //
                    // This is the method that ends up calling onActivityResult
                    // with the relevant result codes.
                    result.startResolutionForResult(this, Constants.REQUEST_OAUTH);
                    authInProgress = true;
                } catch (IntentSender.SendIntentException e) {
                }


            } else { // Let the user start the resolution from the button
                // Store the result before enabling the button, so a click never sees a null
                // resolution.
                mFitResultResolution = result;
                googleBtn.setEnabled(true);
            }
        }
    }

    /*******************************************************
     * Connect Button handler
     ******************************************************/
    private void handleConnectButton() {
        /*
         * Starts the resolution kept from the failed connection.
         */
        try {
            // The flag is set before starting, so further failure reports are not acted on while
            // the consent screen is open.
            authInProgress = true;
            // Request code REQUEST_OAUTH must match the case in fitActivityResult, or the result
            // is ignored.
            mFitResultResolution.startResolutionForResult(this, Constants.REQUEST_OAUTH);
        } catch (IntentSender.SendIntentException e) {
            authInProgress = false;
        }
    }

    /*******************************************************
     * Get Step Count button handler
     ******************************************************/
    private void handleGetStepsButton() {

        Intent startIntent =
                new Intent(GoogleConnectActivity.this, GoogleFitService.class);
        startIntent.putExtra(GoogleFitService.SERVICE_REQUEST_TYPE, GoogleFitService.TYPE_GET_STEP_TODAY_DATA);
        startService(startIntent);

        // Also request the step history.
        handleGetHistoryButton();
    }

    /*******************************************************
     * Get History button handler
     ******************************************************/
    private void handleGetHistoryButton() {
        /*
         * Passes a request through to the background service to retrieve
         * the step history.
         */
        Intent startIntent =
                new Intent(GoogleConnectActivity.this, GoogleFitService.class);
        startIntent.putExtra(GoogleFitService.SERVICE_REQUEST_TYPE, GoogleFitService.TYPE_GET_STEP_TIME_DATA);
        startService(startIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        fitActivityResult(requestCode, resultCode);
    }

    private void fitActivityResult(int requestCode, int resultCode) {
        /*
         * Handles the result of the Fit consent resolution: on success the
         * Google account is marked as connected and the connection is
         * requested again, otherwise an error toast is shown.
         */
        switch (requestCode) {
            // Only results for REQUEST_OAUTH are handled; other request codes fall through.
            case Constants.REQUEST_OAUTH:
                switch (resultCode) {
                    case RESULT_OK:
                        authInProgress = false;
                        // Marking the account connected before reconnecting lets the data receiver
                        // move on once history arrives.
                        PropertyManager.getInstance().setGoogleChecked(true);
                        requestFitConnection();
                        break;
                    default:
                        Toast.makeText(this, getString(R.string.error_toast),
                                Toast.LENGTH_SHORT).show();
                        // A cancelled or failed consent clears authInProgress, so a later failure
                        // report starts a resolution again.
                        authInProgress = false;
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mFitStatusReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mFitDataReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRecordingReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back must be pressed twice within BACK_PRESS_TIMEOUT (2000 ms) to leave. The first press
        // shows a toast and schedules MESSAGE_FINISH_TIMEOUT to clear the flag.
        if (!isBackPressed) {
            isBackPressed = true;
            Toast.makeText(this, getString(R.string.end_app), Toast.LENGTH_SHORT).show();
            mHandler.sendMessageDelayed(mHandler.obtainMessage(Constants.MESSAGE_FINISH_TIMEOUT), Constants.BACK_PRESS_TIMEOUT);
        } else {
            // The pending reset is removed so it cannot fire after finish.
            mHandler.removeMessages(Constants.MESSAGE_FINISH_TIMEOUT);
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        fitSaveInstanceState(savedInstanceState);
    }

    private void fitSaveInstanceState(Bundle savedInstanceState) {
        // Only the auth flag is kept across recreation, under AUTH_PENDING.
        savedInstanceState.putBoolean(Constants.AUTH_PENDING, authInProgress);
    }

    /**
     * A Handler built without a Looper binds to the creating thread's looper, here the main
     * thread, so the reset runs on the same thread as onBackPressed.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Constants.MESSAGE_FINISH_TIMEOUT) {
                isBackPressed = false;
            }
        }
    };
}
