/*
 * Receives the server verification list on success and hands it to ServerSyncTask on the service
 * handler, so the list is processed on that thread rather than the one delivering the result; the
 * token goes with it for the session check.
 */
package app.monitor;

import app.config.model.VerificationListResponse;

import com.galvetro.equarantine.service.QuarantineMonitorService;

import io.reactivex.functions.Consumer;

import java.util.List;

public final class ServerSyncConsumer implements Consumer<List<VerificationListResponse.VerificationItem>> {

    public final QuarantineMonitorService service;
    public final int token;

    public ServerSyncConsumer(QuarantineMonitorService service, int token) {
        this.service = service;
        this.token = token;
    }

    @Override
    public void accept(List<VerificationListResponse.VerificationItem> verifications) {
        service.handler.post(new ServerSyncTask(service, token, verifications));
    }
}
