package app.enroll.callbacks;

import com.galvetro.equarantine.StartEnrollSignalActivity;
import com.galvetro.equarantine.service.QuarantineMonitorService$MonitorBinder;

/**
 * Closes the enrollment screen.
 */
public final class EnrollFinishTask implements Runnable {
    public final StartEnrollSignalActivity activity;

    public EnrollFinishTask(StartEnrollSignalActivity activity) {this.activity = activity;}

    @Override
    public final void run() {
        StartEnrollSignalActivity a = activity;

                            // The monitor is told about the change only while bound. The cast
                            // assumes the binder is QuarantineMonitorService's.
                            if (a.serviceBound)
                                ((QuarantineMonitorService$MonitorBinder) a.quarantineMonitor).onUserConfigChanged(
                                        false
                                );

                            a.finish();
                        }


}
