package app.enroll.callbacks;

import com.galvetro.equarantine.StartEnrollSignalActivity;

public final class CountdownTickTask implements Runnable {
    public final StartEnrollSignalActivity activity;
    public final int attempt;
    public final Runnable onDone;

    public CountdownTickTask(
            StartEnrollSignalActivity activity, int attempt, Runnable onDone
    ) {
        this.activity=activity;
        this.attempt=attempt;
        this.onDone=onDone;
    }

    @Override
    public final void run() {
        // The countdown runs for attempt - 1, so a value of 5 counts 4. onDone runs when it ends.
        activity.runCountdown(
                attempt - 1, onDone
        );
    }
}
