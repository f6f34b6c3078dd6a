package app.enroll.callbacks;

import com.galvetro.equarantine.StartEnrollSignalActivity;

/**
 * Closes the enrollment screen.
 */
public final class EnrollFinishTask implements Runnable {
    public final StartEnrollSignalActivity activity;

    public EnrollFinishTask(StartEnrollSignalActivity activity) {this.activity = activity;}

    @Override
    public final void run() {
        StartEnrollSignalActivity a = activity;

                            // The monitor is told about the change only while bound.
                            if (a.serviceBound)
                                a.monitorListener.onUserConfigChanged(
                                        false
                                );

                            a.finish();
                        }


}
