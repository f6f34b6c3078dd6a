package c.f.b;

/** Stand-in for AndroidX's NotificationCompat.BigTextStyle (shrunk name). */
public class i_2 {
    CharSequence bigText;

    /** bigText */
    public i_2 a(CharSequence text) {
        bigText = text;
        return this;
    }
}
