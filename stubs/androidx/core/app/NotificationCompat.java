package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.drawable.Icon;

import java.util.ArrayList;

/** Stand-in for AndroidX's NotificationCompat: its Builder, BigTextStyle and Action. */
public class NotificationCompat {
    public static final int PRIORITY_HIGH = 1;

    /**
     * Stand-in for NotificationCompat.Builder; build() builds the notification with the framework's
     * Notification.Builder on the given channel.
     */
    public static class Builder {
        /** The notification being built: its icon, when and flags go into every build. */
        public Notification mNotification = new Notification();
        public ArrayList<Action> mActions = new ArrayList<>();
        public PendingIntent mContentIntent;
        public int mPriority;
        public int mProgressMax;
        public int mProgress;
        public boolean mProgressIndeterminate;
        public String mGroupKey;
        public String mCategory;
        public long mTimeout;

        private final Context context;
        private final String channelId;
        private CharSequence contentText;
        private BigTextStyle style;

        public Builder(Context context, String channelId) {
            this.context = context;
            this.channelId = channelId;
        }

        public Builder setContentText(CharSequence text) {
            // The text is kept at full length; AndroidX's builder cuts content text to 5120
            // characters.
            contentText = text;
            return this;
        }

        /** Sets or clears one Notification.FLAG_* bit. */
        public void setFlag(int flag, boolean on) {
            if (on) {
                mNotification.flags |= flag;
            } else {
                mNotification.flags &= ~flag;
            }
        }

        public Builder setStyle(BigTextStyle style) {
            this.style = style;
            return this;
        }

        public Notification build() {
            // AndroidX falls back for older Android versions and ignores the channel there, but
            // this stub always uses the channel constructor of Notification.Builder, which exists
            // only from API 26.
            Notification.Builder builder = new Notification.Builder(context, channelId)
                    .setWhen(mNotification.when)
                    .setSmallIcon(mNotification.icon)
                    .setContentText(contentText)
                    .setContentIntent(mContentIntent)
                    .setPriority(mPriority)
                    .setGroup(mGroupKey)
                    .setCategory(mCategory)
                    .setTimeoutAfter(mTimeout)
                    .setProgress(mProgressMax, mProgress, mProgressIndeterminate);
            for (Action action : mActions) {
                builder.addAction(new Notification.Action.Builder(
                        Icon.createWithResource(context, action.icon), action.title, action.actionIntent).build());
            }
            if (style != null) {
                builder.setStyle(new Notification.BigTextStyle().bigText(style.bigText));
            }
            Notification notification = builder.build();
            notification.flags |= mNotification.flags;
            return notification;
        }
    }

    /** Stand-in for NotificationCompat.BigTextStyle. */
    public static class BigTextStyle {
        CharSequence bigText;

        public BigTextStyle bigText(CharSequence text) {
            bigText = text;
            return this;
        }
    }

    /** Stand-in for NotificationCompat.Action: icon, title and intent of a button. */
    public static class Action {
        final int icon;
        final CharSequence title;
        final PendingIntent actionIntent;

        public Action(int icon, CharSequence title, PendingIntent intent) {
            this.icon = icon;
            this.title = title;
            this.actionIntent = intent;
        }
    }
}
