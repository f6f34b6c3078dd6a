package c.f.b;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/** Stand-in for AndroidX's NotificationManagerCompat (shrunk name); the framework NotificationManager. */
public class n {
    private final NotificationManager manager;

    public n(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** notify */
    public void b(int id, Notification notification) {
        manager.notify(id, notification);
    }

    /** cancel */
    public void a(int id) {
        manager.cancel(id);
    }
}
