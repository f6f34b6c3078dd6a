/*
 * Ends the app's own process when run; it holds no state, so one shared INSTANCE serves every
 * caller.
 */
package app.enroll.callbacks;

public final class ProcessKiller implements Runnable {
    public static final ProcessKiller INSTANCE = new ProcessKiller();

    @Override
    public final void run() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
