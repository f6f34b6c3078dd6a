package c.f.b;

import android.app.PendingIntent;

/** Stand-in for AndroidX's NotificationCompat.Action (shrunk name): icon, title and intent of a button. */
public class h_2 {
    final int icon;
    final CharSequence title;
    final PendingIntent intent;

    public h_2(int icon, CharSequence title, PendingIntent intent) {
        this.icon = icon;
        this.title = title;
        this.intent = intent;
    }
}
