/*
 * Runs on the service handler after a server list arrives. For the current session it turns each
 * item into a ServerVerification, may prefix its message, and for type 1 only queues a numbered
 * LocalVerification and collects the entity. It then stores the collected entities in one
 * transaction, processes the queue and schedules the next check with the same token.
 */
package app.monitor;

import com.galvetro.equarantine.service.LocalVerification;
import com.galvetro.equarantine.service.QuarantineMonitorService;
import com.galvetro.equarantine.service.ServerVerification;

import app.config.model.VerificationListResponse;
import app.text.TextBuilder;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务端验证列表获取成功后：保存 type 为 1 的验证并加入本地队列，然后处理并安排下次检查。
 */
public final class ServerSyncTask implements Runnable {

    public final QuarantineMonitorService service;
    public final int token;
    public final List<VerificationListResponse.VerificationItem> verifications;

    public ServerSyncTask(QuarantineMonitorService service, int token,
            List<VerificationListResponse.VerificationItem> verifications) {
        this.service = service;
        this.token = token;
        this.verifications = verifications;
    }

    @Override
    public void run() {
        // 跳过过期会话回调
        if (service.stopped || token != service.activeToken) {
            return;
        }

        // The capacity matches the incoming list, although items of other types are skipped and
        // never added.
        List<ServerVerification> entities = new ArrayList<>(verifications.size());
        for (VerificationListResponse.VerificationItem item : verifications) {
            ServerVerification entity = new ServerVerification(item);
            // The "^" prefix is applied before the type filter, so skipped items are rewritten too
            // but never stored or queued.
            if (service.serviceSettings.markerForServerVerification)
                entity.realmSet$message(
                        TextBuilder.newBuilder("^").append(entity.realmGet$message()).toString());

            if (entity.realmGet$type() != 1)
                continue;
            entities.add(entity);
            // The pre-increment gives each new local entry the next number. For example,
            // lastQueueIndex 4 becomes 5 for this entry.
            service.enqueueVerification(new LocalVerification(++service.lastQueueIndex, entity));
        }

        // 保存服务端验证
        try (Realm realm = Realm.getDefaultInstance()) {
            // An empty entity list still opens and commits a transaction that writes nothing.
            realm.beginTransaction();
            realm.insertOrUpdate(entities);
            realm.commitTransaction();
        }
        service.processServerVerifications();
        // Passing the same token keeps the next poll tied to this session.
        service.scheduleRecheck(token);
    }
}
