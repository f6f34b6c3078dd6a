/*
 * Turns a push broadcast into a notification and starts the monitor service again. It does nothing
 * without a logged-in session; a non-empty "message" extra is posted on the quarantine service
 * channel and opens HomeActivity when tapped, and then QuarantineMonitorService is started.
 */
package com.galvetro.equarantine;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.galvetro.equarantine.service.QuarantineMonitorService;

import app.api.ApiSession;
import app.support.LocaleManager;
import app.text.TextBuilder;

public class PushyNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        ApiSession sessionManager = ApiSession.getInstance(context);
        if (sessionManager.loginState != ApiSession.LoginState.LoggedIn) return;

        // Extract the notification payload data
        String message = intent.getStringExtra("message");

        // show a notification only for a non-empty message
        if (message == null) message = "";
        // A missing extra becomes empty, so in both cases nothing is posted and the code goes
        // straight to the service start.
        if (!TextUtils.isEmpty(message)) {
            // mark message content
            boolean serverSettingsMarker = LocaleManager.getExtraSettings().serviceSettings.markerForServerVerification;
            // When the server-verification setting is on, the text is combined with "^" by
            // TextBuilder.concatStrings.
            if (serverSettingsMarker) message = TextBuilder.concatStrings("^", message);

            String notificationChannelId = "com.galvetro.notification.quarantineservice";
            NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context, notificationChannelId);
            notifyBuilder.mNotification.icon = R.drawable.ic_question_answer;
            notifyBuilder.setContentText(message);

            // Attach an intent to the notification
            Intent returnIntent = new Intent(context, HomeActivity.class);
            // Request code 300 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every such
            // notification.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 300, returnIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notifyBuilder.mContentIntent = contentIntent;

            notifyBuilder.mGroupKey = "com.galvetro.notification.pushnotification";
            // The notification is removed after 20,000 ms; the system applies this timeout from
            // API 26 on.
            notifyBuilder.mTimeout = 20_000L;

            // post the notification
            NotificationManagerCompat notificationSender = new NotificationManagerCompat(context);
            // Ids change over time, so new messages don't replace older ones: at 610,000 ms since
            // boot the id is 100,000 + 10,000 = 110,000. Messages less than 61 ms apart can share
            // an id, and the later one then replaces the earlier one.
            int notificationId = (int)(100_000 + SystemClock.elapsedRealtime() / 61);
            notificationSender.notify(notificationId, notifyBuilder.build());
        }

        // ensure service start again
        if (sessionManager.loginState == ApiSession.LoginState.LoggedIn) {
            Context applicationContext = context.getApplicationContext();
            Intent serviceIntent = new Intent(applicationContext, QuarantineMonitorService.class);

            // A foreground start is needed from API 26 on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                applicationContext.startForegroundService(serviceIntent);
            }
            else applicationContext.startService(serviceIntent);
        }
    }
}
