/*
 * Produces RealmQuery2 instances bound to the table given at construction. The constructor only
 * passes its four arguments to BaseQueryFactory.
 */
package app.data.realm;

import app.data.realm.internal.RealmColumnInfo;
import app.data.realm.internal.fields.RealmQuery2;
import io.realm.RealmFieldType;
import io.realm.internal.Table;

import java.util.Arrays;
import java.util.HashSet;

public class RealmQueryFactory extends BaseQueryFactory {
    @Override
    public RealmQuery2 createQuery(String tableName, RealmFieldType... fieldTypes) {
        return RealmQuery2.create(
                new QueryBuilder(source),
                table,
                tableName,
                null,
                new HashSet<>(Arrays.asList(fieldTypes))
        );
    }

    public RealmQueryFactory(
            RealmInstance realm,
            RealmTables schema,
            Table table,
            RealmColumnInfo columnInfo) {
        super(realm, schema, table, columnInfo);
    }
}
