/*
 * Handles a successful user-info fetch by posting a status-update task to the service handler and
 * then scheduling the next fetch, so each success arms the following poll.
 */
package app.monitor;

import app.config.model.UserInfo;

import com.galvetro.equarantine.service.QuarantineMonitorService;

import io.reactivex.functions.Consumer;

/**
 * 用户信息查询成功响应，安排下一次查询任务。
 */
public final class CheckUserInfoConsumer implements Consumer<UserInfo> {

    public final QuarantineMonitorService service;

    public CheckUserInfoConsumer(QuarantineMonitorService service) {
        this.service = service;
    }

    @Override
    public void accept(UserInfo userInfo) {
        service.handler.post(new MonitorStatusUpdateTask(service, userInfo));
        // The period is in minutes; for example 5 gives 5 * 60 * 1000 = 300000 ms before
        // fetchUserInfo runs again.
        service.handler.postDelayed(() -> service.fetchUserInfo(),
                service.serviceSettings.checkUserInfoPeriodMinute * 60 * 1000);
    }
}
