/*
 * Sets up the process: it starts App Center analytics and crash reporting, then either ends the
 * process or, for a logged-in session, schedules the monitor service. When f_2.K(this) is true, it
 * logs a "rooted" event with the device brand and device name, shows a toast and kills the process
 * shortly after; when f_2.J() is true, it shows a toast and kills the process the same way.
 * Otherwise a repeating alarm keeps starting QuarantineMonitorService.
 */
package com.galvetro.equarantine;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.Toast;

import c.f.b.f_2;

import com.galvetro.equarantine.service.QuarantineMonitorService;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.analytics.EventProperties;
import com.microsoft.appcenter.crashes.Crashes;

import app.enroll.callbacks.ProcessKiller;
import app.api.ApiSession;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        Class[] services = {Analytics.class, Crashes.class};
        AppCenter appCenter = AppCenter.getInstance();
        // Configuration and start run while holding the App Center instance's lock.
        synchronized (appCenter) {
            appCenter.configureAndStartServices(this, "<APP_CENTER_SECRET>", true, services);
        }

        if (f_2.K(this)) {
            // rooted device, do not run under root device
            EventProperties analyticsProps = new EventProperties();
            analyticsProps.set("brand", android.os.Build.BRAND);
            analyticsProps.set("device", android.os.Build.DEVICE);
            Analytics.trackEvent("rooted", analyticsProps, 1);

            Toast.makeText(this, "Cannot not run app on rooted device", Toast.LENGTH_SHORT).show();

            Handler handler = new Handler(getMainLooper());
            // ProcessKiller runs 100 ms later on the main thread, after this onCreate has
            // returned.
            handler.postDelayed(ProcessKiller.INSTANCE, 100);
        }
        else if (f_2.J()) {
            Toast.makeText(this, "Cannot not run app on simulator", Toast.LENGTH_SHORT).show();

            Handler handler = new Handler(getMainLooper());
            handler.postDelayed(ProcessKiller.INSTANCE, 100);
        }
        else {
            ApiSession sessionManager = ApiSession.getInstance(this);
            if (sessionManager.loginState == ApiSession.LoginState.LoggedIn) {
                // schedule the service to be started repeatedly
                Context applicationContext = getApplicationContext();
                AlarmManager alarmManager = (AlarmManager) applicationContext.getSystemService(Context.ALARM_SERVICE);
                Intent serviceIntent = new Intent(applicationContext, QuarantineMonitorService.class);
                // From API 26 on, the alarm must start a foreground service; request code 200 with
                // FLAG_UPDATE_CURRENT makes each launch reuse one PendingIntent.
                PendingIntent pendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? PendingIntent.getForegroundService(applicationContext, 200, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                        : PendingIntent.getService(applicationContext, 200, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                // Cancelling the matching PendingIntent first leaves only one repeating schedule
                // after each process start.
                alarmManager.cancel(pendingIntent);
                // The first firing is about 2 minutes (120,000 ms) from now on the elapsed-time
                // clock, waking the device, then roughly every 15 minutes; the schedule is
                // inexact, so the system may shift it.
                alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        120_000L + SystemClock.elapsedRealtime(), AlarmManager.INTERVAL_FIFTEEN_MINUTES, pendingIntent);
            }
        }
    }
}
