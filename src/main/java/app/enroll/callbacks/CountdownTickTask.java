/*
 * One countdown step for StartEnrollSignalActivity. When run, it hands the decremented count and
 * the same nextStep back to the activity's runCountdown.
 */
package app.enroll.callbacks;

import com.galvetro.equarantine.StartEnrollSignalActivity;

public final class CountdownTickTask implements Runnable {
    public final StartEnrollSignalActivity activity;
    public final int secondsLeft;
    /**
     * Passed along unchanged at every step.
     */
    public final Runnable nextStep;

    public CountdownTickTask(
            StartEnrollSignalActivity activity, int secondsLeft, Runnable nextStep
    ) {
        this.activity=activity;
        this.secondsLeft=secondsLeft;
        this.nextStep=nextStep;
    }

    @Override
    public final void run() {
        // The countdown runs for secondsLeft - 1, so a value of 5 counts 4. nextStep runs when it
        // ends.
        activity.runCountdown(
                secondsLeft - 1, nextStep
        );
    }
}
