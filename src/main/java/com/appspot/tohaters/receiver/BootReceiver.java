package com.appspot.tohaters.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.appspot.tohaters.service.GoogleFitService;

/**
 * 부팅 후 자동으로 실행 시키기 위해 설정해둔 브로드 캐스트 리시버.
 */

public class BootReceiver extends BroadcastReceiver {
    //부팅후 GoogleFitService를 시작시키기 위한 리시버
    @Override
    public void onReceive(Context context, Intent intent) {
        // Starts GoogleFitService for every broadcast delivered here, without checking the
        // intent's action.
        Intent myintent = new Intent(context, GoogleFitService.class);
        context.startService(myintent);
    }
}
