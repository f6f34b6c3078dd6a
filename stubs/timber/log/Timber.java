/*
 * Always writes to android.util.Log, unlike Timber, which drops logs unless a tree is planted.
 */
package timber.log;

import android.util.Log;

/** Stand-in for Timber; logs through android.util.Log. */
public final class Timber {
    /** A logger for one tag. */
    public static Tree tag(String tag) {
        return new Tree(tag);
    }

    /** Logs a throwable with its stack trace, tagged with the calling class. */
    public static void e(Throwable error) {
        String caller = new Throwable().getStackTrace()[1].getClassName();
        String tag = caller.substring(caller.lastIndexOf('.') + 1);
        Log.e(tag, Log.getStackTraceString(error));
    }

    public static final class Tree {
        private final String tag;

        Tree(String tag) {
            this.tag = tag;
        }

        /** Information; the message is a String.format pattern when arguments are given. */
        public void i(String format, Object... args) {
            Log.i(tag, args.length == 0 ? format : String.format(format, args));
        }

        /** An error message. */
        public void e(String message) {
            Log.e(tag, message);
        }
    }
}
