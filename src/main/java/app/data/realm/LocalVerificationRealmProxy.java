/*
 * Backs a LocalVerification object with a row in a Realm table. Each getter reads a column whose
 * index comes from LocalVerificationColumnInfo, and each setter writes into that same row.
 * realm$injectObjectContext must run before any accessor, because it fills columnInfo and
 * proxyState from the current object context. expectedObjectSchemaInfo describes the six columns
 * the table must have, with type as the integer primary key. insertOrUpdate copies an object into
 * the table by finding or creating the row keyed by type. Equality and hashing depend on the realm
 * path, table name and row index, not on field values.
 */
package app.data.realm;

import com.galvetro.equarantine.service.LocalVerification;

import app.data.realm.internal.RealmColumnInfo;
import app.data.realm.internal.RealmObjectRow;
import app.data.realm.internal.RealmProxyInterface;
import io.realm.RealmFieldType;
import io.realm.exceptions.RealmException;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Table;

import java.util.Map;

public class LocalVerificationRealmProxy extends LocalVerification
        implements RealmProxyInterface, LocalVerificationRealmInterface {

    /**
     * Holds the column index of each field in the LocalVerification table of one schema. Each
     * index is looked up by property name in the schema's object info, so it follows the table as
     * stored rather than the order of the fields here.
     */
    public static final class LocalVerificationColumnInfo extends RealmColumnInfo {

        public long typeColumnIndex;
        public long queueIndexColumnIndex;
        public long messageColumnIndex;
        public long notiStateColumnIndex;
        public long doneEpochColumnIndex;
        public long resultDataColumnIndex;
        public long maxColumnIndexValue;

        public LocalVerificationColumnInfo(OsSchemaInfo schemaInfo) {
            // The count of six matches the number of addColumnDetails calls below.
            super(6, true);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("LocalVerification");
            this.typeColumnIndex = addColumnDetails("type", "type", objectSchemaInfo);
            this.queueIndexColumnIndex = addColumnDetails("queueIndex", "queueIndex", objectSchemaInfo);
            this.messageColumnIndex = addColumnDetails("message", "message", objectSchemaInfo);
            this.notiStateColumnIndex = addColumnDetails("notiState", "notiState", objectSchemaInfo);
            this.doneEpochColumnIndex = addColumnDetails("doneEpoch", "doneEpoch", objectSchemaInfo);
            this.resultDataColumnIndex = addColumnDetails("resultData", "resultData", objectSchemaInfo);
            this.maxColumnIndexValue = objectSchemaInfo.getMaxColumnIndex();
        }

        @Override
        public final void copy(RealmColumnInfo rawSrc, RealmColumnInfo rawDst) {
            final LocalVerificationColumnInfo src = (LocalVerificationColumnInfo) rawSrc;
            final LocalVerificationColumnInfo dst = (LocalVerificationColumnInfo) rawDst;
            dst.typeColumnIndex = src.typeColumnIndex;
            dst.queueIndexColumnIndex = src.queueIndexColumnIndex;
            dst.messageColumnIndex = src.messageColumnIndex;
            dst.notiStateColumnIndex = src.notiStateColumnIndex;
            dst.doneEpochColumnIndex = src.doneEpochColumnIndex;
            dst.resultDataColumnIndex = src.resultDataColumnIndex;
            dst.maxColumnIndexValue = src.maxColumnIndexValue;
        }
    }

    public static final OsObjectSchemaInfo expectedObjectSchemaInfo;

    static {
        // Builder sized for six persisted properties and no computed ones.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("LocalVerification", 6, 0);
        // The three flags are, in order, primary key, indexed and required. So type is the indexed
        // primary key; queueIndex, notiState and doneEpoch are required; and message and
        // resultData may hold null.
        builder.addPersistedProperty("type", RealmFieldType.INTEGER, true, true, true);
        builder.addPersistedProperty("queueIndex", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("message", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("notiState", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("doneEpoch", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("resultData", RealmFieldType.STRING, false, false, false);
        expectedObjectSchemaInfo = builder.build();
    }

    /**
     * Both fields stay null until realm$injectObjectContext runs, and every accessor below
     * dereferences them.
     */
    public LocalVerificationColumnInfo columnInfo;
    public RealmProxyState<LocalVerification> proxyState;

    /**
     * Clears underConstruction so that later setter calls write to the row directly instead of
     * following the initial-value rules.
     */
    public LocalVerificationRealmProxy() {
        // Marks the object as fully constructed.
        proxyState.underConstruction = false;
    }

    @Override
    public void realm$injectObjectContext() {
        if (proxyState != null) {
            return;
        }

        final RealmInstance.ObjectContext context = (RealmInstance.ObjectContext) RealmInstance.objectContext.get();

        columnInfo = (LocalVerificationColumnInfo) context.columnInfo;

        proxyState = new RealmProxyState<>(this);
        proxyState.realm = context.realm;
        proxyState.row = context.row;
        proxyState.acceptDefaultValue = context.acceptDefaultValue;
        proxyState.excludeFields = context.excludeFields;
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$type() {
        proxyState.realm.checkIfValid();
        return (int) proxyState.row.getLong(columnInfo.typeColumnIndex);
    }

    @Override
    public void realmSet$type(int value) {
        if (proxyState.underConstruction) {
            // default value of the primary key field.
            return;
        }
        proxyState.realm.checkIfValid();
        throw new RealmException("Primary key field 'type' cannot be changed after object was created.");
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$queueIndex() {
        proxyState.realm.checkIfValid();
        return (int) proxyState.row.getLong(columnInfo.queueIndexColumnIndex);
    }

    @Override
    public void realmSet$queueIndex(int value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            final RealmObjectRow row = proxyState.row;
            row.getTable().setLong(columnInfo.queueIndexColumnIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.realm.checkIfValid();
        proxyState.row.setLong(columnInfo.queueIndexColumnIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$message() {
        proxyState.realm.checkIfValid();
        return (java.lang.String) proxyState.row.getString(columnInfo.messageColumnIndex);
    }

    @Override
    public void realmSet$message(String value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            final RealmObjectRow row = proxyState.row;
            if (value == null) {
                row.getTable().setNull(columnInfo.messageColumnIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.messageColumnIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.realm.checkIfValid();
        if (value == null) {
            proxyState.row.setNull(columnInfo.messageColumnIndex);
        } else {
            proxyState.row.setString(columnInfo.messageColumnIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$notiState() {
        proxyState.realm.checkIfValid();
        return (int) proxyState.row.getLong(columnInfo.notiStateColumnIndex);
    }

    @Override
    public void realmSet$notiState(int value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            final RealmObjectRow row = proxyState.row;
            row.getTable().setLong(columnInfo.notiStateColumnIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.realm.checkIfValid();
        proxyState.row.setLong(columnInfo.notiStateColumnIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$doneEpoch() {
        proxyState.realm.checkIfValid();
        return (long) proxyState.row.getLong(columnInfo.doneEpochColumnIndex);
    }

    @Override
    public void realmSet$doneEpoch(long value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            final RealmObjectRow row = proxyState.row;
            row.getTable().setLong(columnInfo.doneEpochColumnIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.realm.checkIfValid();
        proxyState.row.setLong(columnInfo.doneEpochColumnIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$resultData() {
        proxyState.realm.checkIfValid();
        return (java.lang.String) proxyState.row.getString(columnInfo.resultDataColumnIndex);
    }

    @Override
    public void realmSet$resultData(String value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            final RealmObjectRow row = proxyState.row;
            if (value == null) {
                row.getTable().setNull(columnInfo.resultDataColumnIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.resultDataColumnIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.realm.checkIfValid();
        if (value == null) {
            proxyState.row.setNull(columnInfo.resultDataColumnIndex);
        } else {
            proxyState.row.setString(columnInfo.resultDataColumnIndex, value);
        }
    }

    @SuppressWarnings("all")
    public static long insertOrUpdate(RealmDatabase realm, LocalVerification object, Map<RealmEntity, Long> cache) {
        if (object instanceof RealmProxyInterface
                && ((RealmProxyInterface) object).realm$getProxyState().realm != null
                && ((RealmProxyInterface) object).realm$getProxyState().realm.configuration.path.equals(realm.configuration.path)) {
            return ((RealmProxyInterface) object).realm$getProxyState().row.getIndex();
        }
        Table table = realm.schema.getTable(LocalVerification.class);
        long tableNativePtr = table.getNativePtr();
        RealmTables schema = realm.schema;
        schema.checkColumnIndices();
        LocalVerificationColumnInfo columnInfo = (LocalVerificationColumnInfo) schema.columnIndices.getColumnInfo(LocalVerification.class);
        long pkColumnIndex = columnInfo.typeColumnIndex;
        long rowIndex = Table.NO_MATCH;
        Integer primaryKeyValue = object.realmGet$type();
        if (primaryKeyValue != null) {
            // Reuses any row that already holds the same key. For example, an object with type 2
            // updates the row whose type column holds 2 instead of adding a second row.
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, object.realmGet$type());
        }
        if (rowIndex == Table.NO_MATCH) {
            // No row has this key yet, so one is created with the key already in place; the
            // non-key columns are filled in below.
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, object.realmGet$type());
        }
        // The source object is mapped to its row before its columns are written.
        cache.put(object, rowIndex);
        // The final false argument writes these columns as ordinary values, not as defaults.
        Table.nativeSetLong(tableNativePtr, columnInfo.queueIndexColumnIndex, rowIndex, object.realmGet$queueIndex(), false);
        String realmGet$message = object.realmGet$message();
        // A null message clears the cell rather than being skipped, so an update replaces an
        // earlier message with null.
        if (realmGet$message != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.messageColumnIndex, rowIndex, realmGet$message, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.messageColumnIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.notiStateColumnIndex, rowIndex, object.realmGet$notiState(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.doneEpochColumnIndex, rowIndex, object.realmGet$doneEpoch(), false);
        String realmGet$resultData = object.realmGet$resultData();
        // Same null handling as message: a null resultData overwrites whatever the row held
        // before.
        if (realmGet$resultData != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.resultDataColumnIndex, rowIndex, realmGet$resultData, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.resultDataColumnIndex, rowIndex, false);
        }
        return rowIndex;
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        if (!RealmObjectBase.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("LocalVerification = proxy[");
        stringBuilder.append("{type:");
        stringBuilder.append(realmGet$type());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{queueIndex:");
        stringBuilder.append(realmGet$queueIndex());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{message:");
        stringBuilder.append(realmGet$message() != null ? realmGet$message() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{notiState:");
        stringBuilder.append(realmGet$notiState());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{doneEpoch:");
        stringBuilder.append(realmGet$doneEpoch());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{resultData:");
        stringBuilder.append(realmGet$resultData() != null ? realmGet$resultData() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public RealmProxyState<?> realm$getProxyState() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        String realmName = proxyState.realm.configuration.path;
        String tableName = proxyState.row.getTable().getName();
        long rowIndex = proxyState.row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || LocalVerificationRealmProxy.class != o.getClass()) return false;

        LocalVerificationRealmProxy aLocalVerification = (LocalVerificationRealmProxy)o;

        String path = proxyState.realm.configuration.path;
        String otherPath = aLocalVerification.proxyState.realm.configuration.path;
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.row.getTable().getName();
        String otherTableName = aLocalVerification.proxyState.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null)
            return false;

        if (proxyState.row.getIndex() != aLocalVerification.proxyState.row.getIndex()) return false;

        return true;
    }

}
