/*
 * Starts QuarantineMonitorService on any broadcast it receives, as a foreground service from API
 * 26 on.
 */
package com.galvetro.equarantine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.galvetro.equarantine.service.QuarantineMonitorService;

public class MyBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The application context outlives this receiver call.
        context = context.getApplicationContext();

        Intent serviceIntent = new Intent(context, QuarantineMonitorService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent);
        }
        else context.startService(serviceIntent);
    }
}
