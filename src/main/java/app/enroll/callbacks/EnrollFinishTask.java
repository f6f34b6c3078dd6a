/*
 * Ends the enrollment screen: it first passes false to the monitor's onUserConfigChanged when the
 * service is bound, then finishes the activity.
 */
package app.enroll.callbacks;

import com.galvetro.equarantine.StartEnrollSignalActivity;

public final class EnrollFinishTask implements Runnable {
    public final StartEnrollSignalActivity activity;

    public EnrollFinishTask(StartEnrollSignalActivity activity) {this.activity = activity;}

    @Override
    public final void run() {
                            // The monitor is told about the change only while bound.
                            if (activity.serviceBound)
                                activity.monitorListener.onUserConfigChanged(
                                        false
                                );

                            // The activity finishes in both cases, so an unbound service never
                            // keeps the screen open.
                            activity.finish();
                        }


}
