package com.galvetro.equarantine.service;

import app.monitor.ApplyCheckResultTask;
import app.monitor.MonitorListener;

/**
 * Moves config change callbacks onto the service's handler thread, so they run in order with the
 * monitor's posted work.
 */
public class QuarantineMonitorService$UserConfigListener implements MonitorListener {
    public final QuarantineMonitorService service;

    public QuarantineMonitorService$UserConfigListener(QuarantineMonitorService quarantineMonitorService) {
        this.service = quarantineMonitorService;
    }

    @Override
    public void onUserConfigChanged(boolean configOnly) {
        this.service.handler.post(new ApplyCheckResultTask(this, configOnly));
    }
}
