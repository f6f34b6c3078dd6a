/*
 * Writes a status into the result column of every stored ServerVerification whose id equals the
 * given verification's id, inside one write transaction on the default Realm. It builds the
 * equality query through Realm's internal table and query objects, evaluates it into RealmResults,
 * sets the field on all matches and commits. Try-with-resources closes the Realm after the commit.
 */
package app.monitor;

import com.galvetro.equarantine.service.ServerVerification;

import io.realm.Realm;
import io.realm.RealmFieldType;
import io.realm.RealmModel;
import io.realm.RealmObjectSchema;
import io.realm.RealmResults;
import io.realm.internal.OsResults;
import io.realm.internal.OsSharedRealm;
import io.realm.internal.Table;
import io.realm.internal.TableQuery;
import io.realm.internal.core.DescriptorOrdering;
import io.realm.internal.fields.FieldDescriptor;

/**
 * 将与给定记录 id 相同的服务器验证的 result 字段写入本地数据库。
 */
public final class ResultUpdateTask implements Runnable {

    /**
     * status is the value written into the result field of every matching row.
     */
    public final ServerVerification verification;
    public final int status;

    public ResultUpdateTask(ServerVerification verification, int status) {
        this.verification = verification;
        this.status = status;
    }

    @Override
    public void run() {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();
            realm.checkIfValid();
            // 查询 id 相同的 ServerVerification
            DescriptorOrdering ordering = new DescriptorOrdering();
            RealmObjectSchema schema;
            TableQuery query;
            // ServerVerification is saved with insertOrUpdate elsewhere, so it is a model class
            // and the else branch builds the query.
            if (!RealmModel.class.isAssignableFrom(ServerVerification.class)) {
                schema = null;
                query = null;
            } else {
                schema = realm.schema.getSchemaForClass(ServerVerification.class);
                Table table = schema.table;
                // nativeWhere starts an unfiltered query on the ServerVerification table; the
                // equality condition on id is added below.
                long nativeWhere = table.nativeWhere(table.nativeTableRefPtr);
                query = new TableQuery(table.context, table, nativeWhere);
            }
            String id = verification.realmGet$id();
            realm.checkIfValid();
            // Resolves the "id" field to its column keys and table pointers and checks that it is
            // a STRING column.
            FieldDescriptor descriptor = schema.getFieldDescriptors("id", RealmFieldType.STRING);
            long[] columnKeys = descriptor.getColumnKeys();
            long[] tablePointers = descriptor.getNativeTablePointers();
            // The trailing true makes the string match case-sensitive.
            query.nativeEqual(query.nativePtr, columnKeys, tablePointers, id, true);
            // Clearing queryValidated makes validateQuery check the query again now that the
            // condition has been added.
            query.queryValidated = false;
            realm.checkIfValid();
            OsSharedRealm sharedRealm = realm.sharedRealm;
            query.validateQuery();
            long nativeResults = OsResults.nativeCreateResults(sharedRealm.getNativePtr(), query.nativePtr, ordering.nativePtr);
            OsResults osResults = new OsResults(sharedRealm, query.table, nativeResults);
            RealmResults<ServerVerification> results = new RealmResults<>(realm, osResults, ServerVerification.class);
            results.baseRealm.checkIfValid();
            OsResults loadedResults = results.osResults;
            // Evaluates the query if the results are not loaded yet, so setInt acts on the matched
            // rows.
            if (!loadedResults.loaded) {
                OsResults.nativeEvaluateQueryIfNeeded(loadedResults.nativePtr, false);
                loadedResults.notifyChangeListeners(0L);
            }
            // 设置匹配记录的 result
            results.setInt("result", status);
            realm.commitTransaction();
        }
    }
}
