package c.f.b;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.drawable.Icon;

import java.util.ArrayList;

/**
 * Stand-in for AndroidX's NotificationCompat.Builder (shrunk name); a() builds the notification
 * with the framework's Notification.Builder on the given channel.
 */
public class j_2 {
    /** The notification being built: its icon, when and flags go into every build. */
    public Notification s = new Notification();
    public ArrayList<h_2> b = new ArrayList<>();
    public PendingIntent f;
    public int g;
    public int j;
    public int k;
    public boolean l;
    public String m;
    public String o;
    public long r;

    private final Context context;
    private final String channelId;
    private CharSequence contentText;
    private i_2 style;

    public j_2(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /** setContentText */
    public j_2 c(CharSequence text) {
        contentText = text;
        return this;
    }

    /** Sets or clears one Notification.FLAG_* bit. */
    public void d(int flag, boolean on) {
        if (on) {
            s.flags |= flag;
        } else {
            s.flags &= ~flag;
        }
    }

    /** setStyle */
    public j_2 e(i_2 style) {
        this.style = style;
        return this;
    }

    /** build */
    public Notification a() {
        Notification.Builder builder = new Notification.Builder(context, channelId)
                .setWhen(s.when)
                .setSmallIcon(s.icon)
                .setContentText(contentText)
                .setContentIntent(f)
                .setPriority(g)
                .setGroup(m)
                .setCategory(o)
                .setTimeoutAfter(r)
                .setProgress(j, k, l);
        for (h_2 action : b) {
            builder.addAction(new Notification.Action.Builder(
                    Icon.createWithResource(context, action.icon), action.title, action.intent).build());
        }
        if (style != null) {
            builder.setStyle(new Notification.BigTextStyle().bigText(style.bigText));
        }
        Notification notification = builder.build();
        notification.flags |= s.flags;
        return notification;
    }
}
