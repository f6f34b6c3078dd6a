package com.galvetro.equarantine.service;

import app.monitor.ApplyCheckResultTask;
import app.monitor.MonitorListener;
import app.monitor.ScheduleWatchdogTask;
import app.monitor.VerifyCompleteTask;
import app.monitor.VerifyReplyTimeoutTask;

/**
 * Moves config change callbacks onto the service's handler thread, so they run in order with the
 * monitor's posted work.
 */
public class QuarantineMonitorService$MonitorBinder extends QuarantineMonitorService.VerificationCallback
        implements MonitorListener {
    public QuarantineMonitorService$MonitorBinder(QuarantineMonitorService quarantineMonitorService) {
        super(quarantineMonitorService);
    }

    @Override
    public void onUserConfigChanged(boolean configOnly) {
        this.service.handler.post(new ApplyCheckResultTask(this, configOnly));
    }

    @Override
    public void scheduleWatchdog() {
        this.service.handler.post(new ScheduleWatchdogTask(this));
    }

    @Override
    public void scheduleVerifyReplyTimeout(int queueIndex) {
        this.service.handler.post(new VerifyReplyTimeoutTask(this, queueIndex));
    }

    @Override
    public void completeVerification(int queueIndex, boolean success) {
        this.service.handler.post(new VerifyCompleteTask(this, queueIndex, success));
    }
}
