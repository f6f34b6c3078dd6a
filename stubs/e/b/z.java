package e.b;

import io.realm.RealmFieldType;
import io.realm.internal.Table;

/**
 * Stand-in for Realm's class schema (shrunk name): the table of one model class and the lookup of
 * its fields. app.data.realm.z is the same schema under the app's name.
 */
public class z {
    /** The table holding the rows of the class. */
    public final Table c;

    public z(Table table) {
        this.c = table;
    }

    /** Descriptor of a field of the class; the type is not checked against the field. */
    public e.b.j0.t.c_2 a(String field, RealmFieldType type) {
        return new e.b.j0.t.c_2(new long[] { c.column(field) }, new long[] { c.e });
    }
}
