package app.monitor;

import app.config.model.VerificationListResponse;

import com.galvetro.equarantine.service.QuarantineMonitorService;

import io.reactivex.functions.Consumer;

import java.util.List;

public final class ServerSyncConsumer implements Consumer<List<VerificationListResponse.VerificationItem>> {

    public final QuarantineMonitorService service;
    public final int queueIndex;

    public ServerSyncConsumer(QuarantineMonitorService service, int queueIndex) {
        this.service = service;
        this.queueIndex = queueIndex;
    }

    @Override
    public void accept(List<VerificationListResponse.VerificationItem> verifications) {
        // The token is passed along so that ServerSyncTask can drop results from a session that is
        // no longer active.
        service.handler.post(new ServerSyncTask(service, queueIndex, verifications));
    }
}
