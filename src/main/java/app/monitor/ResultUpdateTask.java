package app.monitor;

import com.galvetro.equarantine.service.ServerVerification;

import app.data.realm.a0;
import app.data.realm.p;

import io.realm.RealmFieldType;
import io.realm.internal.OsResults;
import io.realm.internal.OsSharedRealm;
import io.realm.internal.Table;
import io.realm.internal.TableQuery;
import io.realm.internal.core.DescriptorOrdering;

/**
 * 将与给定记录 id 相同的服务器验证的 result 字段写入本地数据库。
 */
public final class ResultUpdateTask implements Runnable {

    /**
     * queueIndex is the value written into the result field of every matching row.
     */
    public final ServerVerification verification;
    public final int queueIndex;

    public ResultUpdateTask(ServerVerification verification, int queueIndex) {
        this.verification = verification;
        this.queueIndex = queueIndex;
    }

    @Override
    public void run() {
        // The realm is closed by try-with-resources, whether or not the update succeeds.
        try (p realm = p.I()) {
            realm.f();
            realm.g();
            // 查询 id 相同的 ServerVerification
            DescriptorOrdering ordering = new DescriptorOrdering();
            e.b.z schema;
            TableQuery query;
            if (!e.b.w.class.isAssignableFrom(ServerVerification.class)) {
                schema = null;
                query = null;
            } else {
                schema = realm.m_2.d(ServerVerification.class);
                Table table = schema.c;
                long nativeWhere = table.nativeWhere(table.e);
                query = new TableQuery(table.f, table, nativeWhere);
            }
            String id = verification.realmGet$id();
            realm.g();
            e.b.j0.t.c_2 descriptor = schema.a("id", RealmFieldType.STRING);
            long[] columnKeys = descriptor.d();
            long[] tablePointers = descriptor.e();
            // The match is an exact equality on the string id. If no row matches, the update below
            // changes nothing.
            query.nativeEqual(query.f, columnKeys, tablePointers, id, true);
            query.g = false;
            realm.g();
            OsSharedRealm sharedRealm = realm.h;
            query.a();
            long nativeResults = OsResults.nativeCreateResults(sharedRealm.getNativePtr(), query.f, ordering.e);
            OsResults osResults = new OsResults(sharedRealm, query.e, nativeResults);
            a0<ServerVerification> results = new a0<>(realm, osResults, ServerVerification.class);
            // The results are evaluated before the bulk set, so the write applies to the rows that
            // exist now.
            results.e_4.g();
            OsResults loadedResults = results.h;
            if (!loadedResults.i) {
                OsResults.nativeEvaluateQueryIfNeeded(loadedResults.e, false);
                loadedResults.notifyChangeListeners(0L);
            }
            // 设置匹配记录的 result
            results.e("result", queueIndex);
            realm.p();
        }
    }
}
