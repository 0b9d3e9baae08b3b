/*
 * Stand-in for the Google account's consent screen, which Google Play services shows on a phone.
 * Allow keeps the consent and answers RESULT_OK; back answers RESULT_CANCELED.
 */
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ConsentActivity extends Activity {
    private static final String PREFS = "gms_stand_in";
    private static final String CONSENT = "fitness_consent";

    /**
     * Unlike the consent that Google Play services keeps, consent here lives in this app's own
     * preferences, so clearing app data withdraws it.
     */
    static boolean hasConsent(Context context) {
        return context.getSharedPreferences(PREFS, MODE_PRIVATE).getBoolean(CONSENT, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(this);
        message.setText("Google 피트니스 기록에 접근하도록 허용하시겠습니까?");
        Button allow = new Button(this);
        allow.setText("허용");
        allow.setOnClickListener(v -> {
            getSharedPreferences(PREFS, MODE_PRIVATE).edit().putBoolean(CONSENT, true).commit();
            setResult(RESULT_OK);
            finish();
        });
        layout.addView(message);
        layout.addView(allow);
        setContentView(layout);
        setResult(RESULT_CANCELED);
    }
}
